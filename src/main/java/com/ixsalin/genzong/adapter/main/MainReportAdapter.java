/*
 * Shows report items on the home screen, one row per ReportBean in the list passed in, which the
 * adapter keeps by reference so its count and rows follow that list. Rows come from
 * item_main_report with their views cached in a ViewHolder stored in the view's tag. Each row
 * shows the title, the read count with the add time, and an image loaded from BASE_URL plus the
 * item's img_url. The image size is computed once in the constructor from the screen width.
 */
package com.ixsalin.genzong.adapter.main;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ReportBean;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.utils.SystemUtil;

import java.util.List;

/**
 * @describe 首页汇报Adapter
 */
public class MainReportAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private List<ReportBean> reportBeanList;

    private int screenWidth;
    private LinearLayout.LayoutParams params;

    public MainReportAdapter(Activity context, List<ReportBean> reportList) {
        this.context = context;
        this.reportBeanList = reportList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //获取屏幕宽度
        screenWidth = SystemUtil.getWidthPixels(context);
        // The image cell is a third of the screen wide and 2/9 of it tall, a 3:2 ratio; a 1080px
        // screen gives 360 x 240px. This one LayoutParams object is set on every row's image.
        params = new LinearLayout.LayoutParams(screenWidth / 3, screenWidth * 2 / 9);
    }

    @Override
    public int getCount() {
        return reportBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_report, null);
            viewHolder = new ViewHolder();
            viewHolder.reportImg = (ImageView) convertView.findViewById(R.id.report_img);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.otherText = (TextView) convertView.findViewById(R.id.other_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Title and add_time must be non-null, since toString() is called on each.
        viewHolder.titleText.setText(reportBeanList.get(position).getTitle().toString());
        // add_time is parsed to a timestamp by dateToTimestamp, then formatted by getStandardDate
        // and placed after the read count.
        viewHolder.otherText.setText(reportBeanList.get(position).getClick() + "次阅读  " +
                DateUtil.getStandardDate(StringUtil.dateToTimestamp(reportBeanList.get(position).getAdd_time().toString())));
        ImageUtil.display(viewHolder.reportImg, AppNetConfig.BASE_URL + reportBeanList.get(position).getImg_url());
        //设置宽高
        viewHolder.reportImg.setLayoutParams(params);
        return convertView;
    }

    class ViewHolder {
        ImageView reportImg;
        TextView titleText;
        TextView otherText;
    }
}
