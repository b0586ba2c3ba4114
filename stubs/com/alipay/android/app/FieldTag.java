// Stand-in for Alipay's input field tag: the field's id, name and whether it is required.
package com.alipay.android.app;

import android.content.Context;

final class FieldTag {
	final String fieldId;
	final String fieldName;
	final boolean notNull;

	FieldTag(Context context, String fieldId, String fieldName, String notNull) {
		this.fieldId = fieldId;
		this.fieldName = fieldName;
		this.notNull = "true".equalsIgnoreCase(notNull);
	}
}
