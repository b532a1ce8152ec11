/*
 * Lists recharge options in item_my_gz_list rows. Each row shows the money charged and the coin
 * amount it gives, and the row's third text view is hidden on every bind. Rows are inflated once
 * and reused through the ViewHolder tag.
 */
package com.ixsalin.genzong.adapter.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.MyPayGzBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;

import java.util.List;

/**
 * 在线充值 Adapter: one recharge option per row, the price in 元 and the coins it buys.
 */
public class MyPayGzAdapter<T> extends CommonBaseAdapter<T> {

    public MyPayGzAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_gz_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // getItem is cast to T and then to MyPayGzBean, so a list of any other type fails at bind
        // time.
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(T object, ViewHolder holder) {
        MyPayGzBean model = (MyPayGzBean) object;
        // For example, money 50 shows as 充值50元 and gzcode 500 shows as 500币.
        holder.myGzUseText.setText("充值" + model.getMoney() + "元");
        holder.myGzAmountMoneyText.setText(model.getGzcode() + "币");
        // Hidden on every bind, so no row shows it, recycled or not.
        holder.myGzUseTimeText.setVisibility(View.GONE);
    }

    protected class ViewHolder {
        private TextView myGzUseText;
        private TextView myGzAmountMoneyText;
        private TextView myGzUseTimeText;

        public ViewHolder(View view) {
            myGzUseText = (TextView) view.findViewById(R.id.my_gz_use_text);
            myGzAmountMoneyText = (TextView) view.findViewById(R.id.my_gz_amount_money_text);
            myGzUseTimeText = (TextView) view.findViewById(R.id.my_gz_use_time_text);
        }
    }
}
