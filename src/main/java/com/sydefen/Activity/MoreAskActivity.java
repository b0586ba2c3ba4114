/*
 * Lets a logged-in user submit a suggestion and lists the suggestions they sent before. In
 * onCreate, the "user" entry is read from Session. Only when that entry is present does initView
 * wire the submit button and getComment fill the list, so without a session the button does
 * nothing. A submit tap shows a progress dialog and starts a worker thread that calls submit(),
 * which stores the server reply in askInfo. The worker then posts 1 or 0 to a Handler made on the
 * main thread, which closes the dialog and shows a success, server or network message.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.sydefen.Adapter.AskItemAdapter;
import com.sydefen.DAO.AddAskDAO;
import com.sydefen.DAO.AskListDAO;
import com.sydefen.Model.AskInfo;
import com.sydefen.Model.Info;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

public class MoreAskActivity extends Activity implements View.OnClickListener{
	UserLogin userLogin;
	public EditText content;
	public Button submitButton;
    public ListView askListView;
    
    AskListDAO askListDAO=new AskListDAO();
    Info info=new Info();
    private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_ask);
		try {
			// Replaces the process-wide default handler for uncaught exceptions, labelled with the
			// app version; if reading the version throws, the error is only printed and setup
			// continues.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交建议,请稍候...");
		// May be null. It is read once here and kept for the life of the activity, not re-read on
		// resume.
		userLogin=(UserLogin) Session.getSession().get("user");
		initView();
		if (userLogin!=null) {
			getComment();
		}
	}
	
    public void initView(){
    	content=(EditText)findViewById(R.id.Content);
		submitButton=(Button)findViewById(R.id.submit);
		askListView=(ListView) findViewById(R.id.asklist);
		if (userLogin!=null) {
			submitButton.setOnClickListener(this);
		}
    }
    
    public void getComment(){
	  // Runs synchronously in onCreate and replaces the initial empty Info; when the returned list
	  // is empty no adapter is set and the list stays blank.
	  info=askListDAO.getAskList(userLogin.getUserid());
	  if (info.getItems().size()!=0) {
		AskItemAdapter askItemAdapter=new AskItemAdapter(this,info.getItems());
		askListView.setAdapter(askItemAdapter);
	  }
   }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.more, menu);
		return true;
	}
	
	/**
	 * Written by submit() on the worker thread and read by the handler after the result message
	 * arrives; null there means no reply came back.
	 */
	AskInfo askInfo;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:{
			progressshow();
			break;
		}
		}
		
	}
	//定义一个进程条
	private void progressshow(){
	    	
	    	/* 显示 ProgressDialog */
		 progressDialog.show();
	    	// progressshow runs from onClick on the main thread, so this Handler binds to the main
	    	// Looper and handleMessage can touch the dialog and show toasts.
	    	Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what==1) {
	    		    	progressDialog.cancel();
	    		    	Toast.makeText(MoreAskActivity.this,"提交成功！感谢您提出的宝贵意见，我们会尽快反馈！", Toast.LENGTH_LONG).show();
				}else{
					// A failure with a non-null askInfo means the server answered with a flag
					// other than 1, so its own message is shown instead of the network text.
					if(askInfo!=null){
		    				Toast.makeText(MoreAskActivity.this,askInfo.getMsg(), Toast.LENGTH_LONG).show();
		    		    }else{
		    			Toast.makeText(MoreAskActivity.this, "网络连接异常，请检查您的网络设置。", Toast.LENGTH_LONG).show();
		    		}
					progressDialog.cancel();
				}
			}

		};

		new Thread(){
			public void run() {
				// This gives the worker thread a Looper. It is quit once the message is sent, so
				// Looper.loop() returns and the thread ends.
				Looper.prepare();
	    	    	
	    	    	// submit() reads the EditText text from this worker thread and blocks on the
	    	    	// DAO call.
	    	    	Boolean flag=submit();
	    	    	Message m = new Message();
					if (flag) {
						m.what=1;
					}else{
						m.what=0;
					}
					mHandler.sendMessage(m);
					Looper.myLooper().quit();
					Looper.loop();
			};
		}.start();
    }
   
  public Boolean  submit(){
	  AddAskDAO addAskDAO=new AddAskDAO();
	  askInfo=addAskDAO.getAskInfo(userLogin.getUserid(),content.getText().toString());
	  // Only a reply whose flag is exactly 1 counts as success: a reply with flag 0, or no reply
	  // at all, returns false and the worker sends what=0.
	  if (askInfo!=null && askInfo.getFlag()==1) 
		   return true;
	  else
		  return false;
  }
  
  @Override
  protected void onPause() {
	super.onPause();
	// Each screen reports pause and resume to the analytics agent in pairs.
	MobclickAgent.onPause(this);
  }
  

  @Override
  protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
  }
}
