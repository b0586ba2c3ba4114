// Stand-in for Alipay's dialog parameters, filled by AppAlertDialogBuilder and read by AppAlertDialog.
package com.alipay.android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ListAdapter;

final class DialogParams {
	Context context;
	boolean listMode;
	Drawable icon;
	CharSequence title;
	CharSequence message;
	CharSequence positiveText;
	CharSequence negativeText;
	CharSequence neutralText;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener neutralListener;
	DialogInterface.OnClickListener itemClickListener;
	Message positiveMessage;
	Message negativeMessage;
	Message neutralMessage;
	boolean cancelable = true;
	DialogInterface.OnCancelListener onCancelListener;
	DialogInterface.OnKeyListener onKeyListener;
	ListAdapter adapter;
	int checkedItem = -1;
}
