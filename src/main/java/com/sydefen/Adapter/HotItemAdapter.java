/*
 * Backs a list whose maps are headers, footers or deal items, chosen by their "type" value.
 * Headers use hot_header_item, footers use view_all_item with an externally supplied click
 * listener, and every other entry uses collection_list_item filled from product, title, price,
 * count, image URL and distance. Row views are cached per position in m_mapCacheView, so the first
 * view built for a position is returned on every later call and a passed convertView is only
 * overwritten. PreloadData fills that cache for all positions up front, and getHeaderView returns
 * the last header view built.
 */
package com.sydefen.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydefen.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotItemAdapter extends BaseAdapter {
	private List<Map<String, Object>> m_listObject;
	/**
	 * Position-keyed and never cleared; the layout chosen when a position is first built stays
	 * with that position, while its fields are rebound on each call.
	 */
	private HashMap<Integer, View> m_mapCacheView = new HashMap<Integer, View>();
	/**
	 * Static, so every instance shares one inflater, replaced by the Context of the most recently
	 * constructed adapter.
	 */
	private static LayoutInflater mInflater;
	private Context m_Context;
	private View m_HeaderView;
	private View.OnClickListener m_OnClickListener;
	private AdapterView.OnItemClickListener m_OnItemClickListener;

	public HotItemAdapter(Context context, List<Map<String, Object>> listObject) {
		m_listObject = listObject;
		m_Context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Must be set before the footer row is first built, since the footer takes the listener only
	 * at inflate time.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		m_OnClickListener = l;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		m_OnItemClickListener = l;
	}

	/**
	 * Calls getView with no convertView or parent for each position, so every row is built and
	 * cached before the list asks for it.
	 */
	public void PreloadData() {
		for (int i = 0; i < m_listObject.size(); i++) {
			getView(i, null, null);
		}

		Log.d("kk------", "aa");
	}

	public final class ViewHolder {
		public View vItem;
		public View vHeader;
		public TextView tvItemId;
		public TextView tvItemProduct;
		public TextView tvItemTitle;
		public EditText tvItemMarketprice;
		public TextView tvItemPrice;
		public TextView tvItemNownumber;
		public ImageView ivItemImg;
		public TextView tvItemDistance;
		public Button btnView_all_tuangou;
	}

	public int getCount() {
		return m_listObject.size();
	}

	public Object getItem(int position) {
		return m_listObject.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while building or binding is printed and swallowed; the method then
		// returns whatever convertView holds at that moment, which may be the caller's view or
		// null.
		try {
			Map<String, Object> mapObject = m_listObject.get(position);
			ViewHolder holder = new ViewHolder();
			if (m_mapCacheView.containsKey(position) == false) {
				String strType = (String) mapObject.get("type");
				if (strType == "header") {
					try {
						convertView = mInflater.inflate(R.layout.hot_header_item, null);
						m_HeaderView = convertView;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Header rows carry an empty holder, so every bind step below is skipped for
					// them by its null check.
					m_HeaderView = convertView;
					m_mapCacheView.put(position, convertView);
					convertView.setTag(holder);
				} else if (strType == "footer") {
					convertView = mInflater.inflate(R.layout.view_all_item, null);
					holder.btnView_all_tuangou = (Button) convertView.findViewById(R.id.view_all_tuangou);
					if (holder.btnView_all_tuangou != null && m_OnClickListener != null) {
						holder.btnView_all_tuangou.setOnClickListener(m_OnClickListener);
						convertView.setTag(holder);
					}
				} else {
					convertView = mInflater.inflate(R.layout.collection_list_item, null);
					holder.tvItemId = (TextView) convertView.findViewById(R.id.list_item_id);
					holder.tvItemProduct = (TextView) convertView.findViewById(R.id.list_item_product);
					holder.tvItemTitle = (TextView) convertView.findViewById(R.id.list_item_title);
					holder.tvItemMarketprice = (EditText) convertView.findViewById(R.id.list_item_marketprice);
					holder.tvItemPrice = (TextView) convertView.findViewById(R.id.list_item_price);
					holder.tvItemNownumber = (TextView) convertView.findViewById(R.id.list_item_nownumber);
					holder.ivItemImg = (ImageView) convertView.findViewById(R.id.list_item_img);
					holder.tvItemDistance = (TextView) convertView.findViewById(R.id.list_item_distance);
					convertView.setTag(holder);
				}
				m_mapCacheView.put(position, convertView);
			} else {
				convertView = m_mapCacheView.get(position);
				holder = (ViewHolder) convertView.getTag();
			}

			// Each field is bound only if the row's layout has that view; a non-String value makes
			// the cast throw ClassCastException, which the outer catch absorbs.
			String strProduct = (String) mapObject.get("product");
			if (holder.tvItemProduct != null) {
				holder.tvItemProduct.setText(strProduct);
			}

			String strItemTitle = (String) mapObject.get("title");
			if (holder.tvItemTitle != null) {
				holder.tvItemTitle.setText(strItemTitle);
			}

			String strItemMarketprice = (String) mapObject.get("market_price");
			if (holder.tvItemMarketprice != null) {
				holder.tvItemMarketprice.setText(strItemMarketprice);
				// setFlags replaces all paint flags with these two, striking through the market
				// price while keeping anti-aliasing.
				holder.tvItemMarketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}

			// team_price may be a Float or a String; any other type, or no value, leaves the price
			// text as it already was.
			if (mapObject.get("team_price") instanceof Float) {
				Float fItemPrice = (Float) mapObject.get("team_price");
				if (holder.tvItemPrice != null) {
					holder.tvItemPrice.setText(fItemPrice == null ? "" : fItemPrice.toString());
				}
			} else if (mapObject.get("team_price") instanceof String) {
				String strItemPrice = (String) mapObject.get("team_price");
				if (holder.tvItemPrice != null) {
					holder.tvItemPrice.setText(strItemPrice == null ? "" : strItemPrice);
				}
			}

			String strItemNownumber = (String) mapObject.get("now_number");
			if (holder.tvItemNownumber != null) {
				holder.tvItemNownumber.setText(strItemNownumber);
			}

			Object objImgUrl = mapObject.get("imgurl");
			if (holder.ivItemImg != null) {
				// A missing imgurl is passed to the image loader as null rather than as the text
				// "null".
				String strImgUrl = objImgUrl != null ? objImgUrl.toString() : null;
				ImageLoader.getInstance().displayImage(strImgUrl, holder.ivItemImg);
			}

			String strItemDistance = (String) mapObject.get("distance");
			if (holder.tvItemDistance != null) {
				holder.tvItemDistance.setText(strItemDistance);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Null until a header row has been built, e.g. before PreloadData or the first bind of that
	 * position.
	 */
	public View getHeaderView() {
		return m_HeaderView;
	}
}
