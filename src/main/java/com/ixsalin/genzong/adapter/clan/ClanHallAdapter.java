/*
 * Binds works categories to cells that show an image, the category name and a count in full-width
 * parentheses. All cell sizes come from one width computed in the constructor, and every row
 * reuses the same two layout-parameter objects. The list passed in is kept by reference; addItems
 * appends to it and setItems swaps it, each followed by notifyDataSetChanged.
 */
package com.ixsalin.genzong.adapter.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.WorksCategoryBean;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ClanHallAdapter extends BaseAdapter {

    private static final String TAG = "ClanHallAdapter";

    private Context context;

    private List<WorksCategoryBean> mDatas;

    /**
     * A quarter of the screen width after 4dp is taken off. For a 1080-pixel screen where 4dp is
     * 12px, mWidth is (1080 - 12) / 4 = 267.
     */
    private int mWidth = 0;
    /**
     * params makes the picture a mWidth square, 267 by 267 above; paramsLl makes the cell twice as
     * wide and 1.5 times as tall, 534 by 400, the int cast dropping the .5 of 400.5.
     */
    private LinearLayout.LayoutParams params, paramsLl;

    public ClanHallAdapter(Activity context, List<WorksCategoryBean> mDatas) {
        this.context = context;
        // A null list becomes an empty one so getCount can call size().
        if (mDatas != null) {
            this.mDatas = mDatas;
        } else {
            this.mDatas = new ArrayList<>();
        }
        mWidth = (SystemUtil.getWidthPixels(context) - SystemUtil.dp2px(context, 4)) / 4;
        params = new LinearLayout.LayoutParams(mWidth, mWidth);
        paramsLl = new LinearLayout.LayoutParams(mWidth * 2, (int) (mWidth * 1.5));
    }

    public void addItems(List<WorksCategoryBean> itemList) {
        this.mDatas.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list held until now, which may be the caller's, unless it is itemList itself,
     * then keeps itemList by reference. itemList must be non-null for getCount.
     */
    public void setItems(List<WorksCategoryBean> itemList) {
        if (this.mDatas != itemList) {
            this.mDatas.clear();
        }
        this.mDatas = itemList;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clan_hall, null);
            holder = new ViewHolder();
            holder.pictureImg = convertView.findViewById(R.id.picture_img);
            holder.nameText = convertView.findViewById(R.id.name_text);
            holder.praiseNumText = convertView.findViewById(R.id.praise_num_text);
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sizes are applied on every bind, not only on inflation, so recycled views get them as
        // well.
        holder.pictureImg.setLayoutParams(params);
        holder.itemLayout.setLayoutParams(paramsLl);

        holder.nameText.setText(mDatas.get(position).getC_name());
        holder.praiseNumText.setText("（" + mDatas.get(position).getCount() + "）");

        // The image path from the bean is prefixed with AppNetConfig.BASE_URL.
        ImageUtil.display(holder.pictureImg, AppNetConfig.BASE_URL + mDatas.get(position).getC_img());

        return convertView;
    }

    class ViewHolder {
        FrameLayout itemLayout;
        ImageView pictureImg;
        TextView nameText, praiseNumText;
    }
}
