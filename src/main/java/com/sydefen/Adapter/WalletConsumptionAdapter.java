/*
 * Shows wallet consumption records as list rows, one per ListEntity, with the seller, event title,
 * three amounts and a state name. Rows are inflated once and cached through a ViewHelder tag, then
 * refilled from the model at each position. Amounts get a "￥" prefix, and the discount amount also
 * gets a space after the sign.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydefen.Model.WalletConsumption;
import com.sydefen.R;

import java.util.List;

public class WalletConsumptionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so the adapter reflects later changes to the caller's list.
     */
    private List<WalletConsumption.DataEntity.ListEntity> mList;

    public WalletConsumptionAdapter(Context context, List<WalletConsumption.DataEntity.ListEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public WalletConsumption.DataEntity.ListEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletConsumption.DataEntity.ListEntity model = getItem(position);
        ViewHelder viewHelder ;
        if (convertView == null) {
            viewHelder = new ViewHelder();
            // This is View.inflate called through LinearLayout; with a null parent, the list view
            // supplies the layout params.
            convertView = LinearLayout.inflate(mContext, R.layout.wallet_consumption_item, null);
            viewHelder.tv_SellerName = (TextView) convertView.findViewById(R.id.tv_SellerName);
            viewHelder.tv_EventTitle = (TextView) convertView.findViewById(R.id.tv_EventTitle);
            viewHelder.tv_TotalAmount = (TextView) convertView.findViewById(R.id.tv_TotalAmount);
            viewHelder.tv_PayAmount = (TextView) convertView.findViewById(R.id.tv_PayAmount);
            viewHelder.tv_DiscountAmount = (TextView) convertView.findViewById(R.id.tv_DiscountAmount);
            viewHelder.tv_StateName = (TextView) convertView.findViewById(R.id.tv_StateName);
            convertView.setTag(viewHelder);
        } else {
            viewHelder = (ViewHelder) convertView.getTag();
        }
        viewHelder.tv_SellerName.setText(model.getSellerName());
        viewHelder.tv_EventTitle.setText(model.getEventTitle());
        // String concatenation turns the amount into text whatever its type; for example, an
        // amount of 12.5 shows as "￥12.5".
        viewHelder.tv_TotalAmount.setText("￥"+model.getTotalAmount());
        viewHelder.tv_PayAmount.setText("￥"+model.getPayAmount());
        // Only the discount keeps a space between the sign and the number.
        viewHelder.tv_DiscountAmount.setText("￥ "+model.getDiscountAmount());
        viewHelder.tv_StateName.setText(model.getStateName());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; its private fields are still reachable from
     * the outer class.
     */
    static class ViewHelder {
        private TextView tv_SellerName;
        private TextView tv_EventTitle;
        private TextView tv_TotalAmount;
        private TextView tv_PayAmount;
        private TextView tv_DiscountAmount;
        private TextView tv_StateName;

    }
}
