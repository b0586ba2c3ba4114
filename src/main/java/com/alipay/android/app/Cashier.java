/*
 * Builds a payment screen or dialog from the JSON in the "payCheckData" extra, turns the user's
 * input back into JSON, and reports the outcome for the calling process id. onCreate or
 * initFromBundle calls showScreen, which either shows an alert dialog for an "ALIXDIALOG" payload
 * or builds widgets from the "ALIXSCREEN" cell list through buildCells and its create methods. A
 * click goes to handleClick, which walks the widget tree with collectFormValues, merges the result
 * into the request JSON and stores it under "RetforCashier" before notifyResult wakes the waiting
 * thread or calls the stored callback. The per-screen maps (optionValues, selectedIndex,
 * valuesById) are keyed by the current screen's views and ids, so showScreen clears them before
 * building. Each submitted screen is pushed onto a per-process protocol stack so that goBack can
 * rebuild earlier screens. callingPid must be set before any storage or service lookup.
 */
package com.alipay.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cashier extends Activity implements TextWatcher,View.OnClickListener{
	/**
	 * Text sizes by size name, stored as strings and parsed in createLabelView. An unknown or
	 * missing size name makes get return null, and Integer.valueOf(null) throws, which skips the
	 * label's style and icon.
	 */
	private static HashMap textSizes = new HashMap();

	/**
	 * Drawable ids keyed as iconName + "_" + iconSize, e.g. "error_small", plus the unsized
	 * "shield" and "card" keys that LocalImage cells look up by imageName alone. A missed key
	 * returns null. Label and dialog code then show no icon, and a LocalImage cell fails and is
	 * dropped.
	 */
	private static HashMap iconResources = new HashMap();

	static {
		textSizes.put("small", "14");
		textSizes.put("medium", "16");
		textSizes.put("large", "19");

		iconResources.put("success_large", R.drawable.abs__spinner_48_outer_holo);
		iconResources.put("error_large", R.drawable.abs__ic_clear_search_api_holo_light);
		iconResources.put("block_large", R.drawable.abs__ab_solid_light_holo);
		iconResources.put("info_large", R.drawable.abs__ic_menu_moreoverflow_holo_light);
		iconResources.put("question_large", R.drawable.abs__progress_primary_holo_dark);
		iconResources.put("warning_large", R.drawable.abs__spinner_ab_holo_dark);
		iconResources.put("waiting_large", R.drawable.abs__spinner_ab_focused_holo_dark);
		iconResources.put("newicon_large", R.drawable.abs__list_selector_holo_dark);

		iconResources.put("success_small", R.drawable.abs__spinner_ab_default_holo_dark);
		iconResources.put("error_small", R.drawable.abs__ic_go);
		iconResources.put("block_small", R.drawable.abs__ab_solid_shadow_holo);
		iconResources.put("info_small", R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark);
		iconResources.put("question_small", R.drawable.abs__progress_primary_holo_light);
		iconResources.put("warning_small", R.drawable.abs__spinner_ab_holo_light);
		iconResources.put("waiting_small", R.drawable.abs__spinner_ab_focused_holo_light);
		iconResources.put("newicon_small", R.drawable.abs__list_selector_holo_light);
		
		iconResources.put("shield", R.drawable.abs__search_dropdown_light);
		iconResources.put("card", R.drawable.abs__menu_dropdown_panel_holo_dark);
	}
	
	/**
	 * Value submitted for each check item, keyed by the item's id; collectFormValues puts it only
	 * while the item is checked.
	 */
	private HashMap valuesById = new HashMap();

	/** Each combo box's option values, by its button. */
	private HashMap optionValues = new HashMap();

	/**
	 * Prefix that goes with payCheckData; both are saved together on the protocol stack and
	 * restored together.
	 */
	String prefix = null;

	/**
	 * Raw JSON of the request now on screen. It is parsed again on submit and pushed onto the
	 * protocol stack so back navigation can redraw it.
	 */
	String payCheckData = null;

	/** Each combo box's chosen option, by its button. */
	HashMap selectedIndex = new HashMap();

	/**
	 * The submit button that was clicked last. Among the plain buttons, collectFormValues merges
	 * the tag of this one only.
	 */
	private Button currentButton = null;

	/**
	 * Key for PayStorage values, the protocol stacks and the AlixService maps; it is read from the
	 * "CallingPid" extra before the first screen is shown.
	 */
	Integer callingPid = null;

	/**
	 * True while goBack redraws an earlier screen, so that its Toast cells do not pop up a second
	 * time.
	 */
	private boolean restoring = false;

	/**
	 * Back-key behaviour from the screen's "allowBack": 0 when empty or any other value (pop the
	 * stack, or ask when it is empty), 1 for "false" (always ask), 2 for "forbidden" (ignore
	 * back).
	 */
	private int allowBackMode = 0;

	/**
	 * Title for the back confirmation dialog. It is read only on screens with allowBackMode 1 and
	 * otherwise keeps the value from an earlier screen.
	 */
	private String backText = null;

	/**
	 * Loading indicator from ProtocolClient.showLoading. It is null whenever none is shown, and
	 * onUserLeaveHint uses that to tell whether a request is in flight.
	 */
	private LoadingDialog loadingDialog = null;

	private PayStorage storage = PayStorage.get(this);
	/** 用户存放选项名称 */
	private String[] optionLabels;

	/**
	 * Created with the activity, so posted tasks run on the thread that created it. Dialogs are
	 * shown through posted tasks.
	 */
	final Handler handler = new Handler();

	/**
	 * When true, showScreen hides the title divider and shows the back icon unless back is
	 * forbidden.
	 */
	private static boolean showDivider;

	/**
	 * Set by finish so that the onDestroy that follows does not call releaseResources a second
	 * time.
	 */
	private boolean finishing;

	/**
	 * Shared by all instances; notifyResult and notifyCancel set it to false before reporting.
	 */
	static boolean notifyCalled = true;

	/**
	 * Set through markExiting; onDestroy then calls only super.onDestroy and skips
	 * releaseResources.
	 */
	boolean exiting = false;

	private static Boolean sessionFlag = false;

	/**
	 * Returns text coloured by the "text_style_list" entries in style. Each entry that has a
	 * "color" colours the range JsonUtils.parseRange reads from its "index". With a null style, an
	 * empty list or any failure part-way, such as a bad colour string, the plain text comes back
	 * and any spans already set are dropped.
	 */
	private static SpannableString buildStyledText(JSONObject style, String text) {
		SpannableString plain = new SpannableString(text);
		try {
			JSONArray textStyles = style.getJSONArray("text_style_list");
			if(textStyles != null && textStyles.length() > 0) {
				SpannableString styled = new SpannableString(text);
				for(int i = 0; i < textStyles.length(); i++) {
					JSONObject item = textStyles.getJSONObject(i);
					// optString with a null default gives null for a missing key, so entries
					// without a colour add no span.
					String color = item.optString("color", null);
					if(color != null) {
						int colorValue = Color.parseColor(color);
						String range = item.optString("index", "");
						int start = JsonUtils.parseRange(range)[0];
						int end = JsonUtils.parseRange(range)[1];

						// The parsed range is inclusive and the span end is exclusive, hence end +
						// 1. A range of [2, 5] colours characters 2 through 5.
						styled.setSpan(new ForegroundColorSpan(colorValue), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				return styled;
			}
		} catch(Exception e) {
		}
		return plain;
	}

	/**
	 * Same styling as buildStyledText, but written into the view. On an empty list or any failure
	 * the view gets the unstyled text. Callers set plain text themselves when "text_style_list" is
	 * absent.
	 */
	private static void applyTextStyles(TextView view, JSONObject style, String text) {
		try {
			JSONArray textStyles = style.getJSONArray("text_style_list");
			if(textStyles != null && textStyles.length() > 0) {
				SpannableString styled = new SpannableString(text);
				for(int i = 0; i < textStyles.length(); i++) {
					JSONObject item = textStyles.getJSONObject(i);
					String color = item.optString("color", null);
					if(color != null) {
						int colorValue = Color.parseColor(color);
						String range = item.optString("index", "");
						int start = JsonUtils.parseRange(range)[0];
						int end = JsonUtils.parseRange(range)[1];
						styled.setSpan(new ForegroundColorSpan(colorValue), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				// The return keeps the plain-text fallback below from overwriting the styled text.
				view.setText(styled);
				return;
			}
		} catch(Exception e) {
		}
		view.setText(text);
	}

	/**
	 * Goes through handleClick with processSubButtons true, so empty required fields raise a
	 * PayException. onClick passes false instead.
	 */
	static void handleSubmitClick(Cashier cashier, View view) {
		cashier.handleClick(view, true);
	}

	/** Shows the option list of a combo box as a single-choice dialog. */
	static void showOptionDialog(Cashier cashier, Button button, ListAdapter adapter) {
		// Cancelable, so tapping outside closes the list and leaves the choice as it was.
		AppAlertDialogBuilder dialog = new AppAlertDialogBuilder(cashier);
		dialog.setCancelable(true);
		// The dialog opens with the combo's chosen option preselected.
		dialog.setSingleChoiceItems(adapter, (Integer) cashier.selectedIndex.get(button), new OptionSelectListener(cashier, adapter, button)).create();
	}

	/**
	 * Static entry point to notifyResult for code that holds only the activity reference.
	 */
	static void sendResult(Cashier cashier, boolean flag) {
		cashier.notifyResult(flag);
	}
	
	/**
	 * Inflates a TextView for a "label" cell. The layout depends on "labelType" and on where the
	 * label goes, then size, alignment, colour and an optional icon are applied. All styling runs
	 * inside one try, so the first failure leaves the rest unapplied and still returns the label.
	 */
	private View createLabelView(JSONObject cell, LinearLayout layout) {
		int labelLayoutId = R.layout.collection_listview;

		String labelType = cell.optString("labelType", "");
		if(labelType.equalsIgnoreCase("title")) {
			labelLayoutId = R.layout.collection_listview_no_filter;
		} else if(labelType.equalsIgnoreCase("content")) {
			labelLayoutId = R.layout.collection_list_item_distance;
		} else {

			// Without a title or content type: the first label in an empty nested container uses
			// collection_listview, and later labels there use collection_listview_coupon. In the
			// root container (id R.style.dialog), labels use collection_list_item, except
			// describeLabel, which keeps collection_listview.
			if(layout.getChildCount() > 0 || layout == findViewById(R.style.dialog)) {
				if(layout.getChildCount() > 0 && layout != findViewById(R.style.dialog))
					labelLayoutId = R.layout.collection_listview_coupon;
				else if(!labelType.equalsIgnoreCase("describeLabel"))
					labelLayoutId = R.layout.collection_list_item;
			} else {
				labelLayoutId = R.layout.collection_listview;
			}

		}
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated against the container but not attached, so the view gets LinearLayout params
		// that the next line can cast and change.
		TextView label = (TextView) inflater.inflate(labelLayoutId, layout, false);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) label.getLayoutParams();

		String text = cell.optString("text");

		label.setText(text);

		try {
			String size = cell.optString("size");
			// setTextSize(int) takes scaled-pixel units, so "medium" gives 16sp.
			label.setTextSize(Integer.valueOf((String) textSizes.get(size)).intValue());

			JSONObject style = cell.optJSONObject("style");
			if(style != null) {
				try {
					if(style.toString().length() > 0) {
						// Left and right set the label's gravity inside its parent. Center clears
						// the side and bottom margins, sets a top margin of 5 and centres the text
						// within the view.
						String align = style.optString("align", "left");
						if(align.equalsIgnoreCase("left")) {
							lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
							label.setLayoutParams(lp);
						} else if(align.equalsIgnoreCase("center")) {
							lp.leftMargin = 0;
							lp.rightMargin = 0;
							lp.bottomMargin = 0;
							lp.topMargin = 5;
							label.setLayoutParams(lp);

							label.setGravity(Gravity.CENTER);
						} else if(align.equalsIgnoreCase("right")) {
							lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
							label.setLayoutParams(lp);
						}
						// A missing "color" gives an empty string, and parseColor throws. The
						// catch keeps the alignment already applied and only the colour is lost.
						label.setTextColor(Color.parseColor(style.optString("color")));

					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

			JSONObject labelIcon = cell.optJSONObject("labelIcon");
			if(labelIcon != null) {
				try {
					if(labelIcon.toString().length() > 0) {
						String iconName = labelIcon.optString("iconName");
						String iconSize = labelIcon.optString("iconSize");
						// For iconName "info" and iconSize "small" the key is "info_small". The
						// icon goes on the left with 10 px padding.
						Integer resIdObj = (Integer) iconResources.get(iconName + "_" + iconSize);
						if(resIdObj != null) {
							label.setCompoundDrawablePadding(10);
							label.setCompoundDrawablesWithIntrinsicBounds(resIdObj.intValue(), 0, 0, 0);
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return label;
	}

	/**
	 * Builds a text or password EditText. Only plain fields are prefilled from "value". The
	 * FieldTag carries the field id, the hint name and the notNull flag, which collectFormValues
	 * reads when collecting.
	 */
	private View createInputView(JSONObject cell, LinearLayout layout, boolean password) {
		int layoutId = password ? R.layout.catalogs_list : R.layout.catalogs_item;
		LayoutInflater factory = LayoutInflater.from(this);
		EditText editText = (EditText) factory.inflate(layoutId, layout, false);
		String name = cell.optString("name", "");
		editText.setHint(name);
		if(!password)
			editText.setText(cell.optString("value", ""));
		String id = cell.optString("id");
		String notNull = cell.optString("notNull", "false");
		editText.setTag(new FieldTag(this, id, name, notNull));

		// Only the string "true", in any case, switches on a decimal number keyboard.
		String digitString = cell.optString("digital", "false");
		if(digitString.equalsIgnoreCase("true"))
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		return editText;
	}

	/**
	 * Handles clicks from submit buttons, links and check items. Check items only toggle. The two
	 * submit ids send the form plus the current request back through notifyResult, and the link id
	 * opens a url. Other ids do nothing.
	 */
	private void handleClick(View view, boolean processSubButtons) {
		if(view instanceof CheckedTextView) {
			((CheckedTextView) view).toggle();
			return;
		}
		JSONObject protocol = null;
		// deal_bought is the bottom confirm button from showScreen; deal_title_new is the button
		// inside multi-label submit cells.
		switch(view.getId()) {
		case R.style.deal_bought:
		case R.style.deal_title_new: {
			
			JSONObject parameters = null;
			try {

				// The keyboard is hidden before collecting; any failure here is ignored so
				// submission goes on.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focused = getCurrentFocus();
				if(focused != null)
					inputManager.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch(Exception e) {

			}
			// Must be set before collectFormData, because collectFormValues merges only this
			// button's tag JSON.
			currentButton = (Button) view;
			try {
				// A PayException means an empty required field. Its message becomes the dialog
				// title and the screen stays as it is, with nothing stored or reported.
				parameters = collectFormData(processSubButtons);
			} catch(PayException e) {
				e.printStackTrace();
				new AppAlertDialogBuilder(this).setIcon(R.drawable.abs__ic_clear_search_api_holo_light).setMessageResId(R.id.pullUpFromBottom)
						.setTitle(e.getMessage()).setPositiveButtonResId(R.id.colletion_list_head_layout, null).create();
				break;
			}
			try {
				// If the response type or payCheckData is null, a NullPointerException lands in
				// the handler below, which shows an error dialog with a retry button and reports
				// nothing.
				String respType = PayStorage.getValue(callingPid, "CurRequestRespType");
				// Screens whose response type starts with "09" are not pushed, so goBack never
				// returns to them.
				if(!respType.startsWith("09")) {
					PayResult protocolInfo = new PayResult();
					protocolInfo.data = payCheckData;
					protocolInfo.prefix = prefix;
					PayStorage.pushProtocol(callingPid, protocolInfo);
				}
				protocol = new JSONObject(payCheckData);
				// The screen and dialog layout keys are dropped, so the stored result holds the
				// request's other fields plus the form values.
				protocol.remove("ALIXSCREEN");
				protocol.remove("ALIXDIALOG");

			} catch(JSONException e) {
				e.printStackTrace();
			} catch(NullPointerException e) {
				e.printStackTrace();

				dismissLoading();
				AppAlertDialogBuilder dialog = new AppAlertDialogBuilder(this);
				dialog.setIcon(R.drawable.abs__spinner_ab_holo_dark);
				dialog.setMessageResId(R.id.now_number);
				dialog.setTitleResId(R.id.buy_layout);
				dialog.setNeutralButtonListener(new ErrorRetryListener(this));
				dialog.setOnKeyListener(new NoOpListener());

				// Posted to the handler rather than shown directly.
				handler.post(new ShowErrorDialogTask(this, dialog));

				break;
			}
			// The merged JSON is stored as a string under "RetforCashier" for the calling process,
			// then notifyResult(true) shows a loading indicator and reports.
			JSONObject returnObj = JsonUtils.merge(protocol, parameters);
			try {
				PayStorage.putValue(callingPid, "RetforCashier", returnObj.toString());
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
			notifyResult(true);
			break;
		}
		// Link cells (see createLinkView) carry this id. Their tag JSON, which holds "url", joins
		// the collected data through collectFormValues.
		case R.style.pay_input: {
			JSONObject linkData = null;
			try {
				linkData = collectFormData(processSubButtons);
			} catch(PayException e) {
				e.printStackTrace();
				new AppAlertDialogBuilder(this).setIcon(R.drawable.abs__ic_clear_search_api_holo_light).setMessageResId(R.id.pullUpFromBottom)
						.setTitle(e.getMessage()).setPositiveButtonResId(R.id.colletion_list_head_layout, null).create();
				break;
			}
			if(linkData != null) {
				// An empty url gives an empty Uri for the view intent.
				String downLoadUrl = linkData.optString("url", "");
				Uri uri = Uri.parse(downLoadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				// Without the stock browser, any app that views the url opens it.
				if(intent.resolveActivity(getPackageManager()) == null)
					intent.setComponent(null);
				startActivity(intent);
			}
			// The result is reported as true once the browser has been started.
			notifyResult(true);
		}

		break;
		}
	}

	/**
	 * Walks vg depth first and writes each input's value into params. One child can match several
	 * of the type checks below, since EditText, Button, CheckBox and CheckedTextView are all
	 * TextViews. Each child has its own try, so a failure skips only that child. A PayException,
	 * however, is rethrown at every level and stops collection at the first empty required field.
	 */
	private void collectFormValues(ViewGroup vg, JSONObject params, boolean processSubButtons) {
		int size = vg.getChildCount();
		for(int i = 0; i < size; i++) {
			try {
				View child = vg.getChildAt(i);
				if(child instanceof EditText) {
					try {
						FieldTag tag = (FieldTag) child.getTag();
						EditText edit = (EditText) child;
						String value = edit.getText().toString();

						// Required fields are checked only when processSubButtons is true. The
						// message is the field's name followed by a string resource.
						if(processSubButtons && tag.notNull && value.trim().length() == 0)
							throw new PayException(this, tag.fieldName + getResources().getString(R.id.pay_unit));
						// The card-number field (id R.id.webview, set in buildCells) has its
						// grouping spaces removed: "1234 5678 9" becomes "123456789".
						if(child.getId() == R.id.webview) {
							value = value.replace(separator, "");
						}
						// Stored under the field id. Two fields with the same id overwrite each
						// other, and the later one in traversal order wins.
						params.put(tag.fieldId, value);
					} catch(JSONException e) {
						e.printStackTrace();
					}
				}
				if(child instanceof TextView) {
					TextView tv = (TextView) child;
					try {
						// Link TextViews add their tag JSON. params is reassigned to the result of
						// JsonUtils.merge.
						if(tv.getId() == R.style.pay_input) {
							String tagJson = (String) tv.getTag();
							params = JsonUtils.merge(params, new JSONObject(tagJson));
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				if(child instanceof Button) {
					try {
						Button button = (Button) child;
						// The bottom confirm button adds nothing. A button with the order_value id
						// adds the value chosen in that combo under its tag as the key.
						if(button.getId() == R.style.deal_bought)
							continue;
						// Combo buttons were given this id by their layout. Their tag is the
						// cell's "id" string, not JSON.
						if(button.getId() == R.style.order_value) {
							try {
								params.put((String) child.getTag(), ((Vector) optionValues.get(button)).get((Integer) selectedIndex.get(button)));
								continue;
							} catch(JSONException e) {
								e.printStackTrace();
								continue;
							}
						} else if(currentButton == button) {
							// Other submit buttons' tags are skipped, so only the clicked button's
							// "code" and value reach the result.
							String tagJson = (String) button.getTag();
							params = JsonUtils.merge(params, new JSONObject(tagJson));
						}
					} catch(JSONException e) {
						e.printStackTrace();
					}
				}
				// A checked item puts its stored value under its id, and an unchecked one puts "".
				// CheckBox also passes the Button check above, but adds nothing there.
				if(child instanceof CheckedTextView || child instanceof CheckBox) {
					try {
						String id = (String) child.getTag();
						params.put(id, ((Checkable) child).isChecked() ? (String) valuesById.get(id) : "");
					} catch(JSONException e) {
						e.printStackTrace();
					}
				}
				// Nested containers share the same params object.
				if(child instanceof ViewGroup)
					collectFormValues((ViewGroup) child, params, processSubButtons);
			} catch(Exception e) {
				e.printStackTrace();
				// Every other failure is only logged, so the child is left out and the walk goes
				// on.
				if(e instanceof PayException)
					throw (PayException) e;
			}
		}
	}

	/**
	 * Turns each cell of the array into a view by its case-insensitive "type" and adds it to
	 * layout. Toast and InnerWeb cells, and unknown types, leave view null and add nothing of
	 * their own. Each cell has its own try, so one bad cell is logged and the rest still build. A
	 * null cells array throws out to the caller.
	 */
	private void buildCells(JSONArray cells, LinearLayout layout, String mode) {
		int length = cells.length();
		for(int i = 0; i < length; i++) {
			try {
				JSONObject cell = cells.optJSONObject(i);
				String type = cell.optString("type");
				View view = null;
				if(type.equalsIgnoreCase("label"))
					view = createLabelView(cells.optJSONObject(i), layout);
				else if(type.equalsIgnoreCase("Textfield")) {
					JSONObject fieldCell = cells.optJSONObject(i);
					// The "cardNo" field is built inline rather than through createInputView. It
					// registers this activity as its TextWatcher and gets id R.id.webview, which
					// onTextChanged and collectFormValues both rely on. cardNoField keeps only the
					// last such field built.
					if(fieldCell.optString("id").equalsIgnoreCase("cardNo")) {

						LayoutInflater factory = LayoutInflater.from(this);
						cardNoField = (EditText) factory.inflate(R.layout.catalogs_item, layout, false);
						cardNoField.addTextChangedListener(this);
						String name = fieldCell.optString("name", "");
						cardNoField.setHint(name);
						String content = fieldCell.optString("value", "");
						cardNoField.setText(content);
						String id = fieldCell.optString("id");
						String notNull = fieldCell.optString("notNull", "false");
						cardNoField.setTag(new FieldTag(this, id, name, notNull));
						cardNoField.setId(R.id.webview);

						String digitString = fieldCell.optString("digital", "false");
						if(digitString.equalsIgnoreCase("true"))
							cardNoField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

						view = cardNoField;

					} else {

						view = createInputView(fieldCell, layout, false);
					}
				} else if(type.equalsIgnoreCase("Password"))
					view = createInputView(cells.optJSONObject(i), layout, true);
				else if(type.equalsIgnoreCase("Combox"))
					view = createComboBox(cells.optJSONObject(i), layout);
				else if(type.equalsIgnoreCase("Submit"))
					view = createSubmitButton(cells.optJSONObject(i), layout);
				else if(type.equalsIgnoreCase("Checkbox"))
					view = createCheckItem(cells.optJSONObject(i), layout);
				else if(type.equalsIgnoreCase("component"))
					view = createComponent(cells.optJSONObject(i), layout);
				else if(type.equalsIgnoreCase("Toast")) {
					JSONObject subcell = cells.optJSONObject(i);
					// A Toast cell shows a long toast of its text when the screen is first drawn,
					// and nothing on a back-navigation redraw.
					if(!restoring) {
						String textStr = subcell.optString("text");
						JSONObject style = subcell.optJSONObject("style");
						TextView msgView = new TextView(this);
						// Toast text width is capped at 80% of the screen: 720 px wide gives 576
						// px.
						msgView.setMaxWidth(JsonUtils.getDisplayMetrics(this).widthPixels * 8 / 10);
						msgView.setText(textStr);
						msgView.setBackgroundResource(R.drawable.abs__spinner_ab_disabled_holo_light);
						msgView.setTextColor(Color.WHITE);
						Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
						toast.setView(msgView);

						if(style != null) {
							if(style.toString().length() > 0) {
								// "bottom" keeps the toast's default place. "center" keeps the
								// default gravity and shifts it by half the screen height (640 px
								// on a 1280 px screen), and "top" sets a zero offset.
								String valign = style.optString("valign", "bottom");
								if(valign.equalsIgnoreCase("center"))
									toast.setGravity(toast.getGravity(), 0, JsonUtils.getDisplayMetrics(this).heightPixels / 2);
								else if(valign.equalsIgnoreCase("top")) {
									toast.setGravity(toast.getGravity(), 0, 0);
								}
							}
						}
						toast.show();
					}
				} else if(type.equalsIgnoreCase("Gap"))
					view = LayoutInflater.from(this).inflate(R.layout.catalogschild_item, layout, false);
				else if(type.equalsIgnoreCase("InnerWeb")) {
					JSONObject subcell = cells.optJSONObject(i);
					// An InnerWeb cell puts an InnerWebHolder's view into a fixed container on the
					// screen, not into layout, and makes that container visible.
					ViewGroup innerView = (ViewGroup) findViewById(R.style.text_black_max);
					innerView.setVisibility(View.VISIBLE);
					String url = subcell.optString("url");
					String method = subcell.optString("method");
					String data = subcell.optString("postData");
					InnerWebHolder webHolder = new InnerWebHolder(this, url, method, data);
					innerView.addView(webHolder.view);
					innerView.requestFocus();
				} else if(type.equalsIgnoreCase("Img")) {
					view = createImageView(cells.optJSONObject(i), layout);
				} else if(type.equalsIgnoreCase("MutiLabelSubmit")) {
					view = createMultiLabelSubmit(cells.optJSONObject(i), layout);
				}

				else if(type.equalsIgnoreCase("Panel")) {
					view = createPanel(cells.optJSONObject(i), layout);
				} else if(type.equalsIgnoreCase("LocalImage")) {
					JSONObject subcell = cells.optJSONObject(i);
					LinearLayout cellLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.credit_card_discount_zone, layout, false);
					ImageView imageView = (ImageView) cellLayout.findViewById(R.style.pay_description);
					String imageName = subcell.optString("imageName");
					// An imageName missing from iconResources unboxes null and throws, so the
					// whole cell is dropped.
					imageView.setImageResource((Integer) iconResources.get(imageName));
					// Defaults to centre only when there is no style. A style without "align"
					// gives an empty string, and no gravity is set.
					String align = "center";
					JSONObject style = subcell.optJSONObject("style");
					if(style != null) {
						if(style.toString().length() > 0) {
							align = style.optString("align");
						}
					}
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					if(align.equalsIgnoreCase("left"))
						lp.gravity = Gravity.LEFT;
					else if(align.equalsIgnoreCase("center"))
						lp.gravity = Gravity.CENTER;
					else if(align.equalsIgnoreCase("right"))
						lp.gravity = Gravity.RIGHT;
					imageView.setLayoutParams(lp);
					view = cellLayout;
				} else if(type.equalsIgnoreCase("Link"))
					view = createLinkView(cells.optJSONObject(i), layout);
				try {
					// In "box" mode every view fills the width with weight 1, so siblings share
					// the container's space equally. Other modes add the view with its own params.
					if(mode.equalsIgnoreCase("box")) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
						params.width = ViewGroup.LayoutParams.FILL_PARENT;
						params.weight = 1f;
						layout.addView(view, params);
					} else
						layout.addView(view);
				} catch(Exception e) {
					e.printStackTrace();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes the image from the "data" string with ByteCodec. When "data" is blank it fetches
	 * "url" over a URLConnection within this call. A load failure leaves the view empty, and a
	 * non-empty "clickUrl" still adds a click handler.
	 */
	private View createImageView(JSONObject subcell, LinearLayout layout) {
		ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.catalogs_more_list_head, layout, false);
		try {
			String codedData = subcell.optString("data");
			if(codedData == null || codedData.trim().equals("")) {
				try {
					String url = subcell.optString("url");
					URL aURL = new URL(url);
					URLConnection conn = aURL.openConnection();
					InputStream is = conn.getInputStream();
					Bitmap bm = BitmapFactory.decodeStream(is);
					imageView.setImageBitmap(bm);
				} catch(Exception e) {
					e.printStackTrace();
				}
			} else {
				byte[] data = ByteCodec.decode(codedData);
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		String clickUrl = subcell.optString("clickUrl");
		if(clickUrl != null && clickUrl.length() > 0)
			imageView.setOnClickListener(new ClickUrlListener(this, clickUrl));
		return imageView;
	}

	/**
	 * Makes the next onDestroy skip releaseResources.
	 */
	static void markExiting(Cashier cashier) {
		cashier.exiting = true;
	}

	/**
	 * Builds a description text and a button with id deal_title_new, so a tap submits through
	 * handleClick. The tag JSON holds the cell's "code" and its id-to-value pair: code "A", id
	 * "bank", value "x" gives {"code":"A","bank":"x"}. A missing id uses "" as the key.
	 */
	private View createMultiLabelSubmit(JSONObject cell, LinearLayout layout) {
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.credit_card_discount_zone_head, layout, false);
		TextView tv = (TextView) view.findViewById(R.style.pay_description_small);
		tv.setText(cell.optString("describeLabel", ""));
		Button button = (Button) view.findViewById(R.style.deal_title_new);
		button.setOnClickListener(this);
		button.setText(cell.optString("label", ""));
		try {

			JSONObject tag = new JSONObject();
			tag.put("code", cell.optString("code", ""));
			tag.put(cell.optString("id", ""), cell.optString("value", ""));
			button.setTag(tag.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/** Reports a cancelled payment (status 6001) to the caller. */
	static void notifyCancel(Cashier cashier) {
		// Sets the shared flag to false, as notifyResult does.
		notifyCalled = false;

		String call_str = "NOTIFYCALLED =" + notifyCalled;

		// When the payment is done, the callback stored for this process gets status "6001" with
		// isSuccess false, and CancelDelayTask runs after 300 ms. Otherwise the thread waiting for
		// this process is woken, or the process exits if that fails.
		if(cashier.isPayDone()) {
			try {
				boolean isSuccess = "6001".equalsIgnoreCase("9000");
				((PayCallback) AlixService.serviceCache.get(cashier.callingPid)).onResult(isSuccess, "6001");
			} catch(Exception e) {
				e.printStackTrace();
			}

			new Handler().postDelayed(new CancelDelayTask(cashier), 300);
		} else {
			cashier.notifyWaiterOrExit();
		}
	}

	/**
	 * Builds a clickable TextView with id pay_input. Its tag JSON holds "code", the id-to-value
	 * pair and "url", and handleClick reads the url back from the collected form data.
	 */
	private View createLinkView(JSONObject cell, LinearLayout layout) {
		LinearLayout cellLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.credit_card_detail_layout, layout, false);
		TextView link = (TextView) cellLayout.findViewById(R.style.pay_input);

		link.setOnClickListener(this);
		link.setText(cell.optString("label", ""));

		try {
			JSONObject tag = new JSONObject();
			tag.put("code", cell.optString("code", ""));
			tag.put(cell.optString("id", ""), cell.optString("value", ""));
			tag.put("url", cell.optString("url", ""));
			link.setTag(tag.toString());
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return cellLayout;
	}

	/**
	 * Builds a container whose "subScrCells" are built recursively with the cell's "layout" mode,
	 * which defaults to "flow". Without "subScrCells" the recursive call throws and the enclosing
	 * buildCells drops the whole component.
	 */
	private View createComponent(JSONObject cell, LinearLayout layout) {

		LinearLayout cellLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.buy_button_layout, layout, false);

		JSONObject style = cell.optJSONObject("style");
		if(style != null) {
			try {
				if(style.toString().length() > 0) {
					String background = style.optString("background");
					if(background.equalsIgnoreCase("img(gray)")) {
						cellLayout.setBackgroundResource(R.drawable.abs__ic_go_search_api_holo_light);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		// "box" gives each child an equal weighted share, as buildCells does for that mode.
		String layoutString = cell.optString("layout", "flow");
		JSONArray subScrCells = cell.optJSONArray("subScrCells");
		buildCells(subScrCells, cellLayout, layoutString);
		return cellLayout;
	}

	/**
	 * Builds a panel with an expanded and a collapsed child list from "expandScrCells" and
	 * "subScrCells". "expand" set to "true" starts it expanded, and any other value starts it
	 * collapsed. If either list is missing, the panel throws and is dropped.
	 */
	private View createPanel(JSONObject cell, LinearLayout layout) {
		RelativeLayout cellLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.credit_card_discount_zone_item, layout, false);
		JSONObject style = cell.optJSONObject("style");
		if(style != null) {
			try {
				if(style.toString().length() > 0) {
					String background = style.optString("background");
					if(background.equalsIgnoreCase("img(gray)")) {
						cellLayout.setBackgroundResource(R.drawable.abs__ic_go_search_api_holo_light);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		String layoutString = cell.optString("layout", "flow");
		String expandString = cell.optString("expand");

		LinearLayout expandLayout = (LinearLayout) cellLayout.findViewById(R.style.pay_button_small);
		buildCells(cell.optJSONArray("expandScrCells"), expandLayout, layoutString);
		LinearLayout collapseLayout = (LinearLayout) cellLayout.findViewById(R.style.pay_button);
		buildCells(cell.optJSONArray("subScrCells"), collapseLayout, layoutString);

		ImageView expandImgView = (ImageView) cellLayout.findViewById(R.style.pay_title);
		ImageView collapseImgView = (ImageView) cellLayout.findViewById(R.style.pay_seperator);
		// The two states are kept exclusive: one list and one of the two arrow images show, and
		// the others are gone.
		if(expandString.equalsIgnoreCase("true")) {
			collapseLayout.setVisibility(View.GONE);
			expandLayout.setVisibility(View.VISIBLE);
			expandImgView.setVisibility(View.VISIBLE);
			collapseImgView.setVisibility(View.GONE);
		} else {
			collapseLayout.setVisibility(View.VISIBLE);
			expandLayout.setVisibility(View.GONE);
			expandImgView.setVisibility(View.GONE);
			collapseImgView.setVisibility(View.VISIBLE);
		}
		// Each list gets a listener built with both lists and both images, so clicking the visible
		// list can swap the states.
		ExpandToggleListener expandListener = new ExpandToggleListener(this, expandLayout, expandImgView, collapseImgView, collapseLayout);

		CollapseToggleListener collapseListener = new CollapseToggleListener(this, collapseLayout, expandLayout, expandImgView, collapseImgView);
		expandLayout.setOnClickListener(expandListener);
		collapseLayout.setOnClickListener(collapseListener);
		return cellLayout;
	}

	/**
	 * Adds a caption for the combo to layout itself and returns a button showing the chosen
	 * option. buildCells adds the button after the caption. A tap opens the option list through
	 * ComboOptionListener.
	 */
	private View createComboBox(JSONObject cell, LinearLayout layout) {
		LayoutInflater factory = LayoutInflater.from(this);

		// Each combo keeps its own option values and chosen option, by its button. The first
		// option is chosen at the start.
		TextView label = (TextView) factory.inflate(R.layout.collection_list_item, layout, false);
		label.setText(cell.optString("name", ""));
		layout.addView(label);
		Button button = (Button) factory.inflate(R.layout.collection_list_head, layout, false);
		// Option values sit at the same indexes as the adapter's labels, so selectedIndex picks
		// both.
		Vector values = new Vector();
		optionValues.put(button, values);
		selectedIndex.put(button, 0);
		try {
			button.setTag(cell.getString("id"));

			ArrayAdapter adapter = new ArrayAdapter<CharSequence>(this, R.layout.deal_minute, android.R.id.text1);

			JSONArray options = cell.getJSONArray("options");
			// optionLabels is shared by every combo, and each new combo replaces it.
			optionLabels = new String[options.length()];

			for(int i = 0; i < options.length(); i++) {
				JSONObject option = options.getJSONObject(i);
				optionLabels[i] = option.getString("label");
				JSONObject style = option.optJSONObject("style");
				adapter.add(buildStyledText(style, optionLabels[i]));
				values.add(option.getString("value"));
			}
			// With an empty options array this throws. The button is returned with no text, and
			// collectFormValues later fails on the empty value list and leaves this combo out.
			JSONObject currentOption = options.getJSONObject(0);

			JSONObject style = null;
			try {
				style = currentOption.optJSONObject("style");
			} catch(Exception e) {
				e.printStackTrace();
			}

			button.setText(buildStyledText(style, optionLabels[0]));

			button.setOnClickListener(new ComboOptionListener(this, button, adapter));
			return button;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return button;
	}

	/**
	 * Builds a submit button whose layout follows the style's background: "img(white)",
	 * "img(flat)", or the default. Text alignment follows "align". The tag JSON holds "code" and
	 * the id-to-value pair that handleClick merges when this button is clicked.
	 */
	private View createSubmitButton(JSONObject subcell, LinearLayout layout) {
		int buttonLayoutId = R.layout.advertise_web;
		JSONObject style = subcell.optJSONObject("style");
		if(style != null) {
			try {
				if(style.toString().length() > 0) {
					String background = style.optString("background");
					// Any other background keeps the default advertise_web layout.
					if(background.equalsIgnoreCase("img(white)")) {
						buttonLayoutId = R.layout.advertise_web_head;
					} else if(background.equalsIgnoreCase("img(flat)")) {
						buttonLayoutId = R.layout.area_item;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		LayoutInflater factory = LayoutInflater.from(this);
		Button button = (Button) factory.inflate(buttonLayoutId, layout, false);
		button.setOnClickListener(this);
		String label = subcell.optString("label", "");
		try {
			if(style != null) {
				if(style.toString().length() > 0) {
					String align = style.optString("align");
					if(align.equalsIgnoreCase("center"))
						button.setGravity(Gravity.CENTER);
					else if(align.equalsIgnoreCase("right"))
						button.setGravity(Gravity.RIGHT);
				}
			}
			// Styled text is used only when "text_style_list" is present; otherwise the plain
			// label is set.
			if(style != null && style.has("text_style_list")) {
				applyTextStyles(button, style, label);
			} else
				button.setText(label);

			JSONObject tag = new JSONObject();
			tag.put("code", subcell.optString("code", ""));
			tag.put(subcell.optString("id", ""), subcell.optString("value", ""));

			button.setTag(tag.toString());

		} catch(Exception e) {
			e.printStackTrace();
		}

		return button;
	}

	/**
	 * A style with "align" "left" gives a CheckBox. Any other style, or no style, gives a
	 * CheckedTextView. If building fails inside the style branch, null is returned.
	 */
	private View createCheckItem(JSONObject subcell, LinearLayout layout) {
		View retView = null;
		JSONObject style = subcell.optJSONObject("style");
		if(style != null) {
			try {
				if(style.toString().length() > 0) {
					String align = style.optString("align");

					if(align != null && align.equalsIgnoreCase("left"))
						retView = createCheckBox(subcell, layout);
					else
						retView = createCheckedTextView(subcell, layout);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else
			retView = createCheckedTextView(subcell, layout);

		return retView;
	}

	/**
	 * Chooses the layout: "padding" "left" first, then "background" "img(flat)", then the default.
	 * Without a style, optString on null throws and the default layout is used. The item's value
	 * goes into valuesById and its start state comes from "checked".
	 */
	private View createCheckedTextView(JSONObject subcell, LinearLayout layout) {
		CheckedTextView textView;
		LayoutInflater factory;
		String background = null;

		JSONObject style = subcell.optJSONObject("style");
		try {
			background = style.optString("background");
			String padding = style.optString("padding");

			// padding is checked first, so a style with both padding left and a flat background
			// uses the padding layout.
			if(padding != null && padding.equalsIgnoreCase("left")) {
				factory = LayoutInflater.from(this);
				textView = (CheckedTextView) factory.inflate(R.layout.area_sub_item, layout, false);
			} else if(background != null && background.equalsIgnoreCase("img(flat)")) {
				factory = LayoutInflater.from(this);
				textView = (CheckedTextView) factory.inflate(R.layout.bought_number, layout, false);
			} else {
				factory = LayoutInflater.from(this);
				textView = (CheckedTextView) factory.inflate(R.layout.area_list, layout, false);
			}
		} catch(Exception e) {
			factory = LayoutInflater.from(this);
			textView = (CheckedTextView) factory.inflate(R.layout.area_list, layout, false);
		}
		try {
			textView.setOnClickListener(this);
			String id = subcell.optString("id");
			textView.setTag(id);
			String value = subcell.optString("value", "");
			valuesById.put(id, value);
			String title = subcell.optString("title", "");
			if(style != null && style.has("text_style_list")) {
				applyTextStyles(textView, style, title);

			} else
				textView.setText(title);

			try {
				if(style != null && style.toString().length() > 0) {
					String color;
					try {
						color = style.optString("color");
						if(color != null)
							textView.setTextColor(Color.parseColor(color));
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

			// Only the string "true", in any case, starts the item checked.
			boolean checked = subcell.optString("checked", "false").equalsIgnoreCase("true");
			textView.setChecked(checked);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return textView;
	}

	/**
	 * Builds a CheckBox for left-aligned check cells. Its value goes into valuesById the same way
	 * as for CheckedTextView.
	 */
	private View createCheckBox(JSONObject subcell, LinearLayout layout) {
		LayoutInflater factory = LayoutInflater.from(this);
		CheckBox checkBox = (CheckBox) factory.inflate(R.layout.credit_card_customer, layout, false);
		String id = subcell.optString("id");

		checkBox.setTag(id);
		String value = subcell.optString("value", "");
		valuesById.put(id, value);

		String title = subcell.optString("title", "");

		// The title is set as the hint, not the text.
		checkBox.setHint(title);
		JSONObject style = subcell.optJSONObject("style");
		if(style != null) {
			try {
				if(style.toString().length() > 0) {
					String color = style.optString("color");
					checkBox.setTextColor(Color.parseColor(color));
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		boolean checked = subcell.optString("checked", "false").equalsIgnoreCase("true");
		checkBox.setChecked(checked);
		return checkBox;
	}

	/**
	 * Done when "AlixPayExit" is "true" or the response type starts with "0900". Note that
	 * handleClick tests the shorter prefix "09".
	 */
	final boolean isPayDone() {
		String proc = PayStorage.getValue(callingPid, "AlixPayExit");

		if(proc != null && proc.equalsIgnoreCase("true"))
			return true;
		String respType = PayStorage.getValue(callingPid, "CurRequestRespType");
		// A null response type counts as not done.
		if(respType != null && respType.startsWith("0900"))
			return true;
		return false;
	}

	/**
	 * Wakes one thread waiting on this process's lock object. If there is no lock for callingPid,
	 * synchronized throws, and the whole process exits.
	 */
	final void notifyWaiterOrExit() {
		try {
			synchronized(AlixService.waitLocks.get(callingPid)) {
				AlixService.waitLocks.get(callingPid).notify();
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Ends the whole process, not just this activity.
			System.exit(0);
		}
	}

	/**
	 * Same wake-up as notifyWaiterOrExit, but a failure is only logged.
	 */
	final void notifyWaiter() {
		try {
			synchronized(AlixService.waitLocks.get(callingPid)) {
				AlixService.waitLocks.get(callingPid).notify();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	final void dismissLoading() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			// Setting the field to null makes repeated calls harmless and lets other code test for
			// "no loading shown".
			loadingDialog = null;
		}
	}

	/**
	 * Builds a dialog from the "ALIXDIALOGEXT" object and shows it through the handler. A null
	 * object is logged, and the dialog still gets its buttons and is shown.
	 */
	final void showExtraDialog(JSONObject returnedData) {

		// Posted first, so ClearPendingTask runs on the handler before the dialog-showing task
		// posted at the end.
		handler.post(new ClearPendingTask(this));

		JSONObject json = returnedData.optJSONObject("ALIXDIALOGEXT");
		String messageStr = "";
		String titleStr = "";
		Integer resIdObj = null;
		String iconNameStr = "";
		AppAlertDialogBuilder dialog = new AppAlertDialogBuilder(this);

		try {
			JSONObject icon = json.optJSONObject("dialogIcon");
			if(icon != null) {
				if(icon.toString().length() > 0) {
					iconNameStr = icon.optString("iconName");
					String iconSizeStr = icon.optString("iconSize");

					resIdObj = (Integer) iconResources.get(iconNameStr + "_" + iconSizeStr);
				}

			}
			if(resIdObj != null)
				dialog.setIcon(resIdObj.intValue());

			// The "title" key fills the dialog message, with a string resource when it is empty;
			// the "text" key fills the dialog title.
			messageStr = json.optString("title", "");
			dialog.setMessage((messageStr == null || messageStr.length() <= 0) ? getString(R.id.pullDownFromTop) : messageStr);

			titleStr = json.optString("text", "");
			dialog.setTitle(titleStr);

		} catch(Exception e) {
			e.printStackTrace();
		}
		dialog.setPositiveButtonResId(R.id.colletion_list_head_layout, new ExtraConfirmListener(this, json));

		dialog.setNegativeButtonListener(new ExtraCancelListener(this));

		handler.post(new ShowExtraDialogTask(this, dialog));
	}

	/**
	 * Shows one request: an "ALIXDIALOG" payload becomes a dialog over the current content, and
	 * anything else replaces the content with a screen built from "ALIXSCREEN". A failure to read
	 * or parse payCheckData, or a missing "ALIXSCREEN", reports false. Failures while building
	 * only log and leave the part already built on screen.
	 */
	private void showScreen(Bundle param) {

		allowBackMode = 0;
		try {
			String checkData = param.getString("payCheckData");
			JSONObject payCheck = new JSONObject(checkData);

			// The dialog path neither clears the per-screen maps nor replaces the content view, so
			// the screen behind keeps working.
			if(payCheck.has("ALIXDIALOG")) {
				showAlixDialog(payCheck, param);
			} else {
				setContentView(R.layout.activity_splash_logo);
				// The maps are keyed by the previous screen's views and ids, so they are cleared
				// before new cells register theirs.
				optionValues.clear();
				selectedIndex.clear();
				valuesById.clear();

				payCheckData = param.getString("payCheckData");
				prefix = param.getString("prefix");
				JSONObject screenJson = payCheck.optJSONObject("ALIXSCREEN");
				// A missing "ALIXSCREEN" makes this throw; the outer catch reports false.
				String screenText = screenJson.toString();

				try {

					dismissLoading();

					LinearLayout screenContainer = (LinearLayout) findViewById(R.style.dialog);
					screenContainer.removeAllViews();

					JSONObject screenObj = new JSONObject(screenText);
					String title = screenObj.optString("title");
					TextView titleTV = (TextView) findViewById(R.style.text_black_mid);
					titleTV.setText(title);

					// An empty value keeps mode 0, "false" gives 1, "forbidden" gives 2, and any
					// other value stays 0.
					String allowBackStr = screenObj.optString("allowBack");
					allowBackMode = 0;
					if(allowBackStr == null || allowBackStr.length() == 0) {

					} else if(allowBackStr.equalsIgnoreCase("false"))
						allowBackMode = 1;
					else if(allowBackStr.equalsIgnoreCase("forbidden"))
						allowBackMode = 2;
					JSONArray cells = screenObj.optJSONArray("list");

					buildCells(cells, screenContainer, "flow");
					RelativeLayout buttonArea = (RelativeLayout) findViewById(R.style.deal_title);

					buttonArea.setVisibility(View.GONE);
					JSONObject confirmButton = screenObj.optJSONObject("confirm");

					String confirmType = null;
					if(null != confirmButton)
						confirmType = confirmButton.optString("type");

					// The bottom confirm button appears only when "confirm" has type "confirm".
					// Its listener is ConfirmClickListener.
					if(confirmType != null && confirmType.equalsIgnoreCase("confirm")) {
						buttonArea.setVisibility(View.VISIBLE);
						Button button = (Button) buttonArea.findViewById(R.style.deal_bought);
						button.requestFocus();
						button.setText(confirmButton.optString("label"));
						button.setOnClickListener(new ConfirmClickListener(this));
					}
					// backText is changed only for mode 1. Mode 0 dialogs reuse whatever an
					// earlier screen left.
					if(allowBackMode == 1) {
						backText = screenObj.optString("backText");
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				// showDivider is static, so its value applies to every screen and every instance.
				if(showDivider) {
					findViewById(R.style.title_divider).setVisibility(View.INVISIBLE);
					if(allowBackMode != 2) {
						ImageView backButton = (ImageView) findViewById(R.style.text_black);
						backButton.setVisibility(View.VISIBLE);
						backButton.setOnClickListener(new BackIconClickListener(this));
					}
				}

				// DelayedLayoutTask runs 100 ms after the screen is built.
				handler.postDelayed(new DelayedLayoutTask(this), 100);
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Reports false, which wakes the waiting thread when the payment is not done.
			notifyResult(false);
		}
	}

	/**
	 * Builds a non-cancelable dialog from "ALIXDIALOG". "title" fills the message and "text" fills
	 * the title. Up to three buttons are mapped by position to positive, neutral and negative, and
	 * later ones are ignored. Without a "buttons" array it throws, and no dialog is shown.
	 */
	private void showAlixDialog(JSONObject payCheckJson, Bundle param) {
		try {
			dismissLoading();
			JSONObject alixDialogObj = payCheckJson.optJSONObject("ALIXDIALOG");
			AppAlertDialogBuilder dialogBuilder = new AppAlertDialogBuilder(this);
			Integer resIdObj = null;
			String iconNameStr = "";
			try {
				JSONObject icon = alixDialogObj.optJSONObject("dialogIcon");
				if(icon != null) {
					if(icon.toString().length() > 0) {
						iconNameStr = icon.optString("iconName");
						String iconSizeStr = icon.optString("iconSize");

						resIdObj = (Integer) iconResources.get(iconNameStr + "_" + iconSizeStr);
					}
				}

				if(resIdObj != null)
					dialogBuilder.setIcon(resIdObj.intValue());

			} catch(Exception e) {
				e.printStackTrace();
			}
			String messageStr = alixDialogObj.optString("title", "");
			dialogBuilder.setMessage((messageStr == null || messageStr.length() <= 0) ? getString(R.id.pullDownFromTop) : messageStr);

			String titleStr = alixDialogObj.optString("text", "");
			dialogBuilder.setTitle(titleStr);

			JSONArray buttons = alixDialogObj.getJSONArray("buttons");
			for(int i = 0; i < buttons.length(); i++) {
				JSONObject button = buttons.getJSONObject(i);
				String buttonLabel = button.optString("label", "");
				DialogInterface.OnClickListener listener = new DefaultClickListener(this);
				String action = button.optString("action", "");
				// "exit" gets ExitClickListener, "Submit" gets CashierRetryListener with a tag
				// JSON built like a submit button's, and any other action gets
				// DefaultClickListener.
				if(action.equalsIgnoreCase("exit"))
					listener = new ExitClickListener(this);
				else if(action.equalsIgnoreCase("Submit")) {
					// Only a Submit action updates payCheckData and prefix, so its listener works
					// on this dialog's request.
					payCheckData = param.getString("payCheckData");
					prefix = param.getString("prefix");
					JSONObject tag = new JSONObject();
					try {

						tag.put("code", button.optString("code", ""));
						tag.put(button.optString("id", ""), button.optString("value", ""));
					} catch(Exception e) {
						e.printStackTrace();
					}
					listener = new CashierRetryListener(this, tag.toString());
				}

				if(i == 0)
					dialogBuilder.setPositiveButton(buttonLabel, listener);
				else if(i == 1)
					dialogBuilder.setNeutralButton(buttonLabel, listener);
				else if(i == 2)
					dialogBuilder.setNegativeButton(buttonLabel, listener);
			}
			dialogBuilder.setOnKeyListener(new NoOpListener());
			// Together with the no-op key listener, this keeps the dialog open until a button is
			// pressed.
			dialogBuilder.setCancelable(false);
			handler.post(new ShowAlixDialogTask(this, dialogBuilder));
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Card-number field that onTextChanged reformats; buildCells sets it.
	 */
	private EditText cardNoField;

	/**
	 * Loads a new request into this instance: it records the process id, registers this activity
	 * under it in AlixService.exitResults and clears the restoring flag before showing.
	 */
	public final void initFromBundle(Bundle bundle) {
		callingPid = bundle.getInt("CallingPid");
		AlixService.exitResults.put(callingPid, this);
		restoring = false;
		showScreen(bundle);
	}

	/**
	 * After a configuration change, focus returns to the inner web container if it is showing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewGroup innerView = (ViewGroup) findViewById(R.style.text_black_max);
		if(innerView.isShown()) {
			innerView.requestFocus();
		}
	}

	/**
	 * Collects from the root container (id R.style.dialog) into a new object. A PayException for
	 * an empty required field goes up to the caller.
	 */
	private JSONObject collectFormData(boolean processSubButtons) {
		ViewGroup vg = (ViewGroup) findViewById(R.style.dialog);
		JSONObject json = new JSONObject();
		collectFormValues(vg, json, processSubButtons);
		return json;
	}

	/**
	 * Back handling by allowBackMode. Mode 0 redraws the last saved screen, or asks for
	 * confirmation when nothing is saved. Mode 1 always asks, and mode 2 does nothing.
	 */
	final void goBack() {
		Stack stack = (Stack) PayStorage.protocolStacks.get(callingPid);
		switch (allowBackMode) {
		case 0:
			// A missing or empty stack for this process leads to the confirmation dialog rather
			// than a redraw.
			if(stack == null || stack.empty()) {
				dismissLoading();
				AppAlertDialogBuilder dialogBuilder = new AppAlertDialogBuilder(this);
				dialogBuilder.setIcon(R.drawable.abs__spinner_ab_holo_dark);
				dialogBuilder.setMessageResId(R.id.pullDownFromTop);
				if(backText == null || backText.length() == 0)
					dialogBuilder.setTitleResId(R.id.team_info_title);
				else
					dialogBuilder.setTitle(backText);
				dialogBuilder.setPositiveButtonResId(R.id.colletion_list_head_layout, new BackDialogListener(this));
				dialogBuilder.setNegativeButtonListener(new BackDialogDismissListener(this));
				dialogBuilder.setOnKeyListener(new NoOpListener());
				handler.post(new ShowBackDialogTask(this, dialogBuilder));
				break;
			}
			PayResult protocolInfo = null;
			// Entries whose data contains "ALIXDIALOG" are skipped, so back lands on a full
			// screen. With a stack of [S1, D2] (top D2), D2 is popped and skipped, and S1 is
			// shown. If popping fails, the loop ends with the last entry popped.
			while(true) {
				try {
					protocolInfo = (PayResult) stack.pop();
					if(protocolInfo.data.contains("ALIXDIALOG"))
						continue;
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			payCheckData = protocolInfo.data;
			prefix = protocolInfo.prefix;

			setContentView(R.layout.activity_splash_logo);
			// Set after the content reset so showScreen does not show the Toast cells again.
			restoring = true;
			Bundle param = new Bundle();

			param.putString("payCheckData", payCheckData);
			param.putString("prefix", prefix);
			showScreen(param);
			break;
		// Back is ignored when the screen forbids it.
		case 2:
			break;
		// Always asks before leaving, titled with backText or a default string.
		case 1:
			dismissLoading();
			AppAlertDialogBuilder dialogBuilder = new AppAlertDialogBuilder(this);
			dialogBuilder.setIcon(R.drawable.abs__spinner_ab_holo_dark);
			dialogBuilder.setMessageResId(R.id.pullDownFromTop);
			if(backText == null || backText.length() == 0)
				dialogBuilder.setTitleResId(R.id.team_info_title);
			else
				dialogBuilder.setTitle(backText);
			dialogBuilder.setPositiveButtonResId(R.id.colletion_list_head_layout, new BackDialogListener(this));
			dialogBuilder.setNegativeButtonListener(new BackDialogDismissListener(this));
			dialogBuilder.setOnKeyListener(new NoOpListener());
			handler.post(new ShowBackDialogTask(this, dialogBuilder));
			break;
		}
	}

	/**
	 * Reports the current state. With flag true it first replaces any loading indicator with a new
	 * one. When isPayDone holds, the stored "error" JSON gives resultStatus, where "9000" means
	 * success, for the process's callback, and ResultDelayTask runs after 300 ms. Otherwise the
	 * waiting thread is woken.
	 */
	void notifyResult(boolean flag) {
		if(flag) {
			dismissLoading();
			Activity context = this;

			String msg = getString(R.id.search_main);
			// The indicator is kept in loadingDialog so later calls can dismiss it.
			loadingDialog = ProtocolClient.showLoading(context);

		}
		notifyCalled = false;

		String call_str = "NOTIFYCALLED =" + notifyCalled;

		boolean isSuccess = false;
		if(isPayDone()) {
			try {
				String exitResult = PayStorage.getValue(callingPid, "error");
				JSONObject jObj = new JSONObject(exitResult);
				// A missing "resultStatus" throws, and the callback is skipped, but the delayed
				// task below is still posted.
				String resultStatus = jObj.getString("resultStatus");
				if(resultStatus != null && resultStatus.equalsIgnoreCase("9000"))
					isSuccess = true;

				PayCallback callback = (PayCallback) AlixService.serviceCache.get(callingPid);
				if(callback != null) {
					callback.onResult(isSuccess, resultStatus);
				}

			} catch(Exception e) {
				e.printStackTrace();
			}

			new Handler().postDelayed(new ResultDelayTask(this), 300);
		} else {
			// Unlike notifyCancel, a failed wake-up here is only logged and does not exit.
			notifyWaiter();
		}
	}

	/**
	 * Dismisses the loading indicator, resets the ConfigManager for this context and posts
	 * ReleaseTask to the handler.
	 */
	private void releaseResources() {
		dismissLoading();
		ConfigManager.get(this).reset();
		handler.post(new ReleaseTask(this));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void finish() {
		dismissLoading();
		super.finish();
		// Set after super.finish so that onDestroy sees it and skips a second release.
		finishing = true;
		releaseResources();
	}

	/**
	 * View clicks pass false, so required fields are not checked on these taps.
	 */
	@Override
	public void onClick(View v) {
		handleClick(v, false);
	}

	/**
	 * Requires extras that contain "CallingPid"; getInt gives 0 when the key is absent. The window
	 * is stretched to the full screen before the first screen is shown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_logo);
		getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		restoring = false;
		Bundle bundle = getIntent().getExtras();
		callingPid = bundle.getInt("CallingPid");
		AlixService.exitResults.put(callingPid, this);
		showScreen(bundle);
	}

	/**
	 * When exiting is set, only the flag is cleared. After finish, only the finishing flag is
	 * cleared. Any other destroy releases resources here.
	 */
	@Override
	protected void onDestroy() {
		if(exiting) {
			super.onDestroy();
			exiting = false;
		} else {
			if(finishing) {
				finishing = false;
			} else {
				releaseResources();
			}
			super.onDestroy();
		}
	}

	/**
	 * The back key is always consumed and goes to goBack. Other keys return false without calling
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return false;
	}

	/**
	 * The new intent is ignored; initFromBundle is the shown way to load a new request into this
	 * instance.
	 */
	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	protected void onPause() {
		if(exiting) {
			super.onPause();
		} else
			super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Tells JsonUtils a session started for this process each time the activity becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		JsonUtils.onSessionStart(callingPid);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Grouping character for card numbers, added by onTextChanged and stripped by
	 * collectFormValues.
	 */
	private String separator = " ";

	/**
	 * Only the card-number field registers this watcher. Once the text is longer than 4
	 * characters, the digits are regrouped in fours and the cursor is kept after the same digit.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.length() > 4) {
			int index = cardNoField.getSelectionStart();

			// Counts the non-space characters before the cursor, then adds one space for each full
			// group of 4 before the last digit. For "1234 56789" with the cursor at 10: 9 digits,
			// 9 + 8/4 = 11, the end of "1234 5678 9". At 0 the result stays 0.
			int digitsBeforeCursor = index;
			for(int i = 0; i < index; i++) {
				if(s.toString().charAt(i) == ' ')
					digitsBeforeCursor--;
			}
			int finalPos = digitsBeforeCursor + (digitsBeforeCursor - 1) / 4;

			// Strips the old spaces before regrouping: "123456789" becomes "1234 5678 9".
			String digits = s.toString().replaceAll(separator, "");
			StringBuffer grouped = new StringBuffer();
			for(int i = 0; i < digits.length(); i++) {
				if((i != 0) && (i % 4 == 0))
					grouped.append(" ");
				grouped.append(digits.charAt(i));
			}
			// The watcher is removed during setText so the change does not call this method again.
			cardNoField.removeTextChangedListener(this);
			cardNoField.setText(grouped.toString());
			cardNoField.setSelection(finalPos);
			cardNoField.addTextChangedListener(this);
		}
	}

	/**
	 * When the activity was started with type "startActivityTypeMSPSelf" and no loading indicator
	 * is up, leaving the screen clears "RetforCashier" and reports false.
	 */
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		String type = PayStorage.getValue(callingPid, "startActivityType");
		if(type != null && type.equalsIgnoreCase("startActivityTypeMSPSelf")) {
			// A non-null loadingDialog means a request is in flight, and leaving the screen then
			// reports nothing.
			if(loadingDialog == null) {
				PayStorage.putValue(callingPid, "RetforCashier", null);
				notifyResult(false);
			}
		}
	}

	/**
	 * On gaining focus, the root form container takes focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			ViewGroup vg = (ViewGroup) findViewById(R.style.dialog);
			vg.requestFocus();
		}
	}

	/**
	 * Pops one saved request into payCheckData and prefix without redrawing. A missing or empty
	 * stack is logged, and the fields stay as they were.
	 */
	public final void restoreProtocol() {
		Stack stack = (Stack) PayStorage.protocolStacks.get(callingPid);

		try {
			PayResult protocolInfo = (PayResult) stack.pop();
			payCheckData = protocolInfo.data;
			prefix = protocolInfo.prefix;

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void checkSessionInvalid(String url) {
		url.indexOf("alipay_session_invalid.htm");
	}

	public static void checkDepositSuccess(String url) {
		url.indexOf("deposit/depositSucess.htm");
	}
}
