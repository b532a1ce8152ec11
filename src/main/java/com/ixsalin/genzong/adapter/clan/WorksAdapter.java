/*
 * Lists WorksBean entries. Each shows title, author, click count, content, and a cover image: the
 * first entry of the comma- or semicolon-separated img_url, loaded from BASE_URL. Image and layout
 * sizes are computed once in the constructor from the screen width. A single LayoutParams object
 * is shared by every row.
 */
package com.ixsalin.genzong.adapter.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.WorksBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.SystemUtil;

import java.util.List;

/**
 *   宗亲达人 Adapter
 */
public class WorksAdapter extends CommonBaseAdapter<WorksBean> {
    private int imgWidth;
    private int layoutWidth;
    /**
     * Overwritten on each bind that has an image URL. It keeps only the most recent row's split.
     */
    private String[]imgs;
    private LinearLayout.LayoutParams params;


    public WorksAdapter(Activity context, List<WorksBean> itemList) {
        super(context, itemList);
        // For example, on a 1080px-wide screen where dp2px returns 180 for 60 and 60 for 20,
        // imgWidth is 300 and layoutWidth is 340.
        imgWidth=(SystemUtil.getWidthPixels(context)-SystemUtil.dp2px(context, 60.0F))/3;
        layoutWidth =(SystemUtil.getWidthPixels(context)-SystemUtil.dp2px(context, 20.0F))/3;
        // The height is two thirds of the width, using integer division. With layoutWidth 340 this
        // gives 340 by 226.
        params = new LinearLayout.LayoutParams(layoutWidth,layoutWidth*2/3);
        imgs = new String[]{};
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_work, null);
            viewHolder = new ViewHolder();
            viewHolder.workImg = (ImageView) convertView.findViewById(R.id.work_img);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.authorText = (TextView) convertView.findViewById(R.id.author_text);
            viewHolder.readingsText = (TextView) convertView.findViewById(R.id.readings_text);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.content_text);
            viewHolder.photoLayout = (LinearLayout) convertView.findViewById(R.id.photo_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleText.setText(itemList.get(position).getOpus_name().toString());
        viewHolder.authorText.setText(itemList.get(position).getUsername());
        // Prefixing "" turns the click count into display text.
        viewHolder.readingsText.setText(""+itemList.get(position).getClick());
        viewHolder.contentText.setText(itemList.get(position).getOpus_content());
        // The same params instance goes to both views on every row, so any change to it affects
        // all rows.
        viewHolder.photoLayout.setLayoutParams(params);
        viewHolder.workImg.setLayoutParams(params);
        if(itemList.get(position).getImg_url()!=null){
            // first image of the comma/semicolon separated list
            imgs = itemList.get(position).getImg_url().replace(",", ";").split(";");
            ImageUtil.display(viewHolder.workImg, AppNetConfig.BASE_URL+imgs[0],8,imgWidth,imgWidth*2/3);
        }else{
            // A null source makes a recycled row drop the previous entry's image.
            ImageUtil.display(viewHolder.workImg, null);
        }
        return convertView;
    }
    class ViewHolder {
        ImageView workImg;
        TextView titleText;
        TextView authorText;
        TextView readingsText;
        TextView contentText;
        LinearLayout photoLayout;
    }
}
