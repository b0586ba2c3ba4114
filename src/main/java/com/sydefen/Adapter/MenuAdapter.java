/*
 * Builds a fixed menu of TextView items, each an icon above a label. The constructor creates every
 * item up front from parallel arrays of off icons, on icons and labels. SetFocus restyles them so
 * the chosen item shows its on icon, white text and the selection background, while all others
 * show their off icon in gray. getView hands out these same prebuilt views.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MenuAdapter extends BaseAdapter {

	 private Context mContext;

	 private String[] text;
	 /**
	  * The length comes from picOffIds; text and picOnIds must be at least as long, or the
	  * constructor or SetFocus throws ArrayIndexOutOfBoundsException.
	  */
	 private TextView[] Items;
	 private int[] picOnIds;
	 private int[] picOffIds;
	 private View[] splitViews;
	 private int selResId;
	 public MenuAdapter(Context context, int[] picOffIds, int[] picOnIds, String[] text, int width, int height,int selResId) {
		 mContext = context;
		 this.selResId=selResId;
		 this.picOnIds = picOnIds;
		 this.picOffIds = picOffIds;
		 this.text = text;
		 Items=new TextView[picOffIds.length];
		 for(int i=0;i<picOffIds.length;i++){
			 Items[i]=new TextView(mContext);
			 Items[i].setLayoutParams(new AbsListView.LayoutParams(width, height));
		     // Vertical padding is a tenth of the height, e.g. 10 px each for a height of 100, and
		     // the negative drawable padding below pulls the label toward the icon by the same
		     // amount.
		     Items[i].setPadding(0, height / 10, 0, height / 10);
		     Items[i].setText(text[i]);
		     Items[i].setTextColor(Color.GRAY);
		     Items[i].setGravity(Gravity.CENTER);
		     Drawable drawable = context.getResources().getDrawable(picOffIds[i]);
		     // Bounds come from the drawable's minimum size; setCompoundDrawables draws nothing
		     // without bounds.
		     drawable.setBounds(0, 0, drawable.getMinimumWidth(),  drawable.getMinimumHeight());
		     Items[i].setCompoundDrawables(null, drawable, null, null);	     
		     Items[i].setCompoundDrawablePadding(-height/10);
		 }
	 }
	 public int getCount() {
		 return Items.length;
	 }

	 public Object getItem(int position) {
	     // The position itself serves as the item.
	     return position;
	 }

	 public long getItemId(int position) {
	     return position;
	 }
	    
	 /**
	  * index must lie within 0 to length-1; items not chosen lose their background through
	  * resource 0.
	  */
	 public void SetFocus(int index){
		 for(int i=0;i<Items.length;i++){
			 if(i!=index){
				 Items[i].setBackgroundResource(0);
				 Drawable drawable = mContext.getResources().getDrawable(picOffIds[i]);
				 drawable.setBounds(0, 0, drawable.getMinimumWidth(),  drawable.getMinimumHeight());
				 Items[i].setCompoundDrawables(null, drawable, null, null);
		         Items[i].setTextColor(Color.GRAY);
			 }
		 }
		 Items[index].setBackgroundResource(selResId);
		 Items[index].setTextColor(Color.WHITE);
		 Drawable drawable = mContext.getResources().getDrawable(picOnIds[index]);
		 drawable.setBounds(0, 0, drawable.getMinimumWidth(),  drawable.getMinimumHeight());
		 Items[index].setCompoundDrawables(null, drawable, null, null);
	 }

	 /**
	  * Returns the prebuilt item for the position. A passed convertView is another position's
	  * item, so it is not reused.
	  */
	 public View getView(int position, View convertView, ViewGroup parent) {
	     return Items[position];
	 }
}
