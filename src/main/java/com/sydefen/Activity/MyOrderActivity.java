/*
 * An account hub that shows the user's name, balance and score, and sends each tapped entry to its
 * feature screen, or to the login screen when the session has no user. refreshView reads the
 * session and, for a logged-in user, fetches the money and score synchronously. It runs in
 * onCreate, in every onResume and after a REQUEST_REFRESH_DATA result. initView must run before
 * refreshView because refreshView writes to the text views that initView looks up.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sydefen.DAO.UserMoneyDAO;
import com.sydefen.Model.UserLogin;
import com.sydefen.Model.UserMoney;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

public class MyOrderActivity extends Activity implements View.OnClickListener{

    private static final String CACHDIR = "UserAccount";
    /**
     * Tag for the lifecycle log written in onCreate.
     */
    private static final String TAG = "MyOrderActivity";
    
   
	private TextView username;
	private TextView tusermoney;
	private TextView tuserscore;
	
	/**
	 * Only the ordinal is sent as the request code: REQUEST_REFRESH_DATA is 0, and
	 * onActivityResult maps it back through values().
	 */
	public static enum REQUEST_CODE{
		REQUEST_REFRESH_DATA;
	}

	private UserLogin user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		setContentView(R.layout.my_order);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		View accountDetailView = findViewById(R.id.myorder_detail);
		accountDetailView.setOnClickListener(this);
		initView();
		refreshView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.myorder_detail:
			// user is the session value cached by the last refreshView, not a live lookup. It is
			// re-read in onCreate, onResume and after a result.
			if(user!=null){
				// The account screen is also started for a result, so returning from it triggers a
				// refresh through onActivityResult.
				startActivityForResult(new Intent(this, UserAccountActivity.class),REQUEST_CODE.REQUEST_REFRESH_DATA.ordinal());
		    }else{
		       	startActivityForResult(new Intent(this, UserLoginActivity.class),REQUEST_CODE.REQUEST_REFRESH_DATA.ordinal());
		        }
			break;
		case R.id.noused_order:
			if(user!=null){
		       	// Started without a result; the figures are still refreshed when this activity
		       	// resumes.
		       	startActivity(new Intent(this, MyOrderDetailActivity.class));
		    }else{
		       	// Login is always started for a result, so a sign-in made there is picked up by
		       	// refreshView on return.
		       	startActivityForResult(new Intent(this, UserLoginActivity.class),REQUEST_CODE.REQUEST_REFRESH_DATA.ordinal());
		        }
			break;
		case R.id.nopaid_order:
			if(user!=null){
		       	startActivity(new Intent(this, MyOrderUnpayActivity.class));
		    }else{
		       	startActivityForResult(new Intent(this, UserLoginActivity.class),REQUEST_CODE.REQUEST_REFRESH_DATA.ordinal());
		        }
			break;
		case R.id.mykoukou_order:
			if(user!=null){
		       	  startActivity(new Intent(this, MyOrderKoukouActivity.class));
		    }else{
		       	 startActivityForResult(new Intent(this, UserLoginActivity.class),REQUEST_CODE.REQUEST_REFRESH_DATA.ordinal());
		        }
			break;
		case R.id.rl_qianbao:
			if(user!=null){
		       	  startActivity(new Intent(this, WalletActivity.class));
		    }else{
		       	 startActivityForResult(new Intent(this, UserLoginActivity.class),REQUEST_CODE.REQUEST_REFRESH_DATA.ordinal());
		        }
			break;
		case R.id.myorder_point_rewards_item:
			if(user!=null){
		       	  startActivity(new Intent(this, MyOrderPointRewardsActivity.class));
		    }else{
		       	 startActivityForResult(new Intent(this, UserLoginActivity.class),REQUEST_CODE.REQUEST_REFRESH_DATA.ordinal());
		        }
			break;
		case R.id.chectout_quan_item:
			if(user!=null){
		       	  startActivity(new Intent(this, YanQuanChaXunActivity.class));
		    }else{
		       	 startActivityForResult(new Intent(this, UserLoginActivity.class),REQUEST_CODE.REQUEST_REFRESH_DATA.ordinal());
		        }
			break;

		default:
			break;
		}
		
	}

	
	public void initView(){
		username=(TextView)findViewById(R.id.useraccountname);
		tusermoney=(TextView)findViewById(R.id.usermoney);
		tuserscore=(TextView)findViewById(R.id.userscore);
		View unusedOrderView = findViewById(R.id.noused_order);
		View unpaidOrderView = findViewById(R.id.nopaid_order);
		View koukouOrderView = findViewById(R.id.mykoukou_order);
		View checkCouponView = findViewById(R.id.chectout_quan_item);
		View walletView = findViewById(R.id.rl_qianbao);
		View orderHead = findViewById(R.id.order_head);
	
		unusedOrderView.setOnClickListener(this);
		unpaidOrderView.setOnClickListener(this);
		koukouOrderView.setOnClickListener(this);
		checkCouponView.setOnClickListener(this);
		walletView.setOnClickListener(this);
		findViewById(R.id.myorder_point_rewards_item).setOnClickListener(this);
		orderHead.setClickable(true);
		orderHead.setFocusable(true);
		orderHead.setOnClickListener(this);
	}

	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Every request started here uses ordinal 0, so requestCode must be a valid REQUEST_CODE
        // ordinal for this lookup. Because onActivityResult runs before onResume, a returning
        // result refreshes the view twice.
        switch (REQUEST_CODE.values()[requestCode]) {  
        case REQUEST_REFRESH_DATA:  
            refreshView();
        	break;  
        default:  
            break;  
        }  
    }
    
    private void refreshView() {
        // These defaults are shown when logged out or when the fetch fails; string concatenation
        // renders them as "0.0元" and "0".
        float usermoney = 0;
    	int userscore = 0;
         user =(UserLogin)Session.getSession().get("user"); 
         if(user==null){
        	 tusermoney.setText(usermoney+"元");
             tuserscore.setText(userscore+"");
         	 username.setText("点击登录");
         }else{
             username.setText(user.getUserName());
             try {
                 // Runs on the calling thread and waits for the DAO call. Any exception, including
                 // a null UserMoney making getMoney throw, is caught before either field is
                 // assigned, so both stay 0.
                 UserMoney userMoney = new UserMoneyDAO().getUserMoney(user.getUserid());
                 usermoney = userMoney.getMoney();
                 userscore = userMoney.getUserscore();
             } catch (Exception ex) {
            	 ex.printStackTrace();
             }
        	 tusermoney.setText(usermoney+"元");
             tuserscore.setText(userscore+"");
         }
		
	}
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	  @Override
	    protected void onResume() {
	    	super.onResume();
	    	// Re-reads the session on each resume, so logging in or out elsewhere shows up when
	    	// the user returns here.
	    	refreshView();
	    	MobclickAgent.onResume(this);
	    }
}
