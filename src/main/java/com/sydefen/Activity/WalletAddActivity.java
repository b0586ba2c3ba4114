/*
 * Adds a bank card for the current user. addCard reads the card number and phone number and stops
 * if either is empty. It then shows the loading view and POSTs both values with the user id
 * through HttpUtils, parsing the reply into WalletAdd. Response code "0000" shows success and
 * closes the screen, so WalletActivity's onResume reloads its list. Any other code shows the
 * server's description and leaves the form open for correction.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sydefen.Model.UserLogin;
import com.sydefen.Model.WalletAdd;
import com.sydefen.R;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class WalletAddActivity extends Activity implements OnClickListener {
	
	private TextView back;
	private EditText etCard;
	private EditText etPhone;
	private Button btn_card;
	private View list_loading_textView;
	private UserLogin user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_add);
		MyApplication.getInstance().addActivity(this);
		// Taken from Session at creation; its user id is sent with the add request.
		user = (UserLogin) Session.getSession().get("user");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		etCard = (EditText) findViewById(R.id.et_card);
		etPhone = (EditText) findViewById(R.id.et_phone);
		btn_card = (Button) findViewById(R.id.btn_card);
		btn_card.setOnClickListener(this);
		
		list_loading_textView = findViewById(R.id.list_loading_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回
			finish();
			break;
		case R.id.btn_card: // 提交
			addCard();
			break;
		default:
			break;
		}

	}
	
	// 添加银行卡
		private void addCard() {
			String cardNum = etCard.getText().toString();
			String phoneNum = etPhone.getText().toString();
			// TextUtils.isEmpty treats null and "" alike. The card is checked first, and each
			// failed check returns before the loading view appears.
			if (TextUtils.isEmpty(cardNum)) {
				Toast.makeText(this, "请添加卡号", 2000).show();
				return;
			}
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(this, "请添加手机号", 2000).show();
				return;
			}
			// Made visible before the request; both callbacks hide it again.
			list_loading_textView.setVisibility(View.VISIBLE);
			String url = "http://bankcard.example/BankCardService/SPBankCardRegister";
			RequestParams params = new RequestParams();
			params.addBodyParameter("pk_card_no", cardNum);
			params.addBodyParameter("mobile_no", phoneNum);
			params.addBodyParameter("user_id", user.getUserid() + "");
			// Sent with an empty value.
			params.addBodyParameter("msm_code ", "");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					list_loading_textView.setVisibility(View.INVISIBLE);
					Toast.makeText(getApplicationContext(), "请求异常", 2000).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					list_loading_textView.setVisibility(View.INVISIBLE);
					WalletAdd item = JSONObject.parseObject(responseInfo.result, WalletAdd.class);
					// Only the exact code "0000" counts as success; the form is closed only then.
					if (item.getMsg_rsp_code().equals("0000")) {
						Toast.makeText(getApplicationContext(), "添加成功", 2000).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), item.getMsg_rsp_desc(), 2000).show();
					}
				}
			});
		}
}
