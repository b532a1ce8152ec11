/*
 * Lists the user's payment log: each row, inflated from item_my_gz_list, shows an entry's remark,
 * its value followed by 币, and its add time as a date. getView creates a ViewHolder only when it
 * inflates a new row and stores it in the tag, then initializeViews fills the fields from the item
 * at that position. Items are cast to PayLogBean, so the list must hold that type. A listener of
 * type OnViewChangeListener can be stored through setViewOnChangeListener.
 */
package com.ixsalin.genzong.adapter.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.ancestor.PayLogBean;
import com.ixsalin.genzong.bean.comment.ReplydateBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.List;

/**
 * @describe 我的支付记录Adapter
 */
@SuppressWarnings("all")
public class MyGzAdapter<T> extends CommonBaseAdapter<T> {

    private OnViewChangeListener mOnViewChangeListener;

    public MyGzAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_gz_list, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Recycled rows already carry their ViewHolder in the tag, so both paths can read it back
        // here.
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private void initializeViews(T object, final ViewHolder holder, int position) {
        PayLogBean model = (PayLogBean) object;
        holder.myGzUseText.setText(model.getRemark());
        holder.myGzAmountMoneyText.setText(model.getValue() + "币");
        // add_time is turned into a timestamp by dateToTimestamp and then formatted by
        // DateUtil.getDate.
        holder.myGzUseTimeText.setText(DateUtil.getDate(StringUtil.dateToTimestamp(model.getAdd_time())));
    }

    /**
     * 事件回调监听
     */
    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {
        this.mOnViewChangeListener = onViewChangeListener;
    }

    public interface OnViewChangeListener {
        public void OnClick(ReplydateBean bean, int id, int position);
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
