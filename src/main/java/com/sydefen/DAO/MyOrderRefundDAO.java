/*
 * Calls a refund address built by the caller and logs both the address and the raw reply at
 * verbose level. It returns the reply's flag and msg in an Info, or null on failure.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.Info;
import com.sydefen.commonTools.CommonTools;

import org.json.JSONObject;

public class MyOrderRefundDAO {
	
	private static final String TAG = "MyOrderRefundDAO" ;

	/**
	 * url must be the complete request address with all its parameters, since nothing is appended
	 * here.
	 */
	public Info refund(String url) {
		Log.v(TAG, TAG + " - url - " + url );
		
		Info info= new Info();

		try {
			    byte []dataByte=CommonTools.getWebData(url);
			    String dataStr=new String(dataByte);
			    Log.v(TAG, TAG + " - json - " + dataStr );
				JSONObject jsonObject = new JSONObject(dataStr);
				
				info.setFlag(Integer.parseInt(jsonObject.getString("flag")));
				info.setMsg(jsonObject.getString("msg"));
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG , e.toString());
				info=null;
			}
		return info;
	}

}
