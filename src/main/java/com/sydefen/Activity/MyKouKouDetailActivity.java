/*
 * Shows the coupons of one order, together with the product and title of the team they belong to.
 * onCreate starts a worker thread that runs loadData, which fetches the coupon list for the
 * "orderid" extra and then the team info for the first coupon's team_id, storing both in fields.
 * The worker then sends 1 on success or 2 on failure to mMainHandler. On the main thread the
 * handler either calls initView, which binds those fields to the views and the adapter, or shows a
 * load-failure toast.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.Adapter.MyKoukouJuanAdapter;
import com.sydefen.DAO.CouponListByOrderIdDAO;
import com.sydefen.DAO.TeamInfoDAO;
import com.sydefen.Model.CouponListByOrderId;
import com.sydefen.Model.TeamInfo;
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
public class MyKouKouDetailActivity extends Activity {
	
    protected static final int MSG_SHOW_LAYOUT = 10;  
    /**
     * Starts as an empty TeamInfo and is replaced on the worker thread by loadData before message
     * 1 is sent.
     */
    TeamInfo teamInfo=new TeamInfo();

	String koukoujuan="";
	/**
	 * Each entry is a map of one coupon's fields; the first must hold a "team_id" key, and the
	 * whole list is handed to the adapter in initView.
	 */
	List<Map<String, Object>> couponItems = new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useraccount_mykoukou_detail_header);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
            	Looper.prepare();
                try {
					// loadData logs and rethrows a failure, so a failed load sends 2 and only a
					// loaded order reaches initView.
					loadData();

                    Message msg = mMainHandler.obtainMessage(1);
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = mMainHandler.obtainMessage(2);
                    msg.sendToTarget();
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
	}
	 public void loadData() throws Exception {
		 try {
			 // Needs an "orderid" extra holding a decimal integer such as "1024". Anything else
			 // makes parseInt throw, which is logged and rethrown below.
			 String orderId = this.getIntent().getExtras().getString("orderid");	
			 CouponListByOrderIdDAO dao = new CouponListByOrderIdDAO();
			 CouponListByOrderId userItemlist= new CouponListByOrderId();
			 // The DAO call runs on the worker thread, so blocking here does not hold up the UI.
			 userItemlist=dao.getCouponListByOrderId(Integer.parseInt(orderId));
			 
			 couponItems=userItemlist.getItems();
	
			 
			 // The team id is appended as a teamId query parameter, so a first coupon with team_id
			 // 57 requests this address followed by "&teamId=57".
			 String teamInfourl="http://api.example/Team/TeamInfo.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
			 TeamInfoDAO teamdao = new TeamInfoDAO();
			 // An order with no coupons throws on get(0) after couponItems is already set.
			 teamInfo=teamdao.getTeamInfo(teamInfourl+"&teamId="+couponItems.get(0).get("team_id").toString());
		} catch (Exception e) {
			Log.v("koukoudetail", e.toString());
			throw e;
		}
	}

	/**
	 * This touches views, so it runs only from mMainHandler on the main thread. Clicking the
	 * package entry calls teamInfo.getId().toString().
	 */
	public void initView(){
		TextView product=(TextView) findViewById(R.id.mykoukoudetail_product);
		product.setText(teamInfo.getProduct());
		
		TextView title=(TextView) findViewById(R.id.mykoukoudetail_teaminfo_title);
		title.setText(teamInfo.getTitle());
		ListView koukoujuanDetail=(ListView) findViewById(R.id.mykoukoudetail);
		// The adapter gets the couponItems list loaded by loadData, with one row per coupon map.
		final 	MyKoukouJuanAdapter myKoukouJuanAdapter=new MyKoukouJuanAdapter(this, couponItems);
		koukoujuanDetail.setAdapter(myKoukouJuanAdapter);
		myKoukouJuanAdapter.notifyDataSetChanged();
		TextView taoCan=(TextView) findViewById(R.id.koukoujuan_detail);
		taoCan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyKouKouDetailActivity.this, TeamInfoActivity.class);
				Bundle bundle=new Bundle();
				// The team id is passed as a string under "teamid", the key TeamInfoActivity is
				// started with here.
				bundle.putString("teamid", teamInfo.getId().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	 	TextView back=(TextView) findViewById(R.id.koukouquan_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    /**
     * Created by the field initializer while the activity is constructed on the main thread, so it
     * is bound to the main Looper before the worker starts. Values other than 1 and 2 are ignored.
     */
    private Handler mMainHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 1:  
                initView();  
                break;  
            case 2:  
                Toast.makeText(MyKouKouDetailActivity.this, "加载失败，请检查网络", Toast.LENGTH_LONG).show();  
                break;  
            }  
        }  
	};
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
