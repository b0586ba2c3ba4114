/*
 * Fetches a user's page of coupons from the order service and turns each coupon into a
 * string-keyed map for one list row. It then builds a SimpleAdapter whose binder shows a verify
 * button only on unused coupons. Confirming the button runs verification on a background thread,
 * which posts the result map to mHandler. The handler shows that result in a dialog over mContext
 * and recreates the activity on OK. The DAO must be constructed on a thread with a Looper, because
 * the initializer creates mHandler there, and setAdapter must run before any verification so that
 * mContext is set.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sydefen.Model.CouponList;
import com.sydefen.Model.CouponListItems;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.DateConvert;
import com.sydefen.commonTools.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListDAO {
	private static final String TAG = "CouponListDAO";

	/**
	 * Holds the latest verification result; each background verification thread overwrites it
	 * before posting it to the handler.
	 */
	private Map<String, String> msg = new HashMap<String, String>();
	List<Map<String, Object>> itemTemp = new ArrayList<Map<String, Object>>();
	private VerifyKoukouCouponDAO verifyKoukouCouponDAO = new VerifyKoukouCouponDAO();
	private final int UPTATE_LISTVIEW = 5;
	private Context mContext;
	private UserLogin mUser;

	/**
	 * Appends the parameters verbatim, without encoding; userid 7, consume "Y", page 2 and
	 * pagesize 10 give "&userid=7&consume=Y&page=2&pagesize=10", which getCouponList adds after
	 * the device parameters.
	 */
	public String urlToString(int userid, String consume, int page, int pagesize) {
		return "&userid=" + userid + "&consume=" + consume + "&page=" + page
				+ "&pagesize=" + pagesize;
	}

	/**
	 * Returns the parsed page, or null if the download, the JSON parsing or any integer parse
	 * fails; an empty items array gives a list with no rows.
	 */
	public CouponList getCouponList(int userid, String consume, int page,
			int pagesize) {
		String url = "http://api.service.example/"
				+ "order/CouponList.ashx?AppKey="
				+ "YOUR_APP_KEY" + "&AppSecret=" + "YOUR_APP_SECRET"
				+ "&DeviceSN=" + "YOUR_DEVICE_SN"
				+ urlToString(userid, consume, page, pagesize);
		CouponList couponList = new CouponList();
		CouponListItems couponListItems = new CouponListItems();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonObject = new JSONObject(json);
			// The header numbers arrive as strings and are parsed, so a non-numeric value throws
			// and the whole result becomes null.
			couponList.setFlag(Integer.parseInt(jsonObject.getString("flag")));
			couponList.setMsg(jsonObject.getString("msg"));
			couponList.setTotalpage(Integer.parseInt(jsonObject
					.getString("TotalPage")));
			couponList.setTotalRecords(Integer.parseInt(jsonObject
					.getString("TotalRecords")));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> itemMap = new HashMap<String, Object>();
				JSONObject item = jsonArray.getJSONObject(i);
				// Each item's keys pass through ExchangeCase before bean mapping; the map keys put
				// below are the names that the adapter's from-array refers to.
				String jsonitem = CommonTools.ExchangeCase(item.toString());

				couponListItems = (CouponListItems) JsonUtil.jsonToBean(
						jsonitem, couponListItems.getClass());
				itemMap.put("consume", couponListItems.getConsume());
				// Dates are formatted by DateConvert and prefixed with a label, so the row
				// receives finished display text rather than a raw timestamp.
				itemMap.put("expire_time", "过期:"+DateConvert.getDate(
						String.valueOf(couponListItems.getExpire_time())));
				itemMap.put("id", couponListItems.getId());
				itemMap.put("order_id", couponListItems.getOrder_id());
				itemMap.put("secret", couponListItems.getSecret());
				itemMap.put("start_time",
						"开始:"+DateConvert.getDate(String.valueOf(couponListItems
								.getStart_time())));
				itemMap.put("team_id", couponListItems.getTeam_id());
				itemMap.put("product", couponListItems.getProduct());
				itemMap.put("imgurl",couponListItems.getImage());
				items.add(itemMap);
			}

			couponList.setItems(items);
			return couponList;
		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			couponList = null;
		}
		return couponList;
	}

	private Handler mHandler;

	/**
	 * Keeps the activity as mContext for the result dialog; "id" appears twice in the from-array,
	 * so both the number view and the verify button receive the coupon id.
	 */
	public SimpleAdapter setAdapter(final Activity myorderActivity,
			List<Map<String, Object>> items, UserLogin user) {
		mContext = myorderActivity;
		itemTemp = items;
		mUser = user;
		String[] nameArray = new String[] { "product", "imgurl", "start_time",
				"expire_time", "id", "secret", "consume", "id" };
		SimpleAdapter adapter = new SimpleAdapter(myorderActivity, items,
				R.layout.useraccount_list_mykoukouitem, nameArray, new int[] {
						R.id.useraccount_list_mykoukouitem_product,
						R.id.useraccount_list_mykoukouitem_img,
						R.id.useraccount_list_mykoukouitem_start,
						R.id.useraccount_list_mykoukouitem_Consume,
						R.id.useraccount_list_mykoukouitem_bianhao,
						R.id.useraccount_list_mykoukouitem_mima,
						R.id.useraccount_list_mykoukouitem_type,
						R.id.yanquan_btn });
		// SimpleAdapter binds the pairs in from-array order, so each row's consume status is
		// stored before its button is bound, and the button branch reads that same row's status.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			private String consume;
			String id = null;
			String secret = null;

			@Override
			public boolean setViewValue(final View view, Object data,
					final String textRepresentation) {

				if (view instanceof ImageView) { // 图片控件从网址加载图片
					ImageLoader.getInstance().displayImage(
							textRepresentation, ((ImageView) view));
					return true;
				}
				// The status is only remembered and never displayed; returning true stops the
				// default binding from writing it into the view.
				if (view.getId() == R.id.useraccount_list_mykoukouitem_type) {
					consume = textRepresentation;
					return true;
				}
				if (view.getId() == R.id.useraccount_list_mykoukouitem_bianhao) {
					this.id = textRepresentation;
					TextView t = (TextView) view;
					t.setText("编号:" + textRepresentation);
					return true;
				}
				if (view.getId() == R.id.useraccount_list_mykoukouitem_mima) {
					this.secret = textRepresentation;
					TextView t = (TextView) view;
					t.setText("密码:" + textRepresentation);
					return true;
				}
				// Here textRepresentation is the coupon id from the second "id" entry; the
				// password view's text is "密码:" plus the secret, so splitting on the colon and
				// taking index 1 recovers the secret.
				if (view.getId() == R.id.yanquan_btn) {
					RelativeLayout listItem = (RelativeLayout) view.getParent();
					final TextView tv = (TextView) listItem
							.findViewById(R.id.useraccount_list_mykoukouitem_mima);
					// Row views are recycled, so both branches set visibility to clear whatever
					// state the previous row left on the button.
					if (consume.equals("未消费")) {
						view.setVisibility(View.VISIBLE);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								new AlertDialog.Builder(myorderActivity)
										.setMessage(R.string.check_quan_message)
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														chectoutQuan(
																textRepresentation,
																tv.getText()
																		.toString()
																		.split(":")[1],
																myorderActivity);
													}
												})
										.setNegativeButton("取消", null)
										.setIcon(R.drawable.android_icon)
										.setTitle("验券").show();
							}
						});
					} else {
						view.setVisibility(View.GONE);
					}
					return true;
				}
				
				return false;
			}
		});

		return adapter;
	}

	/**
	 * The worker thread only fetches the result and posts a Message; all dialog work happens in
	 * mHandler on the thread that constructed the DAO.
	 */
	private void chectoutQuan(final String id, final String secret,
			final Activity myorderActivity) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Looper.prepare();
				msg = verifyKoukouCouponDAO.getVerifyKoukouCouponResult(id,
						secret);
				Message m = new Message();
				// what is 1 when flag equals "1" and 0 otherwise; a null result leaves what at 0
				// and obj null, and the handler ignores a null obj.
				if (msg != null) {
					if (msg.get("flag").equals("1")) {
						m.what = 1;
					} else {
						m.what = 0;
					}
				}
				m.obj = msg;
				mHandler.sendMessage(m);
				// Quitting the looper that was just prepared makes the following loop() return at
				// once, so the thread ends after posting.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	{
		// Created in an instance initializer, so the handler attaches to the Looper of whichever
		// thread constructs the DAO.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.obj != null) {
					Map<String, String> checkmap = (Map<String, String>) msg.obj;
					// Shows the service's msg text; on OK the activity is recreated, which reloads
					// the list so a verified coupon shows its new status.
					String str = checkmap.get("msg").toString();
					AlertDialog alertDialog = new AlertDialog.Builder(mContext)
							.setTitle("验券结果")
							.setMessage(str)
							.setIcon(R.drawable.android_icon)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											 ((Activity)mContext).recreate();

										}
									}).create();
					alertDialog.show();
				}
			}

		};
	}

}
