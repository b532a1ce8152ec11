/*
 * Supplies one page view per PhotoBean, showing its photo loaded from BASE_URL plus the bean's
 * relative path. Each page is inflated once and later reused through its ViewHolder tag.
 */
package com.ixsalin.genzong.adapter.genealogy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsalin.genzong.common.AppNetConfig;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.genealogy.PhotoBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;

import java.util.List;

/**
 * 族谱翻页 Adapter: one page view (the photo) per PhotoBean for the PageWidget.
 */
public class PageWidgetAdapter<T> extends CommonBaseAdapter<T> {

    public PageWidgetAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the layout's own root layout params
            // apply without attaching the view yet.
            convertView = inflater.inflate(R.layout.item_page_widget, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The item is cast to PhotoBean, so T must actually be that type.
        PhotoBean model = (PhotoBean) itemList.get(position);
        // The image is reloaded on every bind, because a recycled view may still hold another
        // page's photo.
        ImageUtil.display(holder.pageImg, AppNetConfig.BASE_URL + model.getPurl());
        return convertView;
    }

    protected class ViewHolder {
        private ImageView pageImg;

        public ViewHolder(View view) {
            pageImg = (ImageView) view.findViewById(R.id.page_img);
        }
    }
}
