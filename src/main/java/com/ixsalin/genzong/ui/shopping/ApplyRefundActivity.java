/*
 * Lets the user pick one refund reason for an order and submit a refund request. The order arrives
 * as a serialized MyOrderBean extra, and its first goods line fills the header views. Reason rows
 * come from a ReasonBean and sit in a list whose checkboxes report back through OnCbSelect, which
 * leaves at most one row checked after each change. The submit button copies the checked row into
 * bean, refuses an empty reason and then posts product_order_refund. If the reply's status is 1,
 * it opens RefundDetailsActivity with the order and the reason.
 */
package com.ixsalin.genzong.ui.shopping;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.shopping.RefundReasonAdapter;
import com.ixsalin.genzong.bean.shopping.MyOrderBean;
import com.ixsalin.genzong.bean.shopping.ReasonBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRefundActivity extends BaseActivity implements RefundReasonAdapter.OnSelectListener
{
    private LinearLayout activityApplyRefund;
    private ImageView refundGoodsImg;
    private TextView refundGoodsNameText;
    private TextView refundGoodsStandardText;
    private TextView refundGoodsPriceText;
    private TextView refundGoodsCountText;
    private ListView listView;
    private List<ReasonBean> list = new ArrayList<>();
    private RefundReasonAdapter adapter;
    private TextView applySubmitText;
    /**
     * Holds the reason chosen at submit time; it starts empty, and initObj also uses it as the
     * source of the reason list.
     */
    private ReasonBean bean = new ReasonBean();
    /**
     * Remains an empty order when the screen is opened without the MyOrderBean extra.
     */
    private MyOrderBean myOrderBean = new MyOrderBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        init();
    }

    @Override
    protected void initViews()
    {
        activityApplyRefund = (LinearLayout) findViewById(R.id.activity_apply_refund);
        refundGoodsImg = (ImageView) findViewById(R.id.refund_goods_img);
        refundGoodsNameText = (TextView) findViewById(R.id.refund_goods_name_text);
        refundGoodsStandardText = (TextView) findViewById(R.id.refund_goods_standard_text);
        refundGoodsPriceText = (TextView) findViewById(R.id.refund_goods_price_text);
        refundGoodsCountText = (TextView) findViewById(R.id.refund_goods_count_text);
        listView = (ListView) findViewById(R.id.refund_reason_list);
        applySubmitText = (TextView) findViewById(R.id.apply_submit_text);
    }

    @Override
    protected void initObj()
    {
        titleTxt.setText("申请退款");
        Intent intent = getIntent();
        if (intent.hasExtra("MyOrderBean")){
            myOrderBean = (MyOrderBean) intent.getSerializableExtra("MyOrderBean");
            setView();
        }
        list = bean.getList();
        adapter = new RefundReasonAdapter(mContext, list);
        adapter.setOnSelectListener(this);
        listView.setAdapter(adapter);
        // Scrolls the reason list to its last row.
        listView.setSelection(adapter.getCount() - 1);
        applySubmitText.setOnClickListener(this);
    }

    private void setView()
    {
        // Only the first goods line is shown; with no goods lines the header views keep their
        // layout defaults.
        if (myOrderBean.getOrder_goods().size()>0){
            MyOrderBean.OrderGoodsBean goodsModel=(MyOrderBean.OrderGoodsBean) myOrderBean.getOrder_goods().get(0);
            ImageUtil.display(refundGoodsImg,AppNetConfig.BASE_URL+goodsModel.getImg_url());
            refundGoodsNameText.setText(goodsModel.getGoods_title());
            refundGoodsStandardText.setText(goodsModel.getSpec_text());
            // The price is formatted by StringUtil.doubleFormat2 after a yuan sign, and the
            // quantity is prefixed with x, e.g. x2.
            refundGoodsPriceText.setText("¥"+ StringUtil.doubleFormat2(goodsModel.getGoods_price()));
            refundGoodsCountText.setText("x"+goodsModel.getQuantity());
        }
    }

    @Override
    protected void loadData()
    {
        Map<String, String> map = new HashMap<>();
        map.put("user_name",userBean.getUser_name()==null?"":userBean.getUser_name());
        map.put("order_no",myOrderBean.getOrder_no()+"");
        // remark carries the reason picked in onClick, so this request must only be sent after
        // onClick has set bean.
        map.put("remark",bean.getReason());
        map.put("sign","");
        map.put("version","");
        HttpUtil.getDataShopping("product_order_refund", this, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            switch (msg.what) {
                case 0://提交申请
                    try {
                        JSONObject jsonObj=new JSONObject(msg.obj.toString());
                        // The server message is shown if present. RefundDetailsActivity opens
                        // only once the request is accepted (status 1).
                        if (jsonObj.has("message")){
                            CustomToast.showToast(mContext,jsonObj.getString("message"));
                        }
                        if (jsonObj.optInt("status") != 1) {
                            break;
                        }
                        Bundle bundle = new Bundle();
                        // The detail screen receives the same order, plus the submitted reason as
                        // remark.
                        bundle.putSerializable("MyOrderBean",myOrderBean);
                        bundle.putString("remark",bean.getReason());
                        Go(RefundDetailsActivity.class,bundle,true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.apply_submit_text://提交申请
                // Takes the first row flagged as default; if no row is flagged, bean keeps its
                // earlier value.
                for (int i=0;i<adapter.getCount();i++){
                    if (((ReasonBean)adapter.getItem(i)).getDefault()){
                        bean = (ReasonBean) adapter.getItem(i);
                        break;
                    }
                }
                // An empty or null reason stops the submit and shows a prompt.
                if(TextUtils.isEmpty(bean.getReason())){
                    CustomToast.showToast(mContext,"请选择退款理由");
                    return;
                }
                loadData();
                break;
        }
    }

    @Override
    public void OnCbSelect(Boolean isChecked, int position) {
        // Applies single choice: checking row 2 of four sets row 2 true and rows 0, 1 and 3 false;
        // unchecking row 2 leaves all four false.
        for (int i=0;i<adapter.getCount();i++){
            if (i==position){
                ((ReasonBean)adapter.getItem(i)).setDefault(isChecked);
            }else {
                ((ReasonBean)adapter.getItem(i)).setDefault(false);
            }
        }
        // Redraws the rows so the cleared checkboxes appear unchecked.
        adapter.notifyDataSetChanged();
    }
}
