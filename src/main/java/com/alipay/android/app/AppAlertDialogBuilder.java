/*
 * Collects dialog settings into one DialogParams object, and in create builds an AppAlertDialog
 * from it, attaches buttons and listeners, and shows it. The setters only write fields, so they
 * can be called in any order before create. The resource-based setters resolve text or drawables
 * at once through the context passed to the constructor. Setting an adapter switches the dialog to
 * list mode; the button texts are kept but are not displayed.
 */
package com.alipay.android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.ListAdapter;

import com.sydefen.R;

public final class AppAlertDialogBuilder {
	/**
	 * Passed by reference to every dialog that create makes, and each dialog writes its button
	 * messages back into it.
	 */
	private final DialogParams params;

	public AppAlertDialogBuilder(Context context) {
		super();
		this.params = new DialogParams();
		this.params.context = context;
	}

	/**
	 * Create the dialog view according to the configuration data and then show it
	 * 
	 * @return the shown dialog
	 */
	public final AppAlertDialog create() {
		AppAlertDialog appAlertDialog = new AppAlertDialog(this.params);
		// A null text skips the button. An empty but non-null text still reaches setButton, but
		// onCreate then hides that button.
		if (this.params.positiveText != null) {
			appAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.params.positiveText, this.params.positiveListener, null);
		}

		if (this.params.negativeText != null) {
			appAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.params.negativeText, this.params.negativeListener, null);
		}

		if (this.params.neutralText != null) {
			appAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.params.neutralText, this.params.neutralListener, null);
		}

		// The cancel listener is set even when it is null; the key listener is set only when
		// present.
		appAlertDialog.setCancelable(this.params.cancelable);
		appAlertDialog.setOnCancelListener(this.params.onCancelListener);
		if (this.params.onKeyListener != null) {
			appAlertDialog.setOnKeyListener(this.params.onKeyListener);
		}

		// show() triggers the dialog's onCreate, so every setting must already be in params; the
		// caller gets back a dialog that is already visible.
		appAlertDialog.show();
		Log.i(AppAlertDialog.TAG, "aDialog is shown!");
		return appAlertDialog;
	}

	/**
	 * Unlike most setters, this method and setCancelable return nothing, so they cannot be
	 * chained.
	 */
	public final void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		this.params.onKeyListener = onKeyListener;
	}

	/**
	 * Set whether the dialog is cancelable or not.
	 * 
	 * @param isCancelable
	 */
	public final void setCancelable(boolean isCancelable) {
		this.params.cancelable = isCancelable;
	}

	public final AppAlertDialogBuilder setIcon(int iconResId) {
		// Resolved right away through the context, so a missing context fails here rather than in
		// create.
		this.params.icon = this.params.context.getResources().getDrawable(iconResId);
		return this;
	}

	public final AppAlertDialogBuilder setTitle(CharSequence titleText) {
		this.params.title = titleText;
		return this;
	}

	public final AppAlertDialogBuilder setTitleResId(int titleResId) {
		this.params.title = this.params.context.getText(titleResId);
		return this;
	}

	public final AppAlertDialogBuilder setMessage(CharSequence messageText) {
		this.params.message = messageText;
		return this;
	}

	public final AppAlertDialogBuilder setMessageResId(int messageResId) {
		this.params.message = this.params.context.getText(messageResId);
		return this;
	}

	public final AppAlertDialogBuilder setPositiveButton(
			CharSequence positiveButtonText, DialogInterface.OnClickListener positiveListener) {
		this.params.positiveText = positiveButtonText;
		this.params.positiveListener = positiveListener;
		return this;
	}

	/**
	 * Set the dialog's positive button and listener from its resource 
	 * 
	 * @param positiveButtonResId
	 * @param positiveListener
	 * @return this builder
	 */
	public final AppAlertDialogBuilder setPositiveButtonResId(
			int positiveButtonResId, DialogInterface.OnClickListener positiveListener) {
		this.params.positiveText = this.params.context.getText(positiveButtonResId);
		this.params.positiveListener = positiveListener;
		return this;
	}

	public final AppAlertDialogBuilder setNeutralButton(
			CharSequence neutralText,
			DialogInterface.OnClickListener neutralListener) {
		this.params.neutralText = neutralText;
		this.params.neutralListener = neutralListener;
		return this;
	}

	public final AppAlertDialogBuilder setNeutralButtonListener(
			DialogInterface.OnClickListener neutralListener) {
		// The button text comes from a fixed resource; the caller chooses only the listener.
		this.params.neutralText = this.params.context
				.getText(R.id.colletion_list_head_layout);
		this.params.neutralListener = neutralListener;
		return this;
	}

	public final AppAlertDialogBuilder setNegativeButton(
			CharSequence negativeButtonText,
			DialogInterface.OnClickListener negativeListener) {
		this.params.negativeText = negativeButtonText;
		this.params.negativeListener = negativeListener;
		return this;
	}

	public final AppAlertDialogBuilder setNegativeButtonListener(
			DialogInterface.OnClickListener negativeListener) {
		this.params.negativeText = this.params.context.getText(R.id.include2);
		this.params.negativeListener = negativeListener;
		return this;
	}

	public final AppAlertDialogBuilder setAdapter(ListAdapter adapter,
			int defaultChecked, DialogInterface.OnClickListener onclickListener) {
		// Any call turns on list mode; a defaultChecked below 0 leaves every row unchecked.
		this.params.listMode = true;
		this.params.adapter = adapter;
		this.params.itemClickListener = onclickListener;
		this.params.checkedItem = defaultChecked;
		return this;
	}

	public final AppAlertDialogBuilder setSingleChoiceItems(ListAdapter adapter,
			int checkedItem, DialogInterface.OnClickListener onclickListener) {
		// Has the same effect as setAdapter with the same arguments.
		return setAdapter(adapter, checkedItem, onclickListener);
	}
}
