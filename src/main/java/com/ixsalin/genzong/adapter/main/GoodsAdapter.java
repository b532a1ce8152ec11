/*
 * Binds shop items to rows inflated from item_goods, caching each row's image, name and price
 * views in a Holder kept in the view's tag. The constructor works out a square image size from the
 * screen width once, and getView reuses that single LayoutParams for every row. Each item is cast
 * to ShoppingBean whatever T is, so the list must hold ShoppingBean objects.
 */
package com.ixsalin.genzong.adapter.main;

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

/**
 * @describe 商店Adapter
 */
@SuppressWarnings("all")
public class GoodsAdapter<T> extends CommonBaseAdapter<T> {

    private int imgWidth;
    private int layoutWidth;
    private LinearLayout.LayoutParams params;

    public GoodsAdapter(Activity context, List<T> list) {
        super(context, list);
        // Integer division: on a 1080px screen where 1dp is 3px, (1080 - 3) / 8 = 134px per side.
        imgWidth = (SystemUtil.getWidthPixels(context) - SystemUtil.dp2px(context, 1.0F)) / 8;
        layoutWidth = (SystemUtil.getWidthPixels(context) - SystemUtil.dp2px(context, 20.0F)) / 3;
        params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_goods, null);
            holder = new Holder();
            holder.pic = (ImageView) view.findViewById(R.id.pic_img);
            holder.name = (TextView) view.findViewById(R.id.name_text);
            holder.price = (TextView) view.findViewById(R.id.price_text);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // With an empty list the row is returned without binding any data.
        if (itemList.size() != 0) {
            //设置视图指定高和宽
            ShoppingBean model = (ShoppingBean) itemList.get(i);
            holder.pic.setLayoutParams(params);
            // img_url is relative and is joined to BASE_URL; the price below shows with a ¥ prefix
            // after doubleFormat2 formats it.
            ImageUtil.display(holder.pic, AppNetConfig.BASE_URL + model.getImg_url());
            holder.name.setText(model.getTitle());
            holder.price.setText("¥" + StringUtil.doubleFormat2(model.getSell_price()));
        }
        return view;
    }

    class Holder {
        private ImageView pic;
        private TextView name;
        private TextView price;
    }

}
