/*
 * Binds MyOrderBean orders into item_shopping_my_order rows. The first goods entry supplies the
 * picture, title, spec text and price, and a summary line gives the entry count and the total. The
 * order status chooses the status label and which action buttons are shown. Rows are recycled
 * through a tagged ViewHolder, and every bind resets the texts, visibilities and click handlers it
 * touches. Button taps go to an OnSelectListener together with the row's position.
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
import com.ixsalin.genzong.bean.shopping.MyOrderBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.List;

public class MyOrderAdapter<T> extends CommonBaseAdapter<T> {

    private OnSelectListener mOnSelectListener;

    /**
     * Each callback receives the list position of the tapped row, and the listener looks up the
     * order itself.
     */
    public interface OnSelectListener {
        void OnCheckLogistics(int pos);
        void OnSalesReturn(int pos);
        void OnReimburse(int pos);
        void OnConfirmGoods(int pos);
    }

    public MyOrderAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopping_my_order, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(T object, final ViewHolder holder, final int position) {
        MyOrderBean model = (MyOrderBean) object;
        // When an order has an empty goods list, the goods views in the row are cleared.
        if (model.getOrder_goods().size() > 0) {
            // Only the first entry of order_goods is shown, however many entries the order holds.
            MyOrderBean.OrderGoodsBean orderGoodsBean = model.getOrder_goods().get(0);
            // The bean's img_url is appended to AppNetConfig.BASE_URL by plain string
            // concatenation.
            ImageUtil.display(holder.myGoodsImg, AppNetConfig.BASE_URL + orderGoodsBean.getImg_url());
            holder.myGoodsNameText.setText(orderGoodsBean.getGoods_title());
            holder.myGoodsStandardText.setText(orderGoodsBean.getSpec_text());
            // The price is formatted by StringUtil.doubleFormat2 and followed by " x" and the
            // quantity, so a quantity of 2 ends the text with " x2".
            holder.myGoodsPriceCountText.setText(StringUtil.doubleFormat2(orderGoodsBean.getGoods_price()) + " x" + orderGoodsBean.getQuantity());
        } else {
            // Passing null clears the picture, so a recycled row does not keep the image of an
            // earlier order.
            ImageUtil.display(holder.myGoodsImg, null);
            holder.myGoodsNameText.setText("");
            holder.myGoodsStandardText.setText("");
            holder.myGoodsPriceCountText.setText("");
        }
            // The count shown is the number of entries in order_goods, not the sum of their
            // quantities. The freight part is appended only for a fee above zero, so a fee of 0
            // shows just the total.
            if (model.getExpress_fee() > 0) {
                holder.myOrderDescribeText.setText("共" + model.getOrder_goods().size() + "件商品  " + "合计:" + StringUtil.doubleFormat2(model.getOrder_amount()) + "¥(含运费" + StringUtil.doubleFormat2(model.getExpress_fee()) + ")");
            } else {
                holder.myOrderDescribeText.setText("共" + model.getOrder_goods().size() + "件商品  " + "合计:" + StringUtil.doubleFormat2(model.getOrder_amount()) + "¥");
            }
            // Status 2 splits on express_status: a value of 1 shows only the reimburse button, and
            // any other value shows the logistics, reimburse and confirm buttons. Status 3 shows
            // only reimburse, while 5 and 6 hide the divider and the whole button bar. Every other
            // value falls to default and shows only reimburse.
            switch (model.getStatus()) {
                case 2:
                    if (model.getExpress_status() == 1) {//待发货
                        holder.myShippingStatusText.setText("等待卖家发货");
                        holder.myCheckLogisticsText.setVisibility(View.GONE);
                        holder.myReimburseText.setVisibility(View.VISIBLE);
                        holder.myConfirmGoodsText.setVisibility(View.GONE);
                    }else {
                        holder.myShippingStatusText.setText("卖家已发货");
                        holder.myCheckLogisticsText.setVisibility(View.VISIBLE);
                        holder.myReimburseText.setVisibility(View.VISIBLE);
                        holder.myConfirmGoodsText.setVisibility(View.VISIBLE);
                    }
                    holder.div.setVisibility(View.VISIBLE);
                    holder.buttonLl.setVisibility(View.VISIBLE);
                    break;
                case 3://完成订单
                    holder.myShippingStatusText.setText("完成订单");
                    holder.myCheckLogisticsText.setVisibility(View.GONE);
                    holder.myReimburseText.setVisibility(View.VISIBLE);
                    holder.myConfirmGoodsText.setVisibility(View.GONE);
                    holder.div.setVisibility(View.VISIBLE);
                    holder.buttonLl.setVisibility(View.VISIBLE);
                    break;
                // These cases leave the three buttons' own visibility unchanged, which has no
                // visible effect while buttonLl is gone. The remaining cases set all five views,
                // so a row recycled from status 5 or 6 gets its bar back.
                case 5:
                    holder.myShippingStatusText.setText("退款成功");
                    holder.div.setVisibility(View.GONE);
                    holder.buttonLl.setVisibility(View.GONE);
                    break;
                case 6:
                    holder.myShippingStatusText.setText("退款中");
                    holder.div.setVisibility(View.GONE);
                    holder.buttonLl.setVisibility(View.GONE);
                    break;
                default:
                    holder.myShippingStatusText.setText("订单异常");
                    holder.myCheckLogisticsText.setVisibility(View.GONE);
                    holder.myReimburseText.setVisibility(View.VISIBLE);
                    holder.myConfirmGoodsText.setVisibility(View.GONE);
                    holder.div.setVisibility(View.VISIBLE);
                    holder.buttonLl.setVisibility(View.VISIBLE);
                    break;
            }
            // Handlers are reattached on every bind so that they capture the position now shown.
            // setOnSelectListener must be called before any tap, because the field is used without
            // a check.
            holder.myCheckLogisticsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnSelectListener.OnCheckLogistics(position);
                }
            });
            holder.myReimburseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One tap on this button fires OnSalesReturn and then OnReimburse, so the
                    // listener receives both calls for the same position.
                    mOnSelectListener.OnSalesReturn(position);
                    mOnSelectListener.OnReimburse(position);
                }
            });
            holder.myConfirmGoodsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnSelectListener.OnConfirmGoods(position);
                }
            });
    }

    /**
     * Holds the row's child views, found once when the row is inflated. div is the divider, which
     * is shown and hidden together with the button bar buttonLl.
     */
    protected class ViewHolder {
        private ImageView myGoodsImg;
        private TextView myShippingStatusText;
        private TextView myGoodsNameText;
        private TextView myGoodsStandardText;
        private TextView myGoodsPriceCountText;
        private TextView myOrderDescribeText;
        private TextView myCheckLogisticsText;
        private TextView myReimburseText;
        private TextView myConfirmGoodsText;
        private View div;
        private LinearLayout buttonLl;

        public ViewHolder(View view) {

            myGoodsImg = view.findViewById(R.id.my_goods_img);
            myShippingStatusText = view.findViewById(R.id.my_shipping_status_text);
            myGoodsNameText = view.findViewById(R.id.my_goods_name_text);
            myGoodsStandardText = view.findViewById(R.id.my_goods_standard_text);
            myGoodsPriceCountText = view.findViewById(R.id.my_goods_price_count_text);
            myOrderDescribeText = view.findViewById(R.id.my_order_describe_text);
            myCheckLogisticsText = view.findViewById(R.id.my_check_logistics_text);
            myReimburseText = view.findViewById(R.id.my_reimburse_text);
            myConfirmGoodsText = view.findViewById(R.id.my_confirm_goods_text);
            div = view.findViewById(R.id.line_div_view);
            buttonLl = view.findViewById(R.id.my_button_ll);
        }
    }

    /**
     * Stores the callback target, and the handlers read this field at click time.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
}
