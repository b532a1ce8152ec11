/*
 * Grid adapter for works categories. Each cell shows the category image, its name, and, when
 * enabled, a count in full-width parentheses. It keeps its own list in mDatas, which is never null
 * after construction. Cell sizes come from a quarter of the screen width, computed once and shared
 * by every cell. addItems appends to the list, and setItems replaces it. Both refresh the view
 * through notifyDataSetChanged.
 */
package com.ixsalin.genzong.adapter.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.WorksCategoryBean;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 宗亲达人分类
 */
public class WorksCategoryAdapter extends BaseAdapter{
    private List<WorksCategoryBean> mDatas;
    private static final String TAG = "WorksCategoryAdapter";
    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams paramsLl;
    private int mWidth =0;
    private Context context;

    /**
     * A null list becomes an empty one. A non-null list is held by reference rather than copied,
     * so later changes to it show up here.
     */
    public WorksCategoryAdapter(Activity context, List<WorksCategoryBean> datas) {
        this.context = context;
        if(datas!=null){
            this.mDatas = datas;
        }else{
            this.mDatas = new ArrayList<>();
        }
        // For example, on a 1080px screen where dp2px returns 12 for 4, mWidth is 267. The image
        // is 267 by 267, and the cell layout is 534 by 400, since 400.5 is truncated.
        mWidth=(SystemUtil.getWidthPixels(context)-SystemUtil.dp2px(context, 4.0F))/4;
        params = new LinearLayout.LayoutParams(mWidth,mWidth);
        paramsLl = new LinearLayout.LayoutParams(mWidth*2,(int) (mWidth*1.5));
    }

    public void addItems(List<WorksCategoryBean> datas) {
        // Appends to the held list in place. This also changes the caller's list when that list
        // was passed in earlier.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
    public void setItems(List<WorksCategoryBean> datas) {
        // The old list is cleared only when it is a different object, because clearing the
        // incoming list itself would erase the new data. Clearing also empties whatever caller
        // list was held before.
        if (mDatas != datas) {
            mDatas.clear();
        }
        this.mDatas = datas;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_works, null);
            holder = new ViewHolder();
            holder.worksImg= (ImageView) convertView.findViewById(R.id.works_img);
            holder.worksTypeText= (TextView) convertView.findViewById(R.id.works_type_text);
            holder.worksReadingsText= (TextView) convertView.findViewById(R.id.works_readings_text);
            holder.worksLayout= (LinearLayout) convertView.findViewById(R.id.works_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.worksImg.setLayoutParams(params);
        holder.worksLayout.setLayoutParams(paramsLl);

        if(mDatas!=null){
            holder.worksTypeText.setText(mDatas.get(position).getC_name());
            // Both branches set visibility and gravity so that a recycled cell does not keep the
            // other mode. A value of 0 hides the count and centres the name. Any other value shows
            // the count and right-aligns the name.
            if(mDatas.get(position).getShowopusnum()==0){
                holder.worksReadingsText.setVisibility(View.GONE);
                holder.worksTypeText.setGravity(Gravity.CENTER);
            }else{
                holder.worksReadingsText.setVisibility(View.VISIBLE);
                holder.worksTypeText.setGravity(Gravity.RIGHT);
            }
            // The count text is set even while hidden, so it is already correct if a later bind
            // shows it.
            holder.worksReadingsText.setText("（"+mDatas.get(position).getCount()+"）");
            ImageUtil.display(holder.worksImg, AppNetConfig.BASE_URL+mDatas.get(position).getC_img());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView worksImg;
        TextView worksTypeText;
        TextView worksReadingsText;
        LinearLayout worksLayout;
        }
}
