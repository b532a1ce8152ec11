/*
 * Binds ShoppingBean products into item_shopping cells that show a square picture, the title and
 * the price. The constructor computes the picture size once from the screen width. getView reuses
 * a recycled cell through its tagged Holder and then fills it.
 */
package com.ixsalin.genzong.adapter.shopping;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.shopping.ShoppingBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.utils.SystemUtil;

import java.util.List;

public class ShoppingAdapter<T> extends CommonBaseAdapter<T> {
    private LinearLayout.LayoutParams params;
    private int imgWidth;
    private int layoutWidth;

    public ShoppingAdapter(Activity context, List<T> list) {
        super(context, list);
        // The picture width is half the screen width after 20dp is taken off. For example, a
        // 1080px screen where 20dp is 60px gives (1080 − 60) / 2 = 510px.
        imgWidth = (SystemUtil.getWidthPixels(context)- SystemUtil.dp2px(context,20)) / 2;
        layoutWidth=(SystemUtil.getWidthPixels(context)- SystemUtil.dp2px(context,20)) / 3;
        // A single LayoutParams object of imgWidth by imgWidth is shared by every picture, which
        // makes all images square.
        params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_shopping, null);
            holder = new Holder();

            holder.pic = (ImageView) view.findViewById(R.id.pic_img);
            holder.content = (TextView) view.findViewById(R.id.content_text);
            holder.price = (TextView) view.findViewById(R.id.price_text);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // An empty list leaves the cell unfilled.
        if(itemList.size()!=0) {
            ShoppingBean model = (ShoppingBean) itemList.get(position);

            holder.pic.setLayoutParams(params);
            // The image path is appended to AppNetConfig.BASE_URL by plain string concatenation.
            ImageUtil.display(holder.pic, AppNetConfig.BASE_URL + model.getImg_url());
            holder.content.setText(model.getTitle());
            // The price is shown as ¥ followed by StringUtil.doubleFormat2 of sell_price.
            holder.price.setText("¥"+StringUtil.doubleFormat2(model.getSell_price()));
        }
        return view;
    }
    class Holder {
        private ImageView pic;
        private TextView content;
        private TextView price;
    }
}
