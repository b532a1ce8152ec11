/*
 * Lists recharge options fetched from the server, turns a tapped option into a payment order
 * request and hands the returned order string to the Alipay SDK, then records the outcome. Each
 * network reply and the SDK result come back through handleMessage, keyed by what: 0 for the
 * option list, 1 for the order string and SDK_PAY_FLAG for the payment result. The tapped index is
 * kept in position between the order request and the payment result, so the result step credits
 * the same option that was tapped.
 */
package com.ixsalin.genzong.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.mine.MyPayGzAdapter;
import com.ixsalin.genzong.bean.mine.MyPayGzBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.ui.shopping.ResultActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.PayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @aboutContent: (在线充值)
 */
public class MyPayGzMoneyActivity extends BaseActivity {
    /**
     * Message code for the SDK result, kept apart from the request codes 0 and 1 that share the
     * same handleMessage switch.
     */
    private static final int SDK_PAY_FLAG = 100;
    private MyPayGzAdapter adapter;
    private ListView listView;
    /**
     * Holds the options behind the adapter; handleMessage replaces it with the parsed table, and
     * position indexes into whatever it holds at that moment.
     */
    private List<MyPayGzBean> list = new ArrayList<MyPayGzBean>();
    private MyPayGzBean bean = new MyPayGzBean();
    private int count = 0;
    private String keystr = "";
    private String message = "";
    /**
     * Index of the tapped option, set before the order request and read again when the payment
     * result arrives; reset to 0 after each result.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pay_gz_money);
        init();
    }

    @Override
    protected void initViews() {
        listView = (ListView) this.findViewById(R.id.pull_refresh_list);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("在线充值");
        adapter = new MyPayGzAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Logs.w("position = " + position);
                // Qualified with the outer class because the listener parameter of the same name
                // shadows the field.
                MyPayGzMoneyActivity.this.position=position;
                loadDataSave();


            }
        });
        loadData();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("sign", "");
        map.put("version", "");
        // Request code 0 routes the reply to the option-list branch of handleMessage.
        HttpUtil.getDataMemorial("user_relation_money", mContext, handler, 0, map, true);
    }

    private void loadDataSave() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        // The amount sent is the tapped option's money, e.g. tapping the second row sends
        // list.get(1).getMoney().
        map.put("money", ""+list.get(position).getMoney());
        map.put("sign", "");
        map.put("version", "");
        // Request code 1 routes the reply to the branch that starts the payment.
        HttpUtil.getDataMemorial("user_relation_save", mContext, handler, 1, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Assigns the parsed table to the field, so later clicks index the same
                        // items that were appended to the adapter.
                        list=JSON.parseArray(jsonObject.getString("table"),MyPayGzBean.class);
                        adapter.addItems(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                    }
                }
                break;
            case 1:
                if (msg.obj != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    keystr = jsonObject.getString("keystr");

                    // Html.fromHtml unescapes HTML entities in the order string, so it reaches
                    // payV2 as plain text.
                    Spanned a=Html.fromHtml(keystr);
                    keystr=a.toString();

                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(MyPayGzMoneyActivity.this);
                            // payV2 runs the payment flow and returns the result fields as a map.
                            Map<String, String> result = alipay.payV2(keystr, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // Posts the map back through handler, so the SDK_PAY_FLAG branch of
                            // handleMessage processes it.
                            handler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                break;
            case SDK_PAY_FLAG:
                // Unchecked cast; the pay thread is the only sender of SDK_PAY_FLAG, and it always
                // sends the map from payV2.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                Logs.e("resultInfo-----------------" + resultInfo);
                String resultStatus = payResult.getResultStatus();
                Bundle bundle = new Bundle();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    bundle.putString("resultInfo", "支付成功");
                    if (userBean != null) {
                        // Credits the tapped option's gzcode to the user's amount, e.g. amount 50
                        // plus gzcode 100 gives 150, and writes the bean back to ACache under
                        // UserBean so the new amount persists.
                        int mount = userBean.getAmount() + list.get(position).getGzcode();
                        Logs.w("gz mount = " + mount);
                        userBean.setAmount(mount);
                        Logs.w("userBean gz mount = " + userBean.getAmount());
                        ACache.get(mContext).put("UserBean", userBean);
                    }else{
                        Logs.w("gz  sada= " + list.get(position).getGzcode());
                    }
                } else {
                    bundle.putString("resultInfo", "未完成支付");
                }
                // Reset after both outcomes, then ResultActivity shows the resultInfo text placed
                // in the bundle.
                position=0;
                Go(ResultActivity.class, bundle, true);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
