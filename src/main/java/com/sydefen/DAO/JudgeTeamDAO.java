/*
 * Asks the server to judge a user and team pair, building the query from the two ids. It maps the
 * reply's msg, flag and optional orderid into a JudgeTeam, and any failure yields null.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.JudgeTeam;
import com.sydefen.commonTools.CommonTools;

import org.json.JSONObject;

public class JudgeTeamDAO {

	
	public String urlToString(int userid,int teamid){
		// Appends userid and teamid as extra parameters; the leading "&" relies on the base
		// address already carrying a query string.
		return "&userid="+userid+"&teamid="+teamid;	
	}

	public JudgeTeam getJudgeTeam(int userid,int teamid) {
		String url = "http://api.shop.example/order/JudgeTeam.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN" + urlToString(userid,teamid);	
		JudgeTeam judgeTeam = new JudgeTeam(); 
		try {
			    byte []dataByte=CommonTools.getWebData(url);
			    String dataStr=new String(dataByte);
				JSONObject jsonObject = new JSONObject(dataStr);
				
				judgeTeam.setMsg(jsonObject.getString("msg"));		
				judgeTeam.setFlag(Integer.parseInt(jsonObject.getString("flag")));
				// orderid is optional: optString yields "" when it is absent, so parsing is
				// skipped, but a present non-numeric value throws and makes the whole result null.
				if(!jsonObject.optString("orderid").equals(""))
				{
					judgeTeam.setOrderid(Integer.parseInt(jsonObject.optString("orderid")));
				}
							
			} catch (Exception e) {
				Log.e("tuangouActivity", e.toString());
				judgeTeam=null;
			}
		return judgeTeam;
	}
}
