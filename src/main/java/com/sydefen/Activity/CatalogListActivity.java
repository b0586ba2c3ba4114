/*
 * Shows catalogs grouped under their top-level categories, with a header button that opens the
 * full catalog. onCreate sets the layout, installs a crash handler, registers the screen with the
 * application, wires the back button and then calls CatalogsListDialog directly.
 * CatalogsListDialog fetches every catalog row for the current city and treats rows with parentid
 * 0 as group heads. It builds one list per head, with the head first and its children after it,
 * drops the first group and hands the rest to CatalogsMoreListAdapter. onPause and onResume pair
 * the analytics session calls.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.Adapter.CatalogsMoreListAdapter;
import com.sydefen.DAO.CatalogsListDAO;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CatalogListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_catalogs_list);
		
		try {
			// The crash handler's label carries the version name; if reading the version throws,
			// the trace is only printed and the screen still opens.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(CatalogListActivity.this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApplication.getInstance().addActivity(CatalogListActivity.this);
		
		MyApplication.getInstance().addActivity(this);
		
		//返回
		TextView backView = (TextView) CatalogListActivity.this.findViewById(R.id.near_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		CatalogsListDialog();

	}

	
	/**
	 * Runs the fetch inline and blocks until it returns. Example: rows A(catalogsid 1, parentid
	 * 0), B(catalogsid 2, parentid 0) and C(parentid 1) give heads [A,B] and groups [[A,C],[B]];
	 * the later remove(0) leaves [[B]].
	 */
	public void CatalogsListDialog(){
		ListView CatalogsList = (ListView) findViewById(R.id.CatalogsList);
		//网络获取
		CatalogsListDAO cataDao = new CatalogsListDAO();
		String url="http://api.service.example/Team/CatalogsList2.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN"+
				"&cityid="+CommonTools.getCurrentCityId();
		Info CatalogsInfo = cataDao.getCatalogsList(url);
		List<Map<String,Object>> templist = new ArrayList<Map<String,Object>>();
		List<List<Map<String,Object>>> templistfinal = new ArrayList<List<Map<String,Object>>>();
		try {
			if(CatalogsInfo!=null){
				for(int i=0;i<CatalogsInfo.getItems().size();i++){
					// Rows without parentid are skipped; a parentid that is not an Integer throws
					// ClassCastException, which the catch below turns into a toast.
					if(CatalogsInfo.getItems().get(i).get("parentid")!=null&&(Integer) CatalogsInfo.getItems().get(i).get("parentid")==0){//大分类
						templist.add(CatalogsInfo.getItems().get(i));
					}
				}
			}
			
			// When the fetch returned null, templist is still empty, so this loop never touches
			// CatalogsInfo.
			for(int j=0;j<templist.size();j++){
				List<Map<String,Object>> templistnew = new ArrayList<Map<String,Object>>();
				templistnew.add(templist.get(j));
				for(int i=0;i<CatalogsInfo.getItems().size();i++){
					// equals matches only when catalogsid is an Integer of the same value, and the
					// != 0 test keeps heads out of their own group.
					if(CatalogsInfo.getItems().get(i).get("parentid")!=null&&((Integer) CatalogsInfo.getItems().get(i).get("parentid")).equals(templist.get(j).get("catalogsid"))&&(Integer) CatalogsInfo.getItems().get(i).get("parentid")!=0){
						// Writes the name back as a String, so the adapter always receives text; a
						// row missing "name" throws here and ends the grouping.
						String name = CatalogsInfo.getItems().get(i).get("name").toString();
						CatalogsInfo.getItems().get(i).put("name", name);
						templistnew.add(CatalogsInfo.getItems().get(i));
					}
				}
				templistfinal.add(templistnew);
			}
		} catch (Exception e) {
			// Groups built before the failure are kept, and the header and adapter are still set
			// up below.
			Toast.makeText(CatalogListActivity.this, "网络繁忙",1000).show();
		}
		
		LayoutInflater inflater = getLayoutInflater();
        View headerView = inflater.inflate(R.layout.shop_list_head, null);
        Button allbtn = (Button)headerView.findViewById(R.id.allbtn);
        // Opens CatalogBaseActivity with catalogsid 0 and id 0 as the unfiltered choice.
        allbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CatalogListActivity.this, CatalogBaseActivity.class );
				Bundle bundle = new Bundle();
				bundle.putInt("catalogsid", 0);
				bundle.putInt("id", 0);
				intent.putExtras(bundle);
				CatalogListActivity.this.startActivity(intent);
			}
		});
        // templistfinal is never null here; on an empty list remove(0) throws
        // IndexOutOfBoundsException, which is caught and logged, so the adapter gets an empty
        // list.
        if(templistfinal!=null){
        	try {
        		templistfinal.remove(0);
			} catch (Exception e) {
				Log.v("templistfinal", e.getMessage());
			}
        	
        }
		CatalogsMoreListAdapter sortAdapter = new CatalogsMoreListAdapter(CatalogListActivity.this, templistfinal);
		// The header is added before setAdapter because older Android versions reject
		// addHeaderView once an adapter is set.
		CatalogsList.addHeaderView(headerView);
		CatalogsList.setAdapter(sortAdapter);
        sortAdapter.notifyDataSetChanged();
	}
	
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
