/*
 * Shows related deals as rows with an image, product name, price and struck-through market price.
 * getView reuses recycled rows through a ViewHolder stored as the view's tag, so the lookups and
 * paint setup happen once per inflated row. Each call only rebinds the data for the current
 * position.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydefen.Model.Team;
import com.sydefen.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Related deal rows under a deal; a null array is an empty list.
 */
public class RelationTeamAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Team[] items;

    public RelationTeamAdapter(Context context, Team[] items) {
        this.mInflater = LayoutInflater.from(context);
        // A null array becomes an empty one, so getCount and getItem need no null checks.
        this.items = items != null ? items : new Team[0];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Team getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with false applies the parent's layout params without attaching the
            // row.
            convertView = mInflater.inflate(R.layout.relation_team_info_item, parent, false);
            holder.list_item_img = (ImageView) convertView.findViewById(R.id.list_item_img);
            holder.list_item_product = (TextView) convertView.findViewById(R.id.list_item_product);
            holder.list_item_price = (TextView) convertView.findViewById(R.id.list_item_price);
            holder.list_item_marketprice = (TextView) convertView.findViewById(R.id.list_item_marketprice);
            // setFlags replaces all paint flags with strike-through plus anti-alias. It runs only
            // at inflate time, because a recycled row keeps its paint.
            holder.list_item_marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holder);
        } else {
            // A recycled row already has its holder as its tag.
            holder = (ViewHolder) convertView.getTag();
        }
        Team team = items[position];
        // Binding every time means a recycled ImageView is pointed at the current deal's image
        // url.
        ImageLoader.getInstance().displayImage(team.getImage(), holder.list_item_img);
        holder.list_item_product.setText(team.getProduct());
        // Prices get the yuan label appended: team_price 9.9 shows as 9.9元.
        holder.list_item_price.setText(team.getTeam_price() + "元");
        holder.list_item_marketprice.setText(team.getMarket_price() + "元");
        return convertView;
    }

    public final class ViewHolder {
        public ImageView list_item_img;
        public TextView list_item_product;
        public TextView list_item_price;
        public TextView list_item_marketprice;
    }
}
