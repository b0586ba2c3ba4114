/*
 * Shows a package's summary and notice taken from the launching intent's extras, and opens
 * TeamInfoDetailActivity when the detail link is tapped. All the work runs synchronously in
 * onCreate through initView, with no loading step.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的扣扣券详情
 */
public class MyKouKouDetailTaoCanActivity extends Activity {
	protected static final int MSG_SHOW_LAYOUT = 10;  
	List<Map<String, Object>> gitem = new ArrayList<Map<String, Object>>();
	String team_price="";
	String market_price="";
	String detailurl ="";
	String Summary="";
	String Notice="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useraccount_mykoukou_detail);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	public void initView(){
		 // The launching intent must carry an extras bundle; each of the five keys that is missing
		 // from it reads as null.
		 team_price = this.getIntent().getExtras().getString("team_price");
		 market_price = this.getIntent().getExtras().getString("market_price");
		detailurl = this.getIntent().getExtras().getString("detailurl");
		Summary = this.getIntent().getExtras().getString("Summary");
		 Notice = this.getIntent().getExtras().getString("Notice");
		 
		TextView summary=(TextView) findViewById(R.id.mykoukoudetail_summary);
		// Summary and Notice are only displayed here and are not forwarded by the link below.
		summary.setText(Summary);
		 TextView notice=(TextView) findViewById(R.id.mykoukoudetail_team_info_notice);
		 notice.setText(Notice);
		 TextView detailUrl=(TextView)findViewById(R.id.mykoukoudetail_detail_link);
	
		 // Forwards team_price, market_price and detailurl under the same keys they were received
		 // with.
		 detailUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyKouKouDetailTaoCanActivity.this,
						TeamInfoDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("team_price",team_price);
				bundle.putString("market_price",market_price);
				bundle.putString("detailurl",detailurl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
			 // The back view just finishes this screen, returning to whatever launched it.
			 TextView back=(TextView) findViewById(R.id.koukouquan_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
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
