/*
 * Lists bound bank cards, one wallet_item row per card showing its number. Rows are reused when
 * convertView is given, and the card number is looked up and set on every call.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydefen.Model.BankCardList;
import com.sydefen.R;

import java.util.List;

/**
 * One row per bound bank card.
 */
public class WalletAdapter extends BaseAdapter {
    private Context mContext;
    private List<BankCardList.BankCardListEntity> mList;

    /**
     * The list is used as given and must be non-null, since getCount calls size on it.
     */
    public WalletAdapter(Context context, List<BankCardList.BankCardListEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BankCardList.BankCardListEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A null root inflates the row without parent layout params.
            convertView = LinearLayout.inflate(mContext, R.layout.wallet_item, null);
        }
        // Looked up on every call, because no holder is cached on the row.
        TextView tv_CardNo = (TextView) convertView.findViewById(R.id.tv_CardNo);
        tv_CardNo.setText(getItem(position).getCardNo());
        return convertView;
    }
}
