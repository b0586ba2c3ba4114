/*
 * Holds app-wide constants: the API base address, the request query strings built on it, the city
 * defaults and the payment service name. It also holds mutable settings flags and small enums.
 * getVersionName reads the installed package's version name through PackageManager.
 */
package com.sydefen.commonTools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GlobalPara {
	
	public static final String url = "http://api.site.example";
	
	public static final String urlpara = "AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";

	public static final String VERSIONXMLURL = url+"/version.xml";
	
	public static final String city_name = "榆林";
	public static final int city_id = 1;
	public static final String ALIPAY_SERVICE = "mobile.securitypay.pay";
	
	public static final String TAG = "tuangouActivity";
	public static final String API_WALLET_URL="http://wallet.example";
	/**
	 * This appends the same query text that urlpara holds, but it is written out in full rather
	 * than concatenated from urlpara.
	 */
	public static final String GET_ADV_LIST_BY_TYPE=url+"/Advertise/GetAdvListByTypeNew.ashx?type=7"
			+		"&AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	public static final String	GET_CITY_LIST = url+"/team/citylist.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	public static final String CITY_POPUP_SELECTED = "city_popup_selected";
	
	
	// Settings
	public static Boolean settings_notification_deal = true;
	/**
	 * Like the flag above, these settings are static and non-final, so any class can change them,
	 * and the values last only for the life of the process.
	 */
	public static String settings_notif_alarm = "9:50";
	public static Boolean settings_notif_collection = true;
	public static Boolean settings_pic = true;
	
	 public enum Color {
			   RED("红色",1), GREEN("绿色",2),BLANK("白色",3),YELLO("黄色",4);
				private String name;
				private int index;
				private Color( String name , int index ){
					
					this.name = name ;
					this.index = index ;
			
				}
				
				
				@Override
				public String toString(){
					// Prints the index, an underscore and then the name, so RED gives 1_红色.
					return index+"_"+name ;
					
					
				}
	   }
	 public enum teamType{
		 normal,point;
	 }
	   
	   public enum promotionType{
		   team,coupon,bankcard;
	   }
	   
	   // Returns the app's version name
	   public static String getVersionName(Context context )throws Exception{
		   PackageManager packageManager = context.getPackageManager();
			// Flag 0 asks for no extra package data. A missing package raises
			// NameNotFoundException, which the throws clause passes on.
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			return packInfo.versionName;
	   }
	   
	   
	   public static void main(String[] args) {
		   System.out.println(Color.RED.toString());
	}

}
