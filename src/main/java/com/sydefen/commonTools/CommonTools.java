package com.sydefen.commonTools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.location.BDLocation;
import com.sydefen.Model.City;
import com.sydefen.Model.ShareInfo;
import com.sydefen.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import m.framework.ui.widget.slidingmenu.SlidingMenu;

public class CommonTools {

	public static void ShareWeibo(Context context,ShareInfo shareInfo){
		try {
			
			SlidingMenu menu = new SlidingMenu(context);
			OnekeyShare oks = new OnekeyShare(); 
			oks.setNotification(R.drawable.ic_launcher, menu.getContext().getString(R.string.app_name));
			
			oks.setTitle(shareInfo.getTitle()); 
			oks.setTitleUrl(shareInfo.getTitleUrl()); 
			oks.setText(shareInfo.getContent()); 
			// Fall back to the default logo when no image is given
			if(shareInfo.getImageUrl().isEmpty()){
				shareInfo.setImageUrl("http://site.example/upfile/logo/6354102229428417961246681984.png");
			}
			
			oks.setImageUrl(shareInfo.getImageUrl()); 
			oks.setUrl(shareInfo.getUrl()); 
			oks.setSite(context.getString(R.string.app_name));
			oks.setSiteUrl(shareInfo.getUrl());
			 
			 
			oks.setSilent(false); 
			oks.show(context); 
			
			
			 
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	
	public static byte[] getImage(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url
                .openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
 
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            return read(inputStream);
        }
        return null;
    }

    /**
     * Downloads JSON from the url and maps it to an instance of the named class.
     */
    public static Object getInfo(String url,String ModelName) {
		try {
			byte[] data = getWebData(url);
	        String json = new String(data);
	        Class<?> iClass = Class.forName(ModelName);

	        return JsonUtil.jsonToBean(json, iClass);
	        
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    
	public static InputStream getWebDataStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
		}
		catch(Exception ex)
		{
			// Retry through the system's default proxy
			try {
				String vHost = android.net.Proxy.getDefaultHost();
				int vPort = android.net.Proxy.getDefaultPort();
				SocketAddress vAddress = new InetSocketAddress(vHost, vPort);
				java.net.Proxy vProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, vAddress);            
				conn = (HttpURLConnection) url.openConnection(vProxy);
			}
			catch (Exception e1)
			{            	
			}
		}
		if (null != conn)
		{
			conn.setConnectTimeout(1000 * 5);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}			
		}
		return null;
	}
	
	
	public static byte[] getWebData(String path) throws Exception {
		return read(getWebDataStream(path));
	}
	
	

	
	public static byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;

		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}

		inStream.close();

		return outStream.toByteArray();

	}
	
	/**
	 * Lower-cases the characters A-Z that follow the first '"' in the text.
	 * @param text
	 * @return
	 */
	public static String ExchangeCase(String text) {
		
		char aChar;
		String string = "";
		boolean aFlg = false, aChange;
		int intCount = 0;
		// För varje tecken i strängen
		for(int j=0; j<text.length(); j++)
		{
			aChange = false;
			aChar = text.charAt(j);
			if((aChar == '"') && (intCount == 0))
			{
				aFlg=true;
			}

			if(aChar == '"'){
				intCount++;
			}

			if((aChar == '"') && (intCount != 1))
			{
				intCount--;
			}

			if((aChar == '"')&&(intCount == 0)){
				aFlg=false;
			}

			if((aFlg)&&(intCount > 0) && (intCount < 2))
			{
				aChange = true;
				// Kontrollerar om den numeriska koden för tecknet ligger mellan 65 och 90 (A - Z)
				if((aChar >= 65) && (aChar <= 90))
				{
					// Tar 32 från ASCII-värdet för att göra om stortecken till små tecken
					aChar = (char) (aChar + 32);
					string += aChar;
				}else
				{
					string += aChar;
				}
			}
			if(!(aChange))
			{
				string += aChar;
			}
		}
			return string;
	}
	
	public static String toUTF8(String string) throws UnsupportedEncodingException{  
        return URLEncoder.encode(string, "UTF-8");  
    }  
	
	
	   /** 
     * Converts dp to px.
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
    /** 
     * Converts px to dp.
     */  
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    } 
    
    /**
     * Checks whether an active network is available.
     * 
     * @param act
     * @return true if a network is available
     */
    public static boolean detect(Activity act) {
        boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) act
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cwjManager != null) {
            NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
            cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkinfo != null && networkinfo.isAvailable()) {
                netSataus = true;
            }
        }
        return netSataus;
    }
    
    /**
     * Reports the kind of connected network.
     * 
     * @param context
     * @return 0: no connection, 1: wifi, 2: mobile
     */
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager mConnMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        int flag = 0;
        if (mWifi != null && (mWifi.isAvailable() || (mMobile != null && mMobile.isAvailable()))) {
            if (mWifi.isConnected()) {
                flag = 1;
            } else {
                if (mMobile != null && mMobile.isConnected()) {
                    flag = 2;
                }
            }
        }
        return flag;
    }
    
    /**
     * Great-circle distance in km, rounded to one decimal.
     * @param lat1
     * @param lat2
     * @param lon1
     * @param lon2
     * @return
     */
    public static double getDistatce(double lat1,double lat2,double lon1,double lon2){
    	   double R = 6371; // Radius of the earth in km
    	   double dLat = (lat2-lat1) * Math.PI / 180;
    	   double dLon = (lon2-lon1) * Math.PI / 180; 
    	   double a = 
    	     Math.sin(dLat/2) * Math.sin(dLat/2) +
    	     Math.cos(lat1 * Math.PI / 180) * Math.cos(lat2 * Math.PI / 180) * 
    	     Math.sin(dLon/2) * Math.sin(dLon/2); 
    	   double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a)); 
    	   double d = R * c; // Distance in km
    	   
    	  DecimalFormat   df   =new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));   
          
          return Double.valueOf(df.format(d));
    }
    
    /**
     * Parses a "first,second" string into two numbers.
     * @param pointString
     * @return
     */
    public static Double[] StringToPoint(String pointString){
    	String[] point = pointString.split(",");
    	Double lat1 = Double.valueOf(point[0]);
    	Double lon1 = Double.valueOf(point[1]);
    	return new Double[] {lat1, lon1};
    	
    }
    
    /**
     * 
     * @param ms time to sleep in milliseconds
     */
    public static void Sleep(int ms){
        try {
			Thread.sleep(ms);
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }
    
    /**
     * Returns the id of the city stored in the session, or 1 if none.
     * @return
     */
    public static int getCurrentCityId(){
    	int cityId = 1;
    	try {
    		
			City city = (City)Session.getSession().get("city");
			cityId = city.getCityId();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return cityId;
    }

    /**
     * "&point=lat,lng" of the fix in the session's "Mlocation", as NearResultActivity sends it, or "" without one.
     * @return
     */
    public static String getPointParams(){
    	BDLocation location = (BDLocation) Session.getSession().get("Mlocation");
    	return location == null ? "" : "&point=" + location.getLatitude() + "," + location.getLongitude();
    }
    
}
