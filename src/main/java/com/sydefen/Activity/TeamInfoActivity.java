/*
 * Shows one deal. onCreate reads a "teamid" extra and starts MyTask, which downloads the deal's
 * JSON off the main thread and maps it to a TeamInfo. onPostExecute passes that TeamInfo to
 * fillData, which fills the views and wires their click handlers. fillData shows prices, refund
 * terms, partner details with a distance computed from the location held in Session, and a
 * related-deals list whose rows reopen this activity for another deal. The buy button needs a
 * logged-in user in Session; once JudgeTeamDAO allows the purchase, it puts the TeamInfo into
 * Session under "teaminfo" and starts OrderSubmitActivity. Share text is kept in fields that are
 * set after a successful load and read by onClick.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.sydefen.Adapter.RelationTeamAdapter;
import com.sydefen.DAO.JudgeTeamDAO;
import com.sydefen.Model.JudgeTeam;
import com.sydefen.Model.ShareInfo;
import com.sydefen.Model.Team;
import com.sydefen.Model.TeamInfo;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.DateConvert;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.ImageFileCache;
import com.sydefen.commonTools.JsonUtil;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamInfoActivity extends Activity implements android.view.View.OnClickListener {
	private static final String TAG ="TeamInfoActivity";
	
	/**
	 * Base endpoint for the deal query; MyTask appends "&teamId=" and the current teamid to it.
	 */
	private String teamInfourl = "http://api.teamdeals.example/Team/TeamInfo.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";

	
	private ImageView mainimage;
	private TextView team_price;
	private TextView pay_unit;
	private TextView market_price;
	private TextView product;
	private TextView title;
	private TextView now_number;
	private TextView time;
	private TextView sevenrefund;
	private TextView expirerefund;
	private TextView PartnerTitle;
	private TextView PartnerAddress;
	private TextView PartnerPoint;
	private ImageButton PartnerMobile;
	private TextView summary;
	private TextView detailUrl;
	private TextView notice;
	private TextView fare;
	private TextView delivery;
	private TextView Systemreview;
	private Button btn_buy;
	private ListView lvRelated_team_list;
//------share
	private String shareTitle;
	private String shareContent;
	private String shareImageURL;
	
	/**
	 * Static, so it is shared by every instance of this screen; fillData re-reads it from Session
	 * each time it runs.
	 */
	private static BDLocation Mlocation;
	private RelationTeamAdapter relationTeamAdapter;
	private String teamid;
	
	private ScrollView team_info_scrollview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_info_layout);
		
		try {
			// Replaces the process-wide default handler for uncaught exceptions; a failure here is
			// only logged and does not stop the screen.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("teamdeals当前版本 " + GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		MyApplication.getInstance().addActivity(this);
		initView();
		//初始化SDK
		ShareSDK.initSDK(this);
		
		Bundle bundle = this.getIntent().getExtras();
		
		// Without a "teamid" extra no fetch runs, so the views keep their layout defaults and the
		// share and back listeners, which are attached in onPostExecute, are never set.
		if (bundle != null && bundle.getString("teamid") != null)
		{
				teamid = bundle.getString("teamid");
				try {
		        	MyTask myTask = new MyTask();
		    		myTask.execute();
		      } catch (Exception e) {
		    	  Log.e("tuangouActivity",e.toString());
		      	e.printStackTrace();
		      }
		}
	}

	private void initView(){
		// These sections are forced visible before any data arrives, so they show the layout's
		// placeholder content while MyTask is loading.
		View load1 = findViewById(R.id.load1);
		load1.setVisibility(View.VISIBLE);
		
		View dealDetailInfo = findViewById(R.id.deal_detail_info);
		dealDetailInfo.setVisibility(View.VISIBLE);
		
		View load3 = findViewById(R.id.load3);
		load3.setVisibility(View.VISIBLE);
		
		View evaluateLayout = findViewById(R.id.evaluate_layout);
		evaluateLayout.setVisibility(View.VISIBLE);
		
		team_info_scrollview = (ScrollView)this.findViewById(R.id.team_info_scrollview);
		mainimage   = (ImageView)findViewById(R.id.mainimage);
		team_price  = (TextView)findViewById(R.id.team_price);
		pay_unit    = (TextView)findViewById(R.id.pay_unit);
		market_price= (TextView)findViewById(R.id.market_price);
		product     = (TextView)findViewById(R.id.product);
		title       = (TextView)findViewById(R.id.teaminfo_title);
		now_number  = (TextView)findViewById(R.id.now_number);
		time        = (TextView)findViewById(R.id.time);
		sevenrefund = (TextView)findViewById(R.id.sevenrefund);
		expirerefund = (TextView)findViewById(R.id.expirerefund);
		PartnerTitle    = (TextView)findViewById(R.id.partner_title);
		PartnerAddress  = (TextView)findViewById(R.id.partner_addr);
		PartnerPoint    = (TextView)findViewById(R.id.partner_point);
		PartnerMobile   = (ImageButton)findViewById(R.id.partner_mobile);
		summary         = (TextView)findViewById(R.id.summary);
		detailUrl        = (TextView)findViewById(R.id.detail_link);
		notice             = (TextView)findViewById(R.id.team_info_notice);
		delivery          = (TextView)findViewById(R.id.delivery);
		fare              = (TextView)findViewById(R.id.fare);
		Systemreview      = (TextView)findViewById(R.id.team_info_Systemreview);
		btn_buy = (Button)findViewById(R.id.btn_buy);
		lvRelated_team_list = (ListView) this.findViewById(R.id.related_team_list);
	}
	
	/**
	 * Runs on the UI thread from onPostExecute. Handlers registered here capture this teaminfo, so
	 * clicks always act on the deal that was loaded.
	 */
	private void fillData(final TeamInfo teaminfo)
	{
		if(teaminfo == null) {
			team_info_scrollview.smoothScrollTo(0, 0);
			return;
		}
		
		ImageFileCache imageFileCache = ImageFileCache.getInstance();
		Bitmap bitmap = imageFileCache.getBitmap(teaminfo.getImage());
		mainimage.setImageBitmap(bitmap);
		// For a points deal the price field shows teamscore with the points unit; any other type
		// shows team_price in yuan.
		if(teaminfo.getTeamtype().equals(GlobalPara.teamType.point.toString())){
			team_price.setText(String.valueOf(teaminfo.getTeamscore()));
			pay_unit.setText("积分");
		}else{
			team_price.setText(String.valueOf(teaminfo.getTeam_price()));
			pay_unit.setText("元");
		}
		market_price.setText(String.valueOf(teaminfo.getMarket_price()) + "元");
		// 中划线
		market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		product.setText(teaminfo.getProduct());
		title.setText(teaminfo.getTitle());
		now_number.setText(teaminfo.getNow_number() + "人已购买");
		try {
			time.setText(DateConvert.getTime(teaminfo.getEnd_time()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A null summary or notice is stored back into the TeamInfo as "", so later readers of
		// this object see an empty string.
		if(teaminfo.getSummary() == null){
			teaminfo.setSummary("");
		}
		
		summary.setText(teaminfo.getSummary());
		Systemreview.setText(teaminfo.getSystemreview());
		if(teaminfo.getNotice() == null){
			teaminfo.setNotice("");
		}
		notice.setText(teaminfo.getNotice());
		fare.setText("配送费：" + teaminfo.getFare() + "元");
		// Any delivery value other than "express" or "coupon" leaves the delivery text as the
		// layout set it.
		if(teaminfo.getDelivery().equals("express")){
			delivery.setText("配送方式：快递");
		}
		if(teaminfo.getDelivery().equals("coupon")){
			delivery.setText("配送方式：优惠劵");
		}
		Drawable drawable = getResources().getDrawable(R.drawable.sign_no);
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set once here
		// to the drawable's minimum size before it is attached.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Refund codes: "g" allows only a refund after expiry, "s" only a refund at any time, "y"
		// both, "n" neither. The sign_no icon marks each unsupported option, and any other code
		// leaves both texts unchanged.
		if (teaminfo.getIsrefund().equals("g"))
		{
			sevenrefund.setText("不支持随时退款" );
			expirerefund.setText("支持过期退款" );
			sevenrefund.setCompoundDrawables(drawable, null, null, null);
		}
		else if (teaminfo.getIsrefund().equals("s"))
		{
			sevenrefund.setText("支持随时退款");
			expirerefund.setText("不支持过期退款" );
			expirerefund.setCompoundDrawables(drawable, null, null, null);
		}
		else if (teaminfo.getIsrefund().equals("y"))
		{
			sevenrefund.setText("支持随时退款" );
			expirerefund.setText("支持过期退款" );
		}
		else if (teaminfo.getIsrefund().equals("n")){
			sevenrefund.setText("不支持随时退款" );
			expirerefund.setText("不支持过期退款" );
			sevenrefund.setCompoundDrawables(drawable, null, null, null);
			expirerefund.setCompoundDrawables(drawable, null, null, null);
		}
		
		PartnerTitle.setText(teaminfo.getPartnertitle());
		PartnerAddress.setText(teaminfo.getPartneraddress());
		// When Session is null, the partner distance view is left untouched.
		if (Session.getSession() != null)
		{
			Mlocation = (BDLocation) Session.getSession().get("Mlocation");
			if(teaminfo.getPartnerpoint() != null && !teaminfo.getPartnerpoint().equals("") && Mlocation != null){
				// The stored point is split into two numbers; the first is paired with the device
				// latitude and the second with the longitude, and the result is shown with a "km"
				// suffix.
				Double[] point = CommonTools.StringToPoint(teaminfo.getPartnerpoint());
				Double distance = CommonTools.getDistatce(point[0], Mlocation.getLatitude(),point[1], Mlocation.getLongitude()	);
				PartnerPoint.setText(distance + "km");
			}else{
				PartnerPoint.setText(teaminfo.getPartnerpoint());
			}
		}
		
		PartnerMobile.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Uri callnumber = Uri.parse("tel:" + teaminfo.getPartnermobile()); 
				Intent intent = new Intent(Intent.ACTION_DIAL, callnumber);
				startActivity(intent);
			}});
		
		mainimage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(TeamInfoActivity.this, TeamInfoImageActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imagelist", teaminfo.getimageList());
				i.putExtras(bundle);
				startActivity(i);
			}});
		
		detailUrl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(TeamInfoActivity.this, TeamInfoDetailActivity.class);
				
				Bundle bundle = new Bundle();

				if(teaminfo.getTeamtype().equals(GlobalPara.teamType.point.toString())){
					bundle.putString("team_price",String.valueOf(teaminfo.getTeamscore()));
				}else{
					bundle.putString("team_price",String.valueOf(teaminfo.getTeam_price()));
				}
				bundle.putString("market_price",String.valueOf(teaminfo.getMarket_price()));
				bundle.putString("detailurl", teaminfo.getDetailurl());
				bundle.putString("teamid", teaminfo.getId());
				i.putExtras(bundle);
				startActivity(i);
			}});
		
		btn_buy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				UserLogin user = (UserLogin)Session.getSession().get("user");
				if(user == null){
					Toast.makeText(TeamInfoActivity.this, "请先登录", Toast.LENGTH_LONG).show();
					Intent intent=new Intent(TeamInfoActivity.this, UserLoginActivity.class);
					startActivity(intent);
				}else{
					JudgeTeamDAO judgeTeamDAO = new JudgeTeamDAO();
					// The deal id must parse as an int. A null JudgeTeam makes the click do
					// nothing; flag 1 allows the order, and any other flag shows the server's
					// message.
					JudgeTeam judgeTeam = judgeTeamDAO.getJudgeTeam(user.getUserid(), Integer.parseInt(teaminfo.getId()));
					if(judgeTeam != null){
						if(judgeTeam.getFlag() == 1){
							Intent i = new Intent();
							i.setClass(TeamInfoActivity.this, OrderSubmitActivity.class);
							Session.getSession().put("teaminfo", teaminfo);
							startActivity(i);
						}else{
							Toast.makeText(TeamInfoActivity.this, judgeTeam.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				}
			}});
		
		// When DateConvert produced the expired label, the buy button is made unclickable.
		if(time.getText().equals("已过期")){
			btn_buy.setClickable(false);
		}
		relationTeamAdapter = new RelationTeamAdapter(TeamInfoActivity.this, teaminfo.getItems());
		lvRelated_team_list.setAdapter(relationTeamAdapter);
		
		ViewGroup.LayoutParams lp = lvRelated_team_list.getLayoutParams();
		// 根据子项数量计算列表高度
		lp.height = relationTeamAdapter.getCount() * 120;
		lvRelated_team_list.setLayoutParams(lp);
		
		lvRelated_team_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Opens a new instance of this same activity for the chosen related deal instead
				// of reloading the current one.
				Team team = teaminfo.getItems()[position];
				
				Intent i = new Intent();
				i.setClass(TeamInfoActivity.this, TeamInfoActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("teamid", team.getId());
				
				i.putExtras(bundle);
				
				startActivity(i);
			}});
		
		//滚动到顶部
		 team_info_scrollview.smoothScrollTo(0, 0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.team_info, menu);
		return true;
	}
	
	/**
	 * Runs with no parameters; the deal id comes from the outer teamid field.
	 */
	class MyTask extends AsyncTask<TeamInfo, Integer, TeamInfo> {

		@Override
		protected TeamInfo doInBackground(TeamInfo... params) {
			// Any exception is swallowed and returns null, never a partly built object, so a failed
			// fetch, or an answer that is not read in full, leaves the screen unfilled.
			TeamInfo teamInfo = null;
			
	    	try {
					byte[] data = CommonTools.getWebData(teamInfourl + "&teamId=" + teamid);
					Log.v(TAG, "teamId - " + teamid);
					String json = new String(data);
					JSONObject jsonObject = new JSONObject(json);
					// The whole JSON text goes through CommonTools.ExchangeCase before it is
					// mapped onto TeamInfo. imageList is then read from the original, unconverted
					// object.
					String jsonitem = CommonTools.ExchangeCase(jsonObject.toString());
					teamInfo = (TeamInfo)JsonUtil.jsonToBean(jsonitem, TeamInfo.class);
					ArrayList<String> imagelist = new ArrayList<String>();
					JSONArray jsonArray = jsonObject.getJSONArray("imageList");
				    for(int i =0 ;i < jsonArray.length();i++){
				    	imagelist.add(i, jsonArray.getString(i));
				    	// The list is assigned inside the loop, so an empty "imageList" array
				    	// leaves whatever jsonToBean set.
				    	teamInfo.setimageList(imagelist);
					}
	    	  } catch (Exception e) {
	           e.printStackTrace();
	           teamInfo = null;
	    	 	}
			
			return teamInfo;
		}
		
		@Override
		protected void onPostExecute(TeamInfo result) {
			super.onPostExecute(result);
			
			
			if(result != null){
				fillData(result);
				//填充分享数据
				shareTitle = result.getProduct();
				shareContent = (result.getDetailurl() == null ? "http://www.teamdeals.example" : result.getDetailurl()) + ">>>" + (result.getTitle() == null ? "团购网" : result.getTitle());
				shareImageURL = result.getImage();
			}
			
			//set share click event
			TextView share = (TextView)findViewById(R.id.team_info_share);
			share.setOnClickListener(TeamInfoActivity.this);
			
			TextView back = (TextView)findViewById(R.id.team_info_back);
			back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TeamInfoActivity.this.finish();
				}});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 分享
		case R.id.team_info_share:
			// Sharing needs a logged-in user; without one the login screen opens with request code
			// 1.
			UserLogin user = (UserLogin) Session.getSession().get("user");
			if (user != null) {
				ShareInfo info = new ShareInfo();
				info.setTitle(shareTitle != null ? shareTitle : "");
				info.setContent(shareContent);
				info.setImageUrl(shareImageURL != null ? shareImageURL : "");
				info.setTitleUrl("http://www.teamdeals.example/team.aspx?id="
						+ teamid);
				info.setUrl("http://www.teamdeals.example/team.aspx?id=" + teamid);
				CommonTools.ShareWeibo(this, info);
			} else {
				// 跳转到登录页面
				Intent intent = new Intent(this, UserLoginActivity.class);
				startActivityForResult(intent, 1);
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
		// Balances ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
		Log.v(TAG, "onDestroy");
		this.finish();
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
