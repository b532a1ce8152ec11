/*
 * Binds each ActListBean to a row of item_act_list. getView inflates a row only when there is none
 * to recycle and stores a ViewHolder as the row's tag; initializeViews then refills every view on
 * each bind. The picture URL is AppNetConfig.BASE_URL followed by the bean's image path.
 * ActHistoryListAdapter reuses this row through super.getView and adds its copy button on top.
 */
package com.ixsalin.genzong.adapter.clan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.common.AppNetConfig;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ActListBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;

import java.util.List;

/**
 * 宗亲活动列表 Adapter: one ActListBean per row (picture, title, start time, address, sign-ups).
 */
public class ActListAdapter<T> extends CommonBaseAdapter<T> {

    public ActListAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder tag, so findViewById runs only once for
        // each inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_act_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Both casts are unchecked. The tag cast holds because every row is created in the branch
        // above. The item is cast again to ActListBean in initializeViews, so a list of any other
        // type fails with ClassCastException when the row is bound.
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(T object, ViewHolder holder) {
        ActListBean model = (ActListBean) object;
        // Every field is set on every bind, so a recycled row never keeps text or an image from
        // the item it showed before.
        ImageUtil.display(holder.actImg, AppNetConfig.BASE_URL + model.getAimg());
        holder.actTitleText.setText(model.getAtitle());
        holder.actTimeText.setText("时间：" + model.getAstartdate());
        holder.actAddressText.setText("地点：" + model.getAaddr());
        // The two counts are joined as a/b after the label. For example, 12 and 30 give 已报名：12/30.
        holder.actCountText.setText("已报名：" + model.getAaddcount() + "/" + model.getAcount());
    }

    protected class ViewHolder {
        private ImageView actImg;
        private TextView actTitleText;
        private TextView actTimeText;
        private TextView actAddressText;
        private TextView actCountText;

        public ViewHolder(View view) {
            actImg = (ImageView) view.findViewById(R.id.act_img);
            actTitleText = (TextView) view.findViewById(R.id.act_title_text);
            actTimeText = (TextView) view.findViewById(R.id.act_time_text);
            actAddressText = (TextView) view.findViewById(R.id.act_address_text);
            actCountText = (TextView) view.findViewById(R.id.act_count_text);
        }
    }
}
