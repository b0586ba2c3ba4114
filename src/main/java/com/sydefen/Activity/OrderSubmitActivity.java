/*
 * Runs a two-step order flow in one activity: an order form, then a pay layout swapped in by
 * setContentView after a successful submit. Network calls run on worker threads and post their
 * results to mUIHandler. On the UI thread, the handler shows an error, switches to the pay layout
 * or starts the payment. Quantity, unit price and freight feed showTotal, whose text also becomes
 * the pay amount. The orderid returned by the submit step is the one the pay step sends.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.AlixService;
import com.sydefen.DAO.PayOrderDAO;
import com.sydefen.DAO.SubmitOrderDAO;
import com.sydefen.Model.PayOrder;
import com.sydefen.Model.SubmitOrder;
import com.sydefen.Model.TeamInfo;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * Order form for the deal in Session "teaminfo" and the user in Session "user". A submitted order
 * is then paid on the pay screen through the payment service, which reports paid or not paid.
 */
public class OrderSubmitActivity extends Activity implements View.OnClickListener {

	/**
	 * These message codes share one switch with AlixId.RQF_PAY, so all three must be distinct
	 * constants.
	 */
	private static final int WHAT_DID_SUBMIT = 10;
	private static final int WHAT_DID_PAY_ORDER = 11;
	/**
	 * Pay type code passed with every pay request.
	 */
	private static final int PAY_TYPE_ALIPAY = 1;

	private TeamInfo teaminfo;
	private UserLogin user;
	private boolean express, point;
	private float price;
	private String unit;
	/**
	 * Quantity starts at 1, and the subtract button never lowers it below 1.
	 */
	private int num = 1;
	/**
	 * Set only by a successful submit reply; pay() sends it.
	 */
	private int orderid;

	private TextView team_num, total, message;
	private EditText phone, realname, address, zipcode, remark;

	/**
	 * A null result means the request gave nothing back, and a flag other than 1 shows the
	 * server's msg. Only flag 1 moves the flow forward.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_SUBMIT:
				SubmitOrder submitOrder = (SubmitOrder) msg.obj;
				if (submitOrder == null) {
					Toast.makeText(OrderSubmitActivity.this, R.string.buy_error_gen_order, Toast.LENGTH_LONG).show();
				} else if (submitOrder.getFlag() != 1) {
					Toast.makeText(OrderSubmitActivity.this, submitOrder.getMsg(), Toast.LENGTH_LONG).show();
				} else {
					orderid = submitOrder.getOrderid();
					showPay();
				}
				break;
			case WHAT_DID_PAY_ORDER:
				PayOrder payOrder = (PayOrder) msg.obj;
				if (payOrder == null) {
					Toast.makeText(OrderSubmitActivity.this, "网络繁忙", Toast.LENGTH_LONG).show();
				} else if (payOrder.getFlag() != 1) {
					Toast.makeText(OrderSubmitActivity.this, payOrder.getMsg(), Toast.LENGTH_LONG).show();
				} else {
					// The payment service answers on this same handler, with what set to RQF_PAY
					// and the result string as obj.
					AlixService.pay(getOrderInfo(payOrder), mUIHandler, AlixId.RQF_PAY);
				}
				break;
			case AlixId.RQF_PAY:
				// Only a result string containing resultStatus={9000} counts as paid. message
				// exists by now, because showPay assigns it and the pay button that leads here
				// lives in that layout.
				boolean paid = ((String) msg.obj).contains("resultStatus={9000}");
				message.setText(paid ? R.string.pay_result_pay_suc_msg : R.string.pay_result_pay_fail_msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_submit);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 " + GlobalPara.getVersionName(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);

		// Session must hold both objects before this screen starts, since both are dereferenced at
		// once.
		teaminfo = (TeamInfo) Session.getSession().get("teaminfo");
		user = (UserLogin) Session.getSession().get("user");
		express = "express".equals(teaminfo.getDelivery());
		// A points deal is priced in teamscore with the points unit, and showTotal adds no freight
		// to it.
		point = GlobalPara.teamType.point.toString().equals(teaminfo.getTeamtype());
		price = point ? teaminfo.getTeamscore() : teaminfo.getTeam_price();
		unit = point ? "积分" : "元";

		findViewById(R.id.order_submit_back).setOnClickListener(this);
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.subtract).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		((TextView) findViewById(R.id.product)).setText(teaminfo.getProduct());
		((TextView) findViewById(R.id.deal_price)).setText(price + unit);
		team_num = (TextView) findViewById(R.id.team_num);
		total = (TextView) findViewById(R.id.total);
		phone = (EditText) findViewById(R.id.phone);
		phone.setText(user.getMobile());
		realname = (EditText) findViewById(R.id.address_name_edit);
		address = (EditText) findViewById(R.id.address_detail_edit);
		zipcode = (EditText) findViewById(R.id.address_passcode_edit);
		remark = (EditText) findViewById(R.id.address_extrainfo_edit);
		// The address block and freight row are shown only for express delivery.
		if (express) {
			findViewById(R.id.pro_layout_addressinfo).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.freight)).setText(teaminfo.getFare() + "元");
		}
		showTotal();
	}

	private void showTotal() {
		float sum = price * num;
		if (express && !point) {
			sum += teaminfo.getFare();
		}
		team_num.setText(num + "");
		// Rounds to two decimals. For example, price 12.5, num 3 and fare 5 on an express cash
		// deal give sum 42.5, and Math.round(4250)/100f is 42.5, shown with the unit.
		total.setText(Math.round(sum * 100) / 100f + unit);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_submit_back:
		// The back buttons of both layouts share this case, because the pay screen is the same
		// activity.
		case R.id.order_pay_back:
			finish();
			break;
		case R.id.add:
			num++;
			showTotal();
			break;
		case R.id.subtract:
			if (num > 1) {
				num--;
				showTotal();
			}
			break;
		case R.id.submit:
			submit();
			break;
		case R.id.pay_ali_plugin_btn:
			pay();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Field text is copied here on the UI thread; the worker thread only uses these strings.
		final String mobileText = phone.getText().toString().trim();
		final String realnameText = realname.getText().toString().trim();
		final String addressText = address.getText().toString().trim();
		final String zipcodeText = zipcode.getText().toString().trim();
		final String remarkText = remark.getText().toString().trim();
		new Thread(new Runnable() {
			public void run() {
				// teaminfo.getId() is a string and must parse as an int, or the worker throws
				// before posting any message.
				SubmitOrder submitOrder = new SubmitOrderDAO().getSubmitOrder(user.getUserid(),
						Integer.parseInt(teaminfo.getId()), num, mobileText, addressText, zipcodeText, realnameText, remarkText);
				mUIHandler.obtainMessage(WHAT_DID_SUBMIT, submitOrder).sendToTarget();
			}
		}).start();
	}

	private void showPay() {
		// This replaces the form layout, but total still refers to the form's view, so its last
		// text is reused as the pay amount.
		setContentView(R.layout.order_pay);
		findViewById(R.id.order_pay_back).setOnClickListener(this);
		findViewById(R.id.pay_ali_plugin_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.order_price)).setText(total.getText());
		message = (TextView) findViewById(R.id.message);
	}

	private void pay() {
		new Thread(new Runnable() {
			public void run() {
				// Sends the stored orderid. pay() is reachable only from the pay layout, which
				// appears after orderid is set.
				PayOrder payOrder = new PayOrderDAO().getPayOrder(user.getUserid(), orderid, GlobalPara.ALIPAY_SERVICE, PAY_TYPE_ALIPAY);
				mUIHandler.obtainMessage(WHAT_DID_PAY_ORDER, payOrder).sendToTarget();
			}
		}).start();
	}

	private String getOrderInfo(PayOrder payOrder) {
		// Builds quoted key="value" pairs joined by &: service, trade number, product as subject,
		// total fee and notify url, in that order.
		return "service=\"" + GlobalPara.ALIPAY_SERVICE + "\"&out_trade_no=\"" + payOrder.getTradeNO()
				+ "\"&subject=\"" + teaminfo.getProduct() + "\"&total_fee=\"" + payOrder.gettotal_fee()
				+ "\"&notify_url=\"" + payOrder.getUrl() + "\"";
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
