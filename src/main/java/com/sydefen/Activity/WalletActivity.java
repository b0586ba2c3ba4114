/*
 * Shows the current user's bound bank cards. onCreate reads the UserLogin from Session and binds
 * an initially empty list to WalletAdapter. Each onResume calls getData, which POSTs the user id
 * through xUtils HttpUtils and parses the JSON reply with fastjson into BankCardList. On success
 * the shared mList is cleared and refilled, and the adapter is notified. Tapping a card opens
 * WalletConsumptionActivity with that card entity as an extra. The add-card row opens
 * WalletAddActivity, and returning from it triggers onResume and so a fresh load.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sydefen.Adapter.WalletAdapter;
import com.sydefen.Model.BankCardList;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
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

public class WalletActivity extends Activity implements OnClickListener,OnItemClickListener {
	
	
	private TextView back;
	private RelativeLayout rl_add_card; // 添加银行卡
	private ListView mListView;
	private View list_loading_textView;

	private UserLogin user;
	
	private WalletAdapter mAdapter;

	/**
	 * Shared by reference with the adapter, so it is changed in place and the adapter notified,
	 * never replaced.
	 */
	private List<BankCardList.BankCardListEntity> mList = new ArrayList<BankCardList.BankCardListEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet);
		MyApplication.getInstance().addActivity(this);
		// Read once at creation; every later request sends this same user's id.
		user = (UserLogin) Session.getSession().get("user");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		rl_add_card = (RelativeLayout) findViewById(R.id.rl_add_card);
		rl_add_card.setOnClickListener(this);
		list_loading_textView = findViewById(R.id.list_loading_text);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mAdapter = new WalletAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
	}
	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refetches the list each time the screen returns to
		// the foreground, for example after a card was added.
		super.onResume();
		//请求数据
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:  // 返回
			finish();
		break;
		case R.id.rl_add_card: // 添加银行卡
			startActivity(new Intent(this, WalletAddActivity.class));
			break;
		default:
			break;
		}
		
	}
	
	
	//获取数据
		private void getData() {
			String url = "http://bankcard.example/BankCardService/GetBankCardList";
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user.getUserid() + "");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					// 加载中显示
					setLoading();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure the add-card row is still revealed and the list keeps whatever it
					// held before.
					rl_add_card.setVisibility(View.VISIBLE);
					// 加载中隐藏
					list_loading_textView.setVisibility(View.INVISIBLE);
					Toast.makeText(getApplicationContext(), "请求异常", 2000).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// 加载中隐藏
					list_loading_textView.setVisibility(View.INVISIBLE);
					BankCardList bankCardList = JSONObject.parseObject(responseInfo.result, BankCardList.class);
					// Clearing before addAll means repeated resumes replace the cards instead of
					// appending duplicates.
					mList.clear();
					mList.addAll(bankCardList.getBankCardList());
					mAdapter.notifyDataSetChanged();
					rl_add_card.setVisibility(View.VISIBLE);
					// The list is refreshed before the response code is checked, so a code other
					// than "0000" still shows the cards that came back, plus a failure toast.
					if (!bankCardList.getMsg_rsp_code().equals("0000")) {
						Toast.makeText(getApplicationContext(), "获取失败", 2000).show();
					}
					// The placeholder TextView is built only once. After the first time
					// getEmptyView is non-null, so later empty replies reuse it rather than adding
					// another view to the parent.
					if (mList.size() == 0 && mListView.getEmptyView() == null) {
						TextView tv = new TextView(WalletActivity.this);
						tv.setGravity(Gravity.CENTER);
						tv.setText("暂无绑定银行卡");
						((ViewGroup) mListView.getParent()).addView(tv);
						mListView.setEmptyView(tv);
					}
				}
			});
		}

	//显示正在加载
	public void setLoading(){
		list_loading_textView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's data, which is mList.
		BankCardList.BankCardListEntity item = mAdapter.getItem(position);
		Intent intent = new Intent(this, WalletConsumptionActivity.class);
		// The entity goes under the "cardNo" key, the same key WalletCancellationActivity reads
		// with getSerializableExtra.
		intent.putExtra("cardNo", item);
		startActivity(intent);
		
	}
	
}
