/*
 * Shows a deal's web detail page together with the prices passed in as extras by TeamInfoActivity.
 * onCreate also fetches the deal again through TeamInfoDAO and keeps it in teaminfo for the buy
 * button. That button follows the same login, JudgeTeamDAO and Session "teaminfo" steps as the buy
 * button on the main deal screen.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.DAO.JudgeTeamDAO;
import com.sydefen.DAO.TeamInfoDAO;
import com.sydefen.Model.JudgeTeam;
import com.sydefen.Model.TeamInfo;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

public class TeamInfoDetailActivity extends Activity implements android.view.View.OnClickListener {
	private static final String TAG ="TeamInfoDetailActivity";
	
	String teamInfourl = "http://api.teamdeals.example/Team/TeamInfo.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	/**
	 * Replaced in onCreate by the TeamInfoDAO result; onClick treats a null value as unknown and
	 * skips the JudgeTeamDAO query.
	 */
	TeamInfo teaminfo = new TeamInfo();	
	WebView webView;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_info_detail);
		
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("teamdeals当前版本 " + GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		MyApplication.getInstance().addActivity(this);
		
        // Expects the extras that TeamInfoActivity sets: "team_price", "market_price", "detailurl"
        // and "teamid". The prices are shown as plain strings with no unit.
        Bundle bundle = this.getIntent().getExtras();
        String teamprice      = bundle.getString("team_price");
        String marketprice    = bundle.getString("market_price");
        String detailurl      = bundle.getString("detailurl");
        String teamId      = bundle.getString("teamid");
		webView = new WebView(this);
		webView = (WebView) findViewById(R.id.web_detail);
        webView.loadUrl(detailurl);
        // Single-column layout reflows the page content to fit the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        
        TextView team_price = (TextView) findViewById(R.id.team_price); 
        TextView market_price = (TextView) findViewById(R.id.market_price); 
        team_price.setText(teamprice);
        market_price.setText(marketprice);
        
        View buy = findViewById(R.id.btn_buy);
        TeamInfoDAO teamInfoDAO = new TeamInfoDAO() ;
        
        
    	// This call runs directly inside onCreate, and its result is what the buy button places
    	// into Session.
    	teaminfo = teamInfoDAO.getTeamInfo(teamInfourl + "&teamId=" + teamId);
    	
    	buy.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.team_info, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		UserLogin userlogin = (UserLogin)Session.getSession().get("user");
		if(userlogin == null){
			Toast.makeText(TeamInfoDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
			Intent intent=new Intent(TeamInfoDetailActivity.this, UserLoginActivity.class);
			startActivity(intent);
		}else{
			// This default JudgeTeam is kept only when teaminfo is null; otherwise it is replaced
			// by the DAO result.
			JudgeTeam judgeTeam = new JudgeTeam();
			JudgeTeamDAO judgeTeamDAO = new JudgeTeamDAO();
			if(teaminfo != null){
				judgeTeam = judgeTeamDAO.getJudgeTeam(userlogin.getUserid(), Integer.parseInt(teaminfo.getId()));
			}
			// Any exception here, such as a null result from getJudgeTeam, is swallowed and the
			// click does nothing.
			try{
				if(judgeTeam.getFlag() == 1){
					Intent i = new Intent();
					i.setClass(TeamInfoDetailActivity.this, OrderSubmitActivity.class);
					// OrderSubmitActivity receives the deal through Session under "teaminfo", the
					// same key TeamInfoActivity uses.
					Session.getSession().put("teaminfo", teaminfo);
					startActivity(i);
				}else{
					Toast.makeText(TeamInfoDetailActivity.this, judgeTeam.getMsg(), Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    //友盟统计
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();  
	    //友盟统计
		MobclickAgent.onResume(this);
	}
}
