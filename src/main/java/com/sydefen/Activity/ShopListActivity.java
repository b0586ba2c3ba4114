/*
 * Shows the shop categories of the current city as groups, each a top-level category followed by
 * its subcategories. onCreate must call initView before loadCatalogsList. loadCatalogsList fetches
 * the categories through CatalogsListDAO on the UI thread, regroups them and binds the groups to
 * ShopListAdapter. The list sits under a header whose button opens ShopYellowPageHeaderActivity.
 * The four set* methods switch which of the list, loading, no-network and empty views is visible,
 * and tapping the no-network view retries the load.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sydefen.Adapter.ShopListAdapter;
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

public class ShopListActivity extends Activity implements View.OnClickListener {
	/** 列表控件 **/
	private ListView catalogsListView;
	/**
	 * Each set* method below makes exactly one of these three views or the list visible and hides
	 * the rest.
	 */
	private View networkView;
	private View emptyView;
	private View list_loading_textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_list);
		// 设置全局异常处理
		try {
			String versionName = GlobalPara.getVersionName(this);
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"couponapp" + "当前版本" + " " + versionName));
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyApplication.getInstance().addActivity(this);

		// Must run before loadCatalogsList, which uses these views.
		initView();// 加载视图

		// 加载数据
		loadCatalogsList();

	}

	/**
	 * 加载视图
	 */
	private void initView() {
		catalogsListView = (ListView) findViewById(R.id.CatalogsList);
		networkView = findViewById(R.id.list_no_network);
		networkView.setOnClickListener(this);
		emptyView = findViewById(R.id.list_empty);
		list_loading_textView = findViewById(R.id.list_loading_text);
	}

	/**
	 * 整理商家列表，准备数据
	 * 
	 **/
    @SuppressWarnings({"unchecked"})
	private void loadCatalogsList() {
        // 根据当前城市获取商户分类列表
        CatalogsListDAO cataDao = new CatalogsListDAO();
        // The city id is read each time this runs, so a retry uses the city current at that
        // moment.
        String url = "http://api.shopservice.example/shop/ShopCatalogsList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN&cityid="
                + CommonTools.getCurrentCityId();
        // Called directly, so the UI thread waits until the DAO returns.
        Info CatalogsInfo = cataDao.getCatalogsList(url);

        if (CatalogsInfo == null) {
            setNoNetwork();
        } else {
            // 准备数据，准备列表适配器
            List<Map<String, Object>> templist = new ArrayList<Map<String, Object>>();// 准备列表适配器的创建关键数据
            // Holds one inner list per top-level category: the parent first, then its children.
            // For items A (catalogsid 1, parentid 0), B (catalogsid 2, parentid 0), C (parentid 1)
            // and D (parentid 2), templist becomes [A, B] and this becomes [[A, C], [B, D]].
            List<List<Map<String, Object>>> templistfinal = new ArrayList<List<Map<String, Object>>>();
            try {
                if (CatalogsInfo != null) {
                    // Items without a parentid are skipped in both passes and never appear in any
                    // group.
                    for (int i = 0; i < CatalogsInfo.getItems().size(); i++) {
                        if (((Map) CatalogsInfo.getItems().get(i)).get("parentid") != null) {
                            // 取parentid为0的数据
                            if ((Integer) ((Map) CatalogsInfo.getItems().get(i)).get("parentid") == 0)
                                templist.add((Map<String, Object>) CatalogsInfo
                                        .getItems().get(i));
                        }
                    }
                }
                for (int j = 0; j < templist.size(); j++) {
                    List<Map<String, Object>> templistnew = new ArrayList<Map<String, Object>>();
                    // 父目录
                    templistnew.add(templist.get(j));
                    for (int i = 0; i < CatalogsInfo.getItems().size(); i++) {
                        if (((Map) CatalogsInfo.getItems().get(i)).get("parentid") != null) {
                            // Integer.equals matches only when catalogsid is also an Integer of
                            // the same value; a catalogsid stored as another type matches no
                            // child.
                            if (((Integer) ((Map) CatalogsInfo.getItems().get(i)).get("parentid")).equals(templist
                                    .get(j).get("catalogsid"))) {

                                // Keeps top-level items out of a group whose catalogsid is 0,
                                // where their parentid of 0 would otherwise match.
                                if ((Integer) ((Map) CatalogsInfo.getItems().get(i)).get("parentid") != 0) {
                                	String name=((Map) CatalogsInfo.getItems().get(i)).get("name").toString();
                                    // 处理name
                                    ((Map) CatalogsInfo.getItems().get(i)).put("name", name);
                                    // 下边加list数据
                                    templistnew.add((Map<String, Object>) CatalogsInfo
                                            .getItems().get(i));

                                }
                            }
                        }

                    }
                    templistfinal.add(templistnew);
                }

            } catch (Exception e) {
                // A failing entry, such as a non-Integer parentid, ends the grouping there; groups
                // already added are kept and still shown.
                e.printStackTrace();
            }

            // listview header
            LayoutInflater inflater = this.getLayoutInflater();
            View header = inflater.inflate(R.layout.shop_list_head, null);

            // header control
            Button allbtn = (Button) header.findViewById(R.id.allbtn);
            allbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopListActivity.this,
                            ShopYellowPageHeaderActivity.class);

                    Bundle bundle = new Bundle();
                    // 0 is the same value the grouping treats as the top-level parentid.
                    bundle.putInt("catalogsid", 0);

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // 删除第一个
            if (templistfinal.size() > 0) {
                // The first group is dropped, so in the example above only [[B, D]] reaches the
                // adapter.
                templistfinal.remove(0);
            }
            // 创建适配器
            ShopListAdapter sortAdapter = new ShopListAdapter(this,
                    templistfinal);
            // The header goes in before setAdapter, which older Android ListView versions require
            // for header views.
            catalogsListView.addHeaderView(header);
            
            catalogsListView.setAdapter(sortAdapter);
            sortAdapter.notifyDataSetChanged();
            // Reached even when no groups remain, so an empty result shows only the header, not
            // emptyView.
            setlist();

        }

    }

	/**
	 * 客户端点击监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_no_network:
			// The loading state is set before the load runs; loadCatalogsList then replaces it
			// with the list or no-network state.
			setLoading();
			loadCatalogsList();
			break;
		}

	}

	// //////// 列表状态的转换
	public void setLoading() {
		list_loading_textView.setVisibility(View.VISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		catalogsListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void setNoNetwork() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.VISIBLE);
		catalogsListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void setlist() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		catalogsListView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void setEmptyList() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		catalogsListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics is told of each pause and resume so it can time this screen's visits.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}
}
