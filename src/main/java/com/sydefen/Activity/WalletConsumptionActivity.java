/*
 * Shows the paged transaction records of one bank card and lets the user cancel that card.
 * onResume loads the first page, and each pull-to-refresh runs a GetDataTask that asks for the
 * next page while pages remain. getData posts the user id, encrypted card number, page index and
 * page size. Its success callback appends rows to mList, which the adapter shares, then recomputes
 * pageCount and advances pageIndex. Cancellation posts the same two identifiers and closes the
 * screen when the server reports success.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sydefen.Adapter.WalletConsumptionAdapter;
import com.sydefen.Model.BankCardList;
import com.sydefen.Model.UserLogin;
import com.sydefen.Model.WalletCancellation;
import com.sydefen.Model.WalletConsumption;
import com.sydefen.R;
import com.sydefen.View.PullToRefreshBase;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包详情
 */
public class WalletConsumptionActivity extends Activity implements View.OnClickListener{
	/**
	 * Comes from the intent extra "cardNo"; its encrypted card number identifies the card in both
	 * the list and the cancel requests.
	 */
	private BankCardList.BankCardListEntity mBankCardListEntity;
	/**
	 * Shared with the adapter by reference; pages are appended and never cleared, so rows build up
	 * page by page.
	 */
	private List<WalletConsumption.DataEntity.ListEntity> mList = new ArrayList<WalletConsumption.DataEntity.ListEntity>();
	private WalletConsumptionAdapter mAdapter;
	private View list_loading_textView;
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Starts at 1 and only advances after a successful response, so a failed request is tried
	 * again at the same page on the next pull.
	 */
	private int pageIndex = 1;//页码
	/**
	 * Stays 0 until the first response arrives, so a pull before then finds 1 <= 0 false and
	 * requests nothing.
	 */
	private int pageCount;
	private int pageSize = 10;
	private UserLogin user;
	
	private TextView back;
	private Button btn_cancellation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walletc_consumption);
		MyApplication.getInstance().addActivity(this);
		mBankCardListEntity = (BankCardList.BankCardListEntity) getIntent().getSerializableExtra("cardNo");
		user = (UserLogin) Session.getSession().get("user");
		
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_cancellation = (Button) findViewById(R.id.btn_cancellation);
		btn_cancellation.setOnClickListener(this);
		
		list_loading_textView = findViewById(R.id.list_loading_text);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A fresh task is built for every pull because an AsyncTask instance can only be
				// executed once.
				new GetDataTask().execute();
			}
		});
		
		mListView = mPullRefreshListView.getRefreshableView();
		mAdapter = new WalletConsumptionAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Keeps the refresh indicator up for about two seconds; an interruption is ignored
				// and the check below still runs.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			// Once every page is loaded, for example pageIndex 4 with pageCount 3, no request is
			// sent and the pull simply completes.
			if (pageIndex <= pageCount) {
				getData();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String info) {
			// getData returns before its response arrives, so rows of that page are shown by the
			// notify in onSuccess; this one mainly ends the refresh state.
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(info);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (pageIndex == 1) { // until the first page has come; later pages come by pulling
			getData();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_cancellation:
			Cancellation();
			break;
		default:
			break;
		}
	}
	
	//获取列表
	private void getData(){
		String url = "http://wallet.example/BankCardService/GetUserTransactionRecord";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user.getUserid() + "");
		params.addBodyParameter("enc_card_no", mBankCardListEntity.getCardNoEnc());
		params.addBodyParameter("pageIndex", pageIndex + "");
		params.addBodyParameter("pageSize", pageSize + "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				setLoading();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				list_loading_textView.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), "请求异常", 2000).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				list_loading_textView.setVisibility(View.INVISIBLE);
				
				WalletConsumption result = JSONObject.parseObject(responseInfo.result, WalletConsumption.class);
				// Ceiling division of the total item count by pageSize: 25 items give 25 % 10 = 5,
				// so 25 / 10 + 1 = 3 pages, while 20 items give exactly 2.
				pageCount = result.getData().getTotalItemCount() % pageSize == 0 ? result.getData().getTotalItemCount() / pageSize : result.getData().getTotalItemCount() / pageSize + 1;
				mList.addAll(result.getData().getList());
				mAdapter.notifyDataSetChanged();
				pageIndex++;
				
				// The getEmptyView check makes sure the placeholder is created only once, even if
				// later responses are empty too.
				if (mList.size() == 0 && mListView.getEmptyView() == null){
					TextView tv = new TextView(WalletConsumptionActivity.this);
					tv.setGravity(Gravity.CENTER);
					tv.setText("暂无数据");
					((ViewGroup) mPullRefreshListView.getParent()).addView(tv);
					mListView.setEmptyView(tv);
				}
			}
		});
	}
	
	/**
	 * Called from the list request's onStart; the failure and success callbacks hide the text
	 * again.
	 */
	public void setLoading() {
		list_loading_textView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 注销银行卡
	 */
	private void Cancellation(){
		// Shown directly because this request's callback has no onStart.
		list_loading_textView.setVisibility(View.VISIBLE);
		String url = "http://wallet.example/BankCardService/SPBankCardCancel";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user.getUserid() + "");
		params.addBodyParameter("enc_card_no", mBankCardListEntity.getCardNoEnc());
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				list_loading_textView.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), "请求异常", 2000).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				list_loading_textView.setVisibility(View.INVISIBLE);

				WalletCancellation model = JSONObject.parseObject(responseInfo.result, WalletCancellation.class);
				// Only a msg_rsp_code of "0000" counts as success. Any other code shows the
				// server's msg_rsp_desc, and the screen stays open.
				if (model.getMsg_rsp_code().equals("0000")) {
					Toast.makeText(getApplicationContext(), "注销成功", 2000).show();
					finish();
				}else{
					Toast.makeText(getApplicationContext(), model.getMsg_rsp_desc(), 2000).show();
				}
			}
		});
	}
}
