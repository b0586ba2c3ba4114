/*
 * Cancels one bound bank card. onCreate takes the card entity from the "cardNo" intent extra, the
 * key WalletActivity uses for a card, shows its card number and wires the back and cancel buttons.
 * Cancellation shows the loading view and POSTs the user id and the card's getCardNoEnc value
 * through HttpUtils. The JSON reply is parsed into a WalletCancellation. Code "0000" shows success
 * and closes the screen; any other code shows the server's description.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sydefen.Model.BankCardList;
import com.sydefen.Model.UserLogin;
import com.sydefen.Model.WalletCancellation;
import com.sydefen.R;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class WalletCancellationActivity extends Activity implements OnClickListener {
	
	
	private TextView tv_cardno;
	private TextView back;
	private Button btn_cancellation;
	private View list_loading_textView;

	private UserLogin user;
	
	private BankCardList.BankCardListEntity bankCardListEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_cancellation);
		MyApplication.getInstance().addActivity(this);
		user = (UserLogin) Session.getSession().get("user");
		
		// The extra must be present: getCardNo is read from it just below, and the entity is kept
		// for the cancel request.
		bankCardListEntity = (BankCardList.BankCardListEntity) getIntent().getSerializableExtra("cardNo");
		
		tv_cardno = (TextView) findViewById(R.id.tv_cardno);
		// The visible number comes from getCardNo, while the request sends getCardNoEnc instead.
		tv_cardno.setText(bankCardListEntity.getCardNo());
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_cancellation = (Button) findViewById(R.id.btn_cancellation);
		btn_cancellation.setOnClickListener(this);
		list_loading_textView = findViewById(R.id.list_loading_text);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:  // 返回
			finish();
			break;
		case R.id.btn_cancellation:  // 注销
			Cancellation();
			break;
		default:
			break;
		}
		
	}
	
	// 注销
	private void Cancellation() {
		// Shown before sending; each callback hides it again.
		list_loading_textView.setVisibility(View.VISIBLE);
		String url = "http://bankcard.example/BankCardService/SPBankCardCancel";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user.getUserid() + "");
		// The card is identified to the server by getCardNoEnc, not by the number on screen.
		params.addBodyParameter("enc_card_no", bankCardListEntity.getCardNoEnc());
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
				WalletCancellation model = JSONObject.parseObject(responseInfo.result, WalletCancellation.class);
				// Only "0000" counts as success; finishing then returns to the screen that opened
				// this one.
				if (model.getMsg_rsp_code().equals("0000")) {
					Toast.makeText(getApplicationContext(), "注销成功", 2000).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), model.getMsg_rsp_desc(), 2000).show();
				}
			}
		});
		
	}
}
