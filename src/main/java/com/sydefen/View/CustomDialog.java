package com.sydefen.View;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.sydefen.R;

/**
 * A dialog in the "dialog" style; the caller adds its own content view.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public CustomDialog create() {
			return new CustomDialog(context, R.style.dialog);
		}
	}
}
