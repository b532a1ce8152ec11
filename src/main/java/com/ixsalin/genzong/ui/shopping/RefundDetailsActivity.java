/*
 * Shows the details of a refund request for an order passed in through the intent, along with the
 * reason given in the remark extra. Only the first goods line of the order is displayed. The
 * screen makes no network calls: loadData, handleMessage and onClick do nothing.
 */
package com.ixsalin.genzong.ui.shopping;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.shopping.MyOrderBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.StringUtil;

public class RefundDetailsActivity extends BaseActivity {


    private ImageView refundGoodsImg;
    private TextView refundGoodsNameText;
    private TextView refundGoodsStandardText;
    private TextView refundGoodsPriceText;
    private TextView refundGoodsCountText;
    private TextView refundReasonText;
    private TextView refundDetailsSystemMessageText;
    /**
     * Starts as an empty bean so the field is not null when the intent lacks the extra; setView
     * runs only when the extra is present.
     */
    private MyOrderBean myOrderBean = new MyOrderBean();
    private String remark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details);
        init();
    }

    @Override
    protected void initViews() {
        refundGoodsImg = (ImageView) findViewById(R.id.refund_goods_img);
        refundGoodsNameText = (TextView) findViewById(R.id.refund_goods_name_text);
        refundGoodsStandardText = (TextView) findViewById(R.id.refund_goods_standard_text);
        refundGoodsPriceText = (TextView) findViewById(R.id.refund_goods_price_text);
        refundGoodsCountText = (TextView) findViewById(R.id.refund_goods_count_text);
        refundReasonText = (TextView) findViewById(R.id.refund_reason_text);
        refundDetailsSystemMessageText = (TextView) findViewById(R.id.refund_details_system_message_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("退款详情");

        Intent intent = getIntent();
        if (intent.hasExtra("MyOrderBean")) {
            myOrderBean = (MyOrderBean) intent.getSerializableExtra("MyOrderBean");
            remark = intent.getStringExtra("remark");
            setView();
        }
    }

    /**
     * If the order has no goods lines, every field stays blank, including the reason and the
     * notice.
     */
    private void setView() {
        if (myOrderBean.getOrder_goods().size() > 0) {
            MyOrderBean.OrderGoodsBean goodsModel = (MyOrderBean.OrderGoodsBean) myOrderBean.getOrder_goods().get(0);
            // The image URL is AppNetConfig.BASE_URL followed by the item's img_url.
            ImageUtil.display(refundGoodsImg, AppNetConfig.BASE_URL + goodsModel.getImg_url());
            refundGoodsNameText.setText(goodsModel.getGoods_title());
            refundGoodsStandardText.setText(goodsModel.getSpec_text());
            // The price is shown after a yuan sign, formatted by StringUtil.doubleFormat2. The
            // quantity is shown as "x" followed by the count, e.g. 3 becomes "x3".
            refundGoodsPriceText.setText("¥" + StringUtil.doubleFormat2(goodsModel.getGoods_price()));
            refundGoodsCountText.setText("x" + goodsModel.getQuantity());
            refundReasonText.setText(remark);
            // A fixed notice, telling the user the request will be handled within five working
            // days, fills the system message area.
            refundDetailsSystemMessageText.setText("亲爱的用户，您好：\n" +
                    "客户会在五个工作日处理您的申请，我们会在出结果的第一时间通知您，祝您生活愉快");
        }
    }

    @Override
    protected void loadData() {

    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
