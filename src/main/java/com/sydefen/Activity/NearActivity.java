/*
 * Shows a grid of catalog categories fetched while the screen is created and opens
 * NearResultActivity for the tapped one. The fetch runs inside onCreate on the calling thread, and
 * any exception there, including one from a null result, leaves the grid without an adapter and
 * shows a network error toast.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sydefen.Adapter.CatalogsAdapter;
import com.sydefen.DAO.CatalogsListDAO;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 附近——分类页面
 */
public class NearActivity extends Activity implements AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_layout);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"sydefen" + "当前版本 "
							+ GlobalPara.getVersionName(NearActivity.this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		try {

			CatalogsListDAO cataDao = new CatalogsListDAO();

			String url = "http://api.coupon-service.example/Team/CatalogsList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
			// This call holds up onCreate until the response returns; the items of its result
			// become the grid's rows.
			Info CatalogsInfo = cataDao.getCatalogsList(url);

			CatalogsAdapter catalogsAdapter = new CatalogsAdapter(this,
					CatalogsInfo.getItems());

			GridView catalogsGridView = (GridView) findViewById(R.id.near_gridview);
			catalogsGridView.setAdapter(catalogsAdapter);
			catalogsGridView.setOnItemClickListener(this);

		} catch (Exception e) {// 与服务的连接出错

			// Reached on a failure in fetching the list or building the adapter, so the grid stays
			// empty.
			Toast.makeText(this, "您的网络连接出错，请确认网络已打开",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.more, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Each row must be a HashMap with an Integer "catalogsid" and a "name"; another type or a
		// missing id throws here, since this handler catches nothing.
		HashMap<String, Object> item = (HashMap<String, Object>)arg0.getItemAtPosition(position);
		int catalogsid = (Integer) item.get("catalogsid");			
		String catalogsname = item.get("name").toString();
				
		Log.v("id+name", catalogsid+ catalogsname);
				
				Intent intent = new Intent(NearActivity.this, 
						NearResultActivity.class);
				Bundle bundle = new Bundle();
				// The id is passed under "catalogid", spelled differently from the row's
				// "catalogsid" key, and the name under "catalogsname".
				bundle.putInt("catalogid", catalogsid);
				bundle.putString("catalogsname", catalogsname);
				intent.putExtras(bundle);

				startActivity(intent);
		
	}
	
	/**
	 * Pause and resume are also reported to the analytics agent.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
