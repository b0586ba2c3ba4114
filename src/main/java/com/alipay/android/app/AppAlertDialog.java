/*
 * Dialog that shows either a message with up to three buttons or a single-choice list, driven by a
 * DialogParams object it shares with AppAlertDialogBuilder. Settings flow from the builder's
 * params into the constructor, and setButton writes each button's text and Message back into those
 * same params. onCreate runs when the dialog is first shown and reads params once to fill the
 * views, so button setup must happen before show. Button clicks go to ButtonClickListener and list
 * row clicks go to ListItemClickListener.
 */
package com.alipay.android.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydefen.R;

/**
 * used for prompt to user
 */
public final class AppAlertDialog extends Dialog implements DialogInterface {
	/**
	 * Public and not final; AppAlertDialogBuilder.create also uses it as its log tag.
	 */
	public static String TAG = "com.alipay.android.app.AlertDialog";

	private ImageView iconView;
	private TextView messageView;
	private TextView titleView;
	private ListView listView;

	Button neutralButton;
	Button positiveButton;
	Button negativeButton;

	DialogInterface dialogInterface;
	DialogInterface.OnClickListener listClickListener;
	DialogParams params;
	Handler buttonHandler;
	private ListAdapter listAdapter;
	/**
	 * Copied from params in the constructor; it picks both the theme and which layout onCreate
	 * inflates.
	 */
	private boolean isListMode;
	/**
	 * Starts at -1, meaning nothing checked, and is replaced by params.checkedItem in list mode.
	 */
	private int checkedItem;
	private View.OnClickListener buttonClickListener;

	/**
	 * Converts 55 density-independent pixels to physical pixels, rounding to nearest: at density
	 * 2.0, 55 * 2.0 + 0.5 = 110.5, cast to 110. With no context it returns 83, the figure density
	 * 1.5 gives (82.5 + 0.5 = 83).
	 */
	private static int getButtonMargin(Context context) {
		if (context == null) {
			return 83;
		} else {
			return (int) ((55F * context.getResources().getDisplayMetrics().density) + 0.5F);
		}
	}

	protected AppAlertDialog(DialogParams dialogParams) {
		// The theme resource is chosen from list mode inside the chained call, because the other
		// constructor must run before any field can be set.
		this(dialogParams.context, dialogParams.listMode ? R.string.release_to_refresh
				: R.string.list_friends);
		this.checkedItem = -1;
		this.buttonClickListener = new ButtonClickListener(this);
		this.params = dialogParams;
		// dialogInterface must be set before the DialogHandler on the next lines is built from it;
		// swapping the two would hand the handler null.
		this.dialogInterface = this;
		this.isListMode = dialogParams.listMode;
		this.buttonHandler = new DialogHandler(this.dialogInterface);
	}

	private AppAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Used only when exactly one button is visible: it sets weight 0.5 and the same converted
	 * margin on both sides of that button.
	 */
	private void applyButtonLayout(Button button) {
		LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		layoutParameters.weight = 0.5F;
		layoutParameters.leftMargin = AppAlertDialog
				.getButtonMargin(this.params.context);
		layoutParameters.rightMargin = AppAlertDialog
				.getButtonMargin(this.params.context);
		button.setLayoutParams(layoutParameters);
	}

	/**
	 * Setup the button of the dialog
	 * 
	 * @param whichButton -1 positive, -2 negative, -3 neutral
	 * @param text
	 * @param onClickListener
	 * @param msg
	 */
	public final void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener onClickListener, Message msg) {
		// A listener takes precedence over the passed Message; the message is replaced by one from
		// buttonHandler whose what is the button constant and whose obj is the listener.
		if (onClickListener != null) {
			msg = this.buttonHandler.obtainMessage(whichButton, onClickListener);
		}

		// Writes into the params object shared with the builder; onCreate reads these fields only
		// once, so calls made after the dialog is first shown leave its buttons unchanged.
		switch (whichButton) {
		case DialogInterface.BUTTON_NEUTRAL:
			this.params.neutralText = text;
			this.params.neutralMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			this.params.negativeText = text;
			this.params.negativeMessage = msg;
			break;

		case DialogInterface.BUTTON_POSITIVE:
			this.params.positiveText = text;
			this.params.positiveMessage = msg;
			break;

		// Only the DialogInterface constants -1, -2 and -3 are accepted.
		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// create the view
		if (!this.isListMode) {
			this.setContentView(R.layout.activity_catalog_base);
			this.titleView = (TextView) this.findViewById(R.style.NavPage);

			// set the image and text to the titleView of the dialog 
			if (this.params.icon != null) {
				this.titleView.setCompoundDrawablesWithIntrinsicBounds(
						this.params.icon, null, null, null);
			}
			if (!TextUtils.isEmpty(this.params.title)) {
				this.titleView.setText(this.params.title);
			}

			this.iconView = (ImageView) this.findViewById(R.style.AppBaseTheme);
			this.iconView.setImageResource(R.drawable.abs__dialog_full_holo_light);
			this.messageView = ((TextView) this.findViewById(R.style.AppTheme));
			if (!TextUtils.isEmpty(this.params.message)) {
				this.messageView.setText(this.params.message);
			}

			// bit mask of the visible buttons: 1 positive, 2 negative, 4 neutral
			int visibleButtons;
			this.positiveButton = ((Button) this.findViewById(R.style.menu));
			// Null or empty text hides the button. The positive branch sets the starting mask
			// value, so it must run before the other two add their bits.
			if (TextUtils.isEmpty(this.params.positiveText)) {
				this.positiveButton.setVisibility(View.GONE);
				visibleButtons = 0;
			} else {
				this.positiveButton.setText(this.params.positiveText);
				this.positiveButton.setOnClickListener(this.buttonClickListener);
				this.positiveButton.setVisibility(View.VISIBLE);
				visibleButtons = 1;
			}

			this.negativeButton = ((Button) this
					.findViewById(R.style.text_gray));
			if (TextUtils.isEmpty(this.params.negativeText)) {
				this.negativeButton.setVisibility(View.GONE);
			} else {
				this.negativeButton.setText(this.params.negativeText);
				this.negativeButton
						.setOnClickListener(this.buttonClickListener);
				this.negativeButton.setVisibility(View.VISIBLE);
				visibleButtons |= 2;
			}

			this.neutralButton = ((Button) this.findViewById(R.style.radio));
			if (TextUtils.isEmpty(this.params.neutralText)) {
				this.neutralButton.setVisibility(View.GONE);
			} else {
				this.neutralButton.setText(this.params.neutralText);
				this.neutralButton.setOnClickListener(this.buttonClickListener);
				this.neutralButton.setVisibility(View.VISIBLE);
				visibleButtons |= 4;
			}

			// a single visible button gets its own layout
			if (visibleButtons == 1) {
				this.applyButtonLayout(this.positiveButton);
			} else if (visibleButtons == 2) {
				this.applyButtonLayout(this.negativeButton);
			} else if (visibleButtons == 4) {
				this.applyButtonLayout(this.neutralButton);
			}
		} else {
			this.setContentView(R.layout.activity_catalogs_layout_page_one);
			// The list layout fills the full window width, and its height wraps the rows.
			this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			this.listView = ((ListView) this
					.findViewById(R.style.text_gray_default));
			// This branch sets up no buttons, so any button texts stored by setButton are not
			// displayed in list mode.
			this.listClickListener = this.params.itemClickListener;
			this.listAdapter = this.params.adapter;
			this.checkedItem = this.params.checkedItem;
			if ((this.listView != null) && (this.listAdapter != null)) {
				this.listView.setAdapter(this.listAdapter);
				// A checkedItem below 0 leaves every row unchecked.
				this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				if (this.checkedItem >= 0) {
					this.listView.setItemChecked(this.checkedItem, true);
					this.listView.setSelection(this.checkedItem);
				}
			}
			// Row clicks go to a ListItemClickListener, which is given this dialog.
			this.listView.setOnItemClickListener(new ListItemClickListener(
					this));
		}
	}
}
