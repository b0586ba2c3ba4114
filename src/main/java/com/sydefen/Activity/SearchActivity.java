/*
 * On start, fetches the hot keywords on a worker thread and, when the fetch returns data, fills
 * the grid through the handler. A typed or tapped keyword goes through search, which URL-encodes
 * it with encode before starting the next screen. Subclasses keep the loading and input handling
 * and replace only search.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.sydefen.DAO.KeyWordListDAO;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Deal search: a keyword field and the hot keywords. A search opens SearchResultActivity with the
 * full search url; subclasses send the keyword to their own list screens.
 */
public class SearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int WHAT_DID_LOAD_DATA = 0;

	private String keyWordUrl = "http://api.example/Team/KeyWordList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	/**
	 * Ends in keyword=, so search only appends the encoded keyword.
	 */
	private String searchUrl = "http://api.example/Team/SearchTeamList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN&keyword=";

	private KeyWordListDAO keyWordListDAO = new KeyWordListDAO();
	/**
	 * Set on the UI thread when the keywords arrive. The grid has no items before then, so
	 * onItemClick can't index it while it is still null.
	 */
	private List<Map<String, Object>> keyWords;
	private EditText search_word;
	private GridView recommend_gridview;

	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_DID_LOAD_DATA) {
				// Each item is a map, and onItemClick reads its "name" entry.
				keyWords = ((Info) msg.obj).getItems();
				recommend_gridview.setAdapter(keyWordListDAO.setAdapter(SearchActivity.this, keyWords));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 " + GlobalPara.getVersionName(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);

		findViewById(R.id.search_back).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		search_word = (EditText) findViewById(R.id.search_word);
		recommend_gridview = (GridView) findViewById(R.id.search_recommend_gridview);
		recommend_gridview.setOnItemClickListener(this);
		loadKeyWords();
	}

	private void loadKeyWords() {
		new Thread(new Runnable() {
			public void run() {
				// A null result posts nothing, which leaves the grid empty.
				Info info = keyWordListDAO.getKeyWordList(keyWordUrl);
				if (info != null) {
					mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, info).sendToTarget();
				}
			}
		}).start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.clear:
			search_word.setText("");
			break;
		case R.id.search_btn:
			// The trimmed text is searched even when it is empty.
			search(search_word.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		search(keyWords.get(position).get("name").toString());
	}

	/**
	 * Falls back to the raw keyword when the encoding is unsupported, so the search still starts.
	 */
	protected String encode(String keyword) {
		try {
			return CommonTools.toUTF8(keyword);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return keyword;
		}
	}

	/**
	 * Protected so subclasses can target another screen; this version passes the whole search url
	 * as the "url" extra.
	 */
	protected void search(String keyword) {
		Intent intent = new Intent(this, SearchResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", searchUrl + encode(keyword));
		intent.putExtras(bundle);
		startActivity(intent);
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
