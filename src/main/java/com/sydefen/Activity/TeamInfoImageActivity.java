/*
 * Shows a full-screen, swipeable viewer for a list of image keys passed in the launching Intent
 * under "imagelist". Each bitmap is fetched from the shared ImageFileCache and shown in an
 * ImageSwitcher. The touch listener records where a press starts and ends, and a horizontal move
 * of more than 100 pixels steps one page back or forward. The current 1-based page number is kept
 * only as the text of the image_page label, which the listener reads and rewrites on each swipe.
 * The click listener compares the same two recorded x positions and closes the screen when they
 * are equal.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.ImageFileCache;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * makeView supplies the ImageViews the switcher alternates between, so setFactory must run before
 * the first setImageDrawable.
 */
public class TeamInfoImageActivity extends Activity implements ViewSwitcher.ViewFactory {
	ImageSwitcher imageSwitcher;
	ArrayList<String> imagelist;
	/**
	 * Set by the touch listener and read by the click listener, which sees them after the release
	 * has been recorded.
	 */
	int downX=0;
	int upX=0;
	int currentpage=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_info_imagelist);
		//异常捕获
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//管理Activity
		MyApplication.getInstance().addActivity(this);
		
		// The launching Intent must carry this extra with at least one entry, because get(0) below
		// would fail on an empty list.
		imagelist=this.getIntent().getExtras().getStringArrayList("imagelist");
		
		imageSwitcher = (ImageSwitcher)findViewById(R.id.team_info_imageswitch);
		imageSwitcher.setFactory(this);  
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(TeamInfoImageActivity.this,  
                android.R.anim.fade_in));  
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(TeamInfoImageActivity.this,  
                android.R.anim.fade_out)); 
		
		// The list is 0-based while the page label is 1-based, so page n always shows
		// imagelist.get(n - 1).
		Drawable cur=new BitmapDrawable(ImageFileCache.getInstance().getBitmap(imagelist.get(0)));
		imageSwitcher.setImageDrawable(cur);
		final TextView imagecount=(TextView)this.findViewById(R.id.image_count);
		final TextView	view=(TextView)this.findViewById(R.id.image_page);
		imagecount.setText(String.valueOf(imagelist.size()));
		/**监听触屏事件*/
		View.OnTouchListener touchlistener=new View.OnTouchListener(){   
               @Override   
               public boolean onTouch(View v, MotionEvent event){ 
            	   TextView view=(TextView)findViewById(R.id.image_page);
            	   // The label must hold an integer, or parseInt throws on the first touch.
            	   int currentpage=Integer.parseInt(view.getText().toString());
            	   if(event.getAction()==MotionEvent.ACTION_DOWN){
            		   downX=(int)event.getX();
            		   // Returning false lets the view's own touch handling run, and that handling
            		   // fires the click listener on release.
            		   return false; 
            	   }else if(event.getAction()==MotionEvent.ACTION_UP){
            		   upX=(int)event.getX();
            		   // A rightward drag of more than 100 pixels means the previous page. For
            		   // example, down at 300 and up at 450 gives 150, which is over 100.
            		   if(upX-downX>100){//上一页
            			   Log.e("log", upX+"-"+downX);
            			   imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(TeamInfoImageActivity.this,  
            		                android.R.anim.slide_in_left)); 
           					imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(TeamInfoImageActivity.this,  
           		                android.R.anim.slide_out_right)); 
           						currentpage=currentpage-1;
		   					  // On page 1 the value becomes 0 and the release is consumed, so the
		   					  // image and label stay the same and no click fires.
		   					  if(currentpage<1)//当是第一页时
		   						  return true;
		   					  // For example, from page 3 the value becomes 2, which shows
		   					  // imagelist.get(1).
		   					  Drawable cur=new BitmapDrawable(ImageFileCache.getInstance().getBitmap(imagelist.get(currentpage-1)));
		   					  imageSwitcher.setImageDrawable(cur);
		   					  TextView view1=(TextView)findViewById(R.id.image_page);
		   					  view1.setText(String.valueOf(currentpage));
            		   }else if(downX-upX>100){//下一页
            			   Log.e("log", downX+"-"+upX+"下一页");
            			  imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(TeamInfoImageActivity.this,  
          		                android.R.anim.slide_in_left)); 
            		   		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(TeamInfoImageActivity.this,  
      		                android.R.anim.slide_out_right)); 
      						currentpage=currentpage+1;
      						 // Past the last page the release is also consumed without any change,
      						 // which mirrors the page 1 case.
      						 if(currentpage>imagelist.size())//当是最后一页时
      							 return true;
	   					  Drawable cur=new BitmapDrawable(ImageFileCache.getInstance().getBitmap(imagelist.get(currentpage-1)));
	   					  imageSwitcher.setImageDrawable(cur);
	   					  TextView view2=(TextView)findViewById(R.id.image_page);
	   					  view2.setText(String.valueOf(currentpage));
            		   }
            	   }
            	   // Moves of 100 pixels or less fall through here unconsumed, so onClick still
            	   // runs and treats them as swipes unless the two positions match exactly.
            	   return false;   
               }   
           }; 
           imageSwitcher.setOnTouchListener(touchlistener); 
		/**监听点击事件*/	
          imageSwitcher.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The equality is exact, so a tap that drifts by even one pixel only logs and does
				// not close the screen.
				if(downX==upX){
					Log.e("log","点击事件触发");
						finish();
				}else{
					Log.e("log","图片切换事件触发");
				}
			}
           	
           });
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.team_info, menu);
		return true;
	}
	@Override
	public View makeView() {
		ImageView iv=new ImageView(this);
		// FIT_XY stretches each image to fill the switcher and ignores its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new ImageSwitcher.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return iv;
	}
	/*友盟统计*/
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
