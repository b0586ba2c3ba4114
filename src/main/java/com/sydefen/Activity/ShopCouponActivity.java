/*
 * Shows one shop coupon and lets a logged-in user download it. onCreate takes a "teamid" extra,
 * URL-encodes it onto url, and fetches the coupon on a worker thread. mUIHandler fills the text
 * views from the first returned row and keeps that row's id in ShopCouponId. The download button
 * sends a user with no session to UserLoginActivity. Otherwise it requests an order from downurl
 * with the coupon id, the edview text and the user id, and on a positive flag opens
 * ShopCouponOrderDetailActivity.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.DAO.ShopCouponDAO;
import com.sydefen.Model.Info;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopCouponActivity extends Activity implements View.OnClickListener{


	private static final String TAG = "ShopCouponActivity";

	/**
	 * A null fetch result is sent as WHAT_DID_ERROR, which mUIHandler ignores through its default
	 * case, so the views stay unchanged.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_ERROR = 3;
    
    private TextView cshopname,ctitle,ctime,ccontent,cnum;
    private Button btn;
    private AlertDialog dialog;
    private EditText edview;
    
    private List<Map<String, Object>> mListItems;
 	/**
 	 * Ends with "Id=", so the encoded team id is appended directly.
 	 */
 	private String url = "http://api.coupon-service.example/shop/ShopCouponInfo.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN&Id=";
 	private String downurl = "http://api.coupon-service.example/shop/ShopCouponAddCouponOrder.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
 	Info info = new Info();
 	ShopCouponDAO shopCouponDAO = new ShopCouponDAO();
 	private String teamId;
 	/**
 	 * Set only after details load; until then it is null and encodeParam sends it as "null".
 	 */
 	private String ShopCouponId;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_coupon_detail);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//activity队列
		MyApplication.getInstance().addActivity(this);
		
		//挂载控件
	    TextView back = (TextView) findViewById(R.id.back);
	    back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				ShopCouponActivity.this.finish();			
			}
		});
	    
	    cshopname = (TextView)findViewById(R.id.coupon_title);
	    ctitle = (TextView)findViewById(R.id.coupon_context);
	    ctime = (TextView)findViewById(R.id.coupon_expire);
	    ccontent = (TextView)findViewById(R.id.coupon_detail);
	    cnum = (TextView)findViewById(R.id.coupon_num);
	    btn = (Button)findViewById(R.id.coupon_download);
	    btn.setOnClickListener(this);
	    edview = new EditText(this);

	    Bundle bundle = this.getIntent().getExtras();
	    // Without extras or a "teamid" nothing is fetched and the views keep their layout text.
	    if(bundle!=null&&bundle.getString("teamid")!=null){
	    	teamId = bundle.getString("teamid");
	    	loadData(url+encodeParam(teamId));
	    }
	}
	
	
	  /**
	   * Created on the main thread, so the text views can be set here.
	   */
	  private Handler mUIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_DID_LOAD_DATA:
					if(msg.obj!=null){
						
						//提取info信息
						try{
							info = (Info)msg.obj;
							//提取items信息
			    			mListItems = info.getItems();
			    			// Only the first row is shown; an empty list leaves every view as it
			    			// was.
			    			if(mListItems.size()>0){
			    				cshopname.setText(mListItems.get(0).get("shopname").toString());
			    				ctitle.setText(mListItems.get(0).get("title").toString());
			    				ctime.setText("有效期:"+mListItems.get(0).get("starttime").toString()+"至"+mListItems.get(0).get("endtime").toString());	
			    				ccontent.setText(mListItems.get(0).get("content").toString());	
			    				cnum.setText(mListItems.get(0).get("browsernum").toString()+"人下载");
			    				ShopCouponId = mListItems.get(0).get("id").toString();
			    			} 						
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
				
			}		
		};
		
		private void loadData(final String path){
			new Thread(new Runnable(){			
				@Override
				public void run() {
						Message msg;
						info = shopCouponDAO.getShopCoupon(path);
						if(info!=null){
			    			msg=mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			    			msg.obj = info;
						}else{
							msg=mUIHandler.obtainMessage(WHAT_DID_ERROR);
							msg.obj = info;
						}				
						msg.sendToTarget();
				}
			}).start();
		}
		
		@Override
		public void onClick(View v) {
			// The session's "user" entry decides whether the user is logged in.
			UserLogin user = (UserLogin) Session.getSession().get("user");
			//是否登录
			if (user == null) {
				Intent userintent = new Intent(this, UserLoginActivity.class);
				startActivityForResult(userintent, 1);
			} else{
				//提交Coupon下载
				String downloadUrl = downurl+"&ShopCouponId="+encodeParam(ShopCouponId)+"&mobile="+encodeParam(edview.getText())+"&userId="+encodeParam(user.getUserid());
				try{
					// The request runs on the calling thread, here the UI thread, and the reply is
					// decoded with the platform default charset.
					byte[] data = CommonTools.getWebData(downloadUrl);
					String resultStr = new String(data);  
					JSONObject jsonObject = new JSONObject(resultStr);
					String toast = jsonObject.getString("msg");
					
					// A positive flag means success and is also the order id: flag 57 is passed on
					// as "57".
					if(jsonObject.getInt("flag")>0){
						Toast.makeText(ShopCouponActivity.this, toast, Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ShopCouponActivity.this,ShopCouponOrderDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("Id", ShopCouponId);
						bundle.putString("ShopCouponOrderId", String.valueOf(jsonObject.getInt("flag")));
						intent.putExtras(bundle);
						startActivity(intent);
					}else if(toast!=null&&toast.trim().length()>0){
						Toast.makeText(ShopCouponActivity.this, toast, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(ShopCouponActivity.this, "优惠券下载失败", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){
					Toast.makeText(ShopCouponActivity.this, "优惠券下载失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

		}
		

		/**
		 * Encodes any value for a query string: null becomes "null", and "a b&c" becomes
		 * "a+b%26c".
		 */
		private static String encodeParam(Object value) {
			try {
				return URLEncoder.encode(String.valueOf(value), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch exists only to satisfy
				// the checked exception.
				return "";
			}
		}

		@Override
		protected void onPause() {
			
			super.onPause();
			// Umeng session tracking is paired with the pause and resume lifecycle.
			MobclickAgent.onPause(this);
		}
		@Override
		protected void onResume() {
			
			super.onResume();
			MobclickAgent.onResume(this);
		}
		
}
