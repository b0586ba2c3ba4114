/*
 * Binds City objects to grid rows showing the id and name. A tap on the name rebuilds a City from
 * the row's text, saves it through FileCache and then broadcasts GlobalPara.CITY_POPUP_SELECTED.
 * The data list must hold City instances, because getView casts each element.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydefen.Model.City;
import com.sydefen.R;
import com.sydefen.commonTools.BroadcastManager;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.GlobalPara;

import java.util.List;

/**
 * City grid of the home screen's city popup. Tapping a city stores it as "city" and sends the
 * city_popup_selected broadcast.
 */
public class CityListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Object> data;
	private Context context;

	/**
	 * The context is kept for BroadcastManager when a city is tapped.
	 */
	public CityListAdapter(Context context, List<Object> data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and holder are inflated on every call, so each row keeps its own listener and
		// TextViews.
		final ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.city_list_item, null);
		holder.city_id = (TextView) convertView.findViewById(R.id.city_id);
		holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
		City city = (City) data.get(position);
		holder.city_id.setText(city.getCityId() + "");
		holder.city_name.setText(city.getCityName());

		holder.city_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				City selected = new City();
				// The City is rebuilt from the row's text. For example, id 21 is shown as "21" and
				// parsed back to 21.
				selected.setCityId(Integer.parseInt(holder.city_id.getText().toString()));
				selected.setCityName(holder.city_name.getText().toString());
				// Saved before the broadcast, so the cache already holds the choice when the
				// broadcast goes out.
				new FileCache().saveObject(selected, "city");
				// InitInstance receives this adapter's context before Instance() is used to send.
				BroadcastManager.InitInstance(context);
				BroadcastManager.Instance().Send(GlobalPara.CITY_POPUP_SELECTED);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView city_id;
		public TextView city_name;
	}
}
