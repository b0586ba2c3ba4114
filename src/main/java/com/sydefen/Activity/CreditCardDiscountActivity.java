/*
 * Lists credit-card discount entries and opens a per-card screen when a row is tapped. InitView
 * wires up the views and calls loadData. loadData switches to the loading state, fetches a
 * CreditCardList from CreditCardListDAO on a worker thread and posts the result to mUIHandler. The
 * handler picks one of four states (loading, no network, list, empty), each set by a helper that
 * makes exactly one of the four views VISIBLE and the others INVISIBLE. The adapter is built by
 * the DAO from mListItems, and the item click reads that same list, so the two must stay in step.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.sydefen.DAO.CreditCardListDAO;
import com.sydefen.Model.CreditCardList;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class CreditCardDiscountActivity extends Activity implements View.OnClickListener {
	private static final String TAG = CreditCardDiscountActivity.class.getSimpleName();// 调试用log

	/** 页面元素 */
	private ListView credit_card_items;

	private SimpleAdapter mAdapter;

	private View list_loading_textView, no_networkView, emptyView;
	private View backView;

	private CreditCardList creditCardlist;

	/**
	 * Rows behind the adapter; the position in an item click indexes into this list, so it must be
	 * the list passed to setAdapter.
	 */
	private List<Map<String, Object>> mListItems;
	private CreditCardListDAO creditCardListDAO = new CreditCardListDAO();
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_ERROR = 1;
	/** 设置UI线程处理逻辑的handler */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// msg.obj is non-null here, because loadData sends WHAT_DID_LOAD_DATA only when
				// creditCardlist is non-null.
				mListItems = ((CreditCardList) msg.obj).getItems();
				// A null or zero-size item list leads to the empty state, not the no-network
				// state.
				if (mListItems != null && mListItems.size() > 0) {
					setlist();
					mAdapter = creditCardListDAO
							.setAdapter(CreditCardDiscountActivity.this,
									mListItems);

					credit_card_items.setAdapter(mAdapter);
				} else {
					setEmptyList();
				}
				// Also reached after the empty branch; mAdapter is then still null unless an
				// earlier load built one.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;

			case WHAT_DID_ERROR:

				setNoNetwork();

				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_discount_zone);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"koukoutuan当前版本 "
					+ GlobalPara
							.getVersionName(CreditCardDiscountActivity.this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		InitView();

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");

	}

	private void InitView() {

		backView = findViewById(R.id.back);
		backView.setOnClickListener(this);

		no_networkView = findViewById(R.id.list_no_network);
		no_networkView.setOnClickListener(this);

		emptyView = findViewById(R.id.list_no_credit_card);

		list_loading_textView = findViewById(R.id.list_loading_text);

		credit_card_items = (ListView) findViewById(R.id.credit_card_items);
		credit_card_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The id is turned into an int through toString and parseInt, so Integer 12 and
				// String "12" both give 12; a non-numeric id throws NumberFormatException.
				bundle.putInt("bankcardid", Integer.parseInt(mListItems.get(
						position).get("id").toString()));

				startActivity(new Intent(CreditCardDiscountActivity.this,
						CreditCardCustomerActivity.class).putExtras(bundle));

			}
		});

		// Called last, after every view is looked up, because setLoading touches all four state
		// views.
		loadData();
	}

	private void loadData() {
		setLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					// If this throws, creditCardlist keeps its previous value (null on a first
					// load), so the code below sends WHAT_DID_ERROR.
					creditCardlist = creditCardListDAO.getCreditCardList();
				} catch (Exception e) {

					// Toast 只能在UI线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CreditCardDiscountActivity.this,
									"网络连接出错，请确认网络已打开", Toast.LENGTH_LONG).show();
						}
					});
				}
				// The message kind depends only on whether a list object exists; an empty list is
				// still sent as WHAT_DID_LOAD_DATA and sorted out by the handler.
				Message msg;
				if (creditCardlist != null) {
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					msg.obj = creditCardlist;
				} else {
					msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
					msg.obj = creditCardlist;
				}

				// Delivered to mUIHandler, whose handleMessage runs on the main thread that
				// created it, so view changes there are allowed.
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		}

	}

	/**
	 * Applied before the worker thread starts, so the loading text stays visible until the handler
	 * picks the next state.
	 */
	public void setLoading() {
		list_loading_textView.setVisibility(View.VISIBLE);

		no_networkView.setVisibility(View.INVISIBLE);
		credit_card_items.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void setNoNetwork() {
		list_loading_textView.setVisibility(View.INVISIBLE);

		no_networkView.setVisibility(View.VISIBLE);
		credit_card_items.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void setlist() {
		list_loading_textView.setVisibility(View.INVISIBLE);

		no_networkView.setVisibility(View.INVISIBLE);
		credit_card_items.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void setEmptyList() {
		list_loading_textView.setVisibility(View.INVISIBLE);

		no_networkView.setVisibility(View.INVISIBLE);
		credit_card_items.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
