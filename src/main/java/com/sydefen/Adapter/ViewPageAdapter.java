/*
 * Pages ad images through a ViewPager that reports a near-endless count and maps each page
 * position onto the ad array by remainder. Each page is a new ImageView with the ad's cached
 * bitmap as its background. Tapping a page opens a web page screen or a deal screen, depending on
 * the ad's type. Pages are added to the pager when created and removed when the pager destroys
 * them.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.sydefen.Activity.AdwertiseActivity;
import com.sydefen.Activity.TeamInfoActivity;
import com.sydefen.DAO.GetAdvListByTypeListItemDAO;
import com.sydefen.commonTools.ImageFileCache;

public class ViewPageAdapter extends PagerAdapter{
	  // 上下文  
	  private Context m_Context;  
	  
	  /**
	   * Public and read by getCount and instantiateItem on every call.
	   */
	  public GetAdvListByTypeListItemDAO[] m_AdvListItem;
	
	  
	  public ViewPageAdapter(Context context,GetAdvListByTypeListItemDAO[] itemlist) {  
          m_AdvListItem = itemlist;
		  m_Context = context;  
	  }  
	  
	  @Override  
	  public void finishUpdate(View container) {  
	  }  
	  
	  @Override  
	  public int getCount() {  
		  // The huge count lets swiping continue far past the last ad, and an empty array yields
		  // zero pages, so the remainder below is never taken by zero.
		  return m_AdvListItem.length == 0 ? 0 : Integer.MAX_VALUE;
	  }  
	  
	  @Override  
	  public Object instantiateItem(View container, int position) {  
		  // Wraps the position onto the array: with 3 ads, position 7 shows ad 7 % 3 = 1.
		  final GetAdvListByTypeListItemDAO dao = m_AdvListItem[position % m_AdvListItem.length];
		  ImageView adimgView = new ImageView(m_Context);
		  Bitmap bitmap = ImageFileCache.getInstance().getBitmap(dao.getImageUrl(),false);
		  // The page gets the image when it could be had; either way it is added and opens its ad.
		  if(bitmap != null)
			  adimgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		  ((ViewPager)container).addView(adimgView, 0);
		  adimgView.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  // Type 2 opens AdwertiseActivity with a "weburl" extra, and any other type opens
				  // TeamInfoActivity with a "teamid" extra.
				  if (dao.getAdvertiseType() == 2) {
					  Intent intent = new Intent(m_Context, AdwertiseActivity.class);
					  Bundle bundle = new Bundle();
					  bundle.putString("weburl", dao.getWebUrl() + "");
					  intent.putExtras(bundle);
					  m_Context.startActivity(intent);
				  } else {
					  Intent intent = new Intent(m_Context, TeamInfoActivity.class);
					  Bundle bundle = new Bundle();
					  bundle.putString("teamid", dao.getTeamId() + "");
					  intent.putExtras(bundle);
					  m_Context.startActivity(intent);
				  }
			  }
		  });
	    return adimgView;  
	  }  
	  
	  @Override  
	  public void startUpdate(View container) {  
	  }  
	  
	  @Override  
	  public boolean isViewFromObject(View view, Object object) {  
	    // instantiateItem returns the view itself as the page key, so an identity check is enough.
	    return view == object;
	  }  
	  
	  @Override  
	  public void destroyItem(View container, int position, Object object) {  
		  ((ViewPager)container).removeView((View) object);
	  }  
	  
	  @Override  
	  public Parcelable saveState() {  
		  // Nothing is saved, and restoreState ignores what it is given.
		  return null;  
	  }
	  
	  @Override  
	  public void restoreState(Parcelable state, ClassLoader loader) {  
	  }
}
