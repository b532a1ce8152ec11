/*
 * Shows a single product's order confirmation, lets the user pick a shipping address, then places
 * the order and pays through the Alipay SDK. Item details arrive as Intent extras and are shown
 * once, with a computed total. The default address is fetched at creation and can be replaced by
 * the address screens through onActivityResult. handleMessage tells server replies apart by what
 * code: 0 fills the address and 1 carries the payment string. A background thread runs PayTask and
 * posts the outcome to mHandler, which opens ResultActivity. addrId, name, phone and address are
 * shared state, and a null addrId blocks ordering.
 */
package com.ixsalin.genzong.ui.shopping.order;

import com.ixsalin.genzong.common.AppNetConfig;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.shopping.AddressBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.ui.shopping.AddressListActivity;
import com.ixsalin.genzong.ui.shopping.CreateAddressActivity;
import com.ixsalin.genzong.ui.shopping.ResultActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.PayResult;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity {
    /**
     * Product summary views, filled once in initObj from the Intent extras.
     */
    private TextView titleText;
    private TextView specText;
    private TextView expressFeeText;
    private TextView unitPriceText;
    private TextView numText;
    private TextView amountPriceText;

    private TextView payText;

    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;

    /**
     * addressLayout shows a chosen address and addAddressLayout prompts to add one; every branch
     * that changes them shows one and hides the other.
     */
    private LinearLayout addressLayout;
    private LinearLayout addAddressLayout;

    private ImageView urlImg;

    private ContainsEmojiEditText messageEdit;

    private CheckBox paymentMethoCb;


    /**
     * Square layout for the product image, sized from the screen width in initObj.
     */
    private LinearLayout.LayoutParams params;
    private int imgWidth;

    /**
     * initObj replaces this with the "goodsId" extra; a value of "0" hides the spec line.
     */
    private String goodsId = "0";

    /**
     * Last address list parsed from the server; only its first entry is used.
     */
    private List<AddressBean> addressBeanList;
    /**
     * Raw Intent extras; unitPrice, num and expressFee are parsed as doubles for the total, and
     * articleId, goodsId and num are sent with the order.
     */
    private String articleId;
    private String title;
    private String spec;
    private String expressFee;
    private String unitPrice;
    private String num;
    private String url;
    /**
     * addrId null means no address is selected, and createProductOrder refuses to submit; name,
     * phone and address only feed the displayed text.
     */
    private String addrId = null;
    private String name = null;
    private String phone = null;
    private String address = null;

    /**
     * Payment string from the order reply after HTML decoding, read by the pay thread.
     */
    private String keystr = "";
    private String message = "";

    /**
     * Both address screens are started with this one code, so a single case in onActivityResult
     * handles both.
     */
    private static final int REQUEST_CODE_FINISH = 1001;
    /**
     * what code for messages the pay thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;


    /**
     * loadData runs straight after init, so the default-address request goes out as soon as the
     * screen is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        init();
        loadData();
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        specText = (TextView) findViewById(R.id.spec_text);
        expressFeeText = (TextView) findViewById(R.id.express_fee_text);
        unitPriceText = (TextView) findViewById(R.id.unit_price_text);
        numText = (TextView) findViewById(R.id.num_text);
        amountPriceText = (TextView) findViewById(R.id.amount_price_text);

        payText = (TextView) findViewById(R.id.pay_text);

        nameText = (TextView) findViewById(R.id.name_text);
        phoneText = (TextView) findViewById(R.id.phone_text);
        addressText = (TextView) findViewById(R.id.address_text);

        messageEdit = (ContainsEmojiEditText) findViewById(R.id.message_edit);

        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        addAddressLayout = (LinearLayout) findViewById(R.id.add_address_layout);

        urlImg = (ImageView) findViewById(R.id.url_img);

        paymentMethoCb = (CheckBox) findViewById(R.id.payment_method_cbo);

        payText.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        addAddressLayout.setOnClickListener(this);
        paymentMethoCb.setOnClickListener(this);
    }

    @Override
    protected void initObj() {
        // Reads every product field from the launching Intent; goodsId is compared to "0" right
        // away, so the caller must supply it.
        titleTxt.setText("确认订单");

        Intent intent = getIntent();
        articleId = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        spec = intent.getStringExtra("spec");
        goodsId = intent.getStringExtra("goodsId");
        expressFee = intent.getStringExtra("expressFee");
        unitPrice = intent.getStringExtra("unitPrice");
        num = intent.getStringExtra("num");
        url = intent.getStringExtra("url");

        if (goodsId.equals("0")) {
            specText.setText("规格：无");
            specText.setVisibility(View.GONE);
        } else {
            specText.setText("规格：" + spec);
            specText.setVisibility(View.VISIBLE);
        }

        titleText.setText(title);

        expressFeeText.setText("运费：¥" + expressFee);


        unitPriceText.setText("¥" + unitPrice);
        numText.setText("x" + num);

        //适应各种设备
        imgWidth = (SystemUtil.getWidthPixels(mContext) - SystemUtil.dp2px(mContext, 24.0F)) / 3;
        // Image side is the screen width minus 24dp, split three ways; e.g. 1080px wide with 24dp
        // at 72px gives (1080 - 72) / 3 = 336px.
        params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        urlImg.setLayoutParams(params);

        // url is a path relative to the server base.
        ImageUtil.display(urlImg, AppNetConfig.BASE_URL + url);

        // Total is unit price times quantity plus shipping, e.g. 12.5 × 3 + 10 = 47.5, then
        // formatted by StringUtil.doubleFormat2; a non-numeric extra throws NumberFormatException
        // here.
        amountPriceText.setText("¥" + StringUtil.doubleFormat2(Double.parseDouble(unitPrice) * Double.parseDouble(num) + Double.parseDouble(expressFee)));
    }

    /**
     * Only calls super; the address is refreshed through onActivityResult, not here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for the user's default address; the reply comes back to handleMessage as what 0, and
     * sign and version are sent empty.
     */
    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext, AppNetConfig.URL_PRODUCT, "user_address_default", map, handler, 0, true);
    }


    /**
     * Submits the order with the selected address, quantity and buyer message; the reply comes
     * back as what 1 and starts payment.
     */
    private void createProductOrder(String message) {
        if (addrId == null) {
            CustomToast.showToast(mContext, "请填写收货地址");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("article_id", articleId);
            map.put("goods_id", goodsId);
            map.put("selectNum", num);
            map.put("addr_id", addrId);
            map.put("message", message);
            map.put("user_name", userBean.getUser_name());
            map.put("sign", "");
            map.put("version", "");
            HttpUtil.getData(mContext, AppNetConfig.URL_PRODUCT, "product_order_save", map, handler, 1, true);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // 0 is the default-address reply from loadData, 1 is the order reply from
        // createProductOrder.
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {

                    // The reply is a JSON object whose "table" field holds an array of addresses;
                    // the first one is taken as the default.
                    addressBeanList = JSON.parseArray(JSON.parseObject(msg.obj.toString()).getString("table"), AddressBean.class);
                    if (addressBeanList.size() > 0) {
                        addressLayout.setVisibility(View.VISIBLE);
                        addAddressLayout.setVisibility(View.GONE);
                        addrId = String.valueOf(addressBeanList.get(0).getId());
                        name = addressBeanList.get(0).getAccept_name();
                        phone = addressBeanList.get(0).getMobile();
                        // Area and street address are joined with no separator.
                        address = addressBeanList.get(0).getArea() + addressBeanList.get(0).getAddress();

                        nameText.setText("收货人：" + name);
                        phoneText.setText(phone);
                        addressText.setText("收货地址：" + address);

                    } else {
                        // No saved address: clear all four fields so ordering stays blocked until
                        // one is added.
                        addressLayout.setVisibility(View.GONE);
                        addAddressLayout.setVisibility(View.VISIBLE);
                        addrId = null;
                        name = null;
                        phone = null;
                        address = null;
                    }
                }
                break;
            case 1:
                if (msg.obj != null) {

                    keystr = JSON.parseObject(msg.obj.toString()).getString("keystr");

                    // Html.fromHtml turns HTML entities in the server string into plain characters
                    // before it goes to payV2.
                    Spanned spanned = Html.fromHtml(keystr);
                    keystr = spanned.toString();

                    // payV2 waits for the payment flow to end, so it runs on its own thread and
                    // hands its result map back through mHandler.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                            Map<String, String> result = alipay.payV2(keystr, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Created during construction on the main thread, so its handleMessage runs there and can
     * start the next screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that payV2 returned in the pay thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    Logs.e("resultInfo-----------------" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Bundle bundle = new Bundle();
                    // Any status other than success, including a cancelled payment, is reported as
                    // unfinished.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        bundle.putString("resultInfo", "支付成功");
                    } else {
                        bundle.putString("resultInfo", "未完成支付");
                    }
                    // Both outcomes open ResultActivity, passing only the message text.
                    Go(ResultActivity.class, bundle, true);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
                // Tapping the shown address opens the address list; adding one opens the create
                // screen; both report back to onActivityResult.
                Intent intent = new Intent(this, AddressListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FINISH);
                break;
            case R.id.add_address_layout:
                Intent create = new Intent(this, CreateAddressActivity.class);
                startActivityForResult(create, REQUEST_CODE_FINISH);
                break;
            case R.id.payment_method_cbo:
                // Re-checks the box on every tap, so the only payment option can't be unchecked.
                paymentMethoCb.setChecked(true);
                break;
            case R.id.pay_text://购买
                // The buyer message is trimmed, and an empty message is still sent.
                message = messageEdit.getText().toString().trim();
                createProductOrder(message);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 (Activity.RESULT_CANCELED) means no address was returned, so the
        // default is fetched again; it may have changed on the other screen.
        if (resultCode == 0) {
            loadData();
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FINISH:
                // On any other result the extras must contain the address chosen or created on the
                // other screen.
                Bundle bundle = data.getExtras();
                addrId = bundle.getString("addrId");
                if (addrId != null) {
                    addressLayout.setVisibility(View.VISIBLE);
                    addAddressLayout.setVisibility(View.GONE);
                    name = bundle.getString("name");
                    phone = bundle.getString("phone");
                    address = bundle.getString("address");

                    nameText.setText("收货人：" + name);
                    phoneText.setText(phone);
                    addressText.setText("收货地址：" + address);

                } else {
                    // A null addrId shows the add prompt and blocks ordering; the old name, phone
                    // and address text stays but is hidden.
                    addressLayout.setVisibility(View.GONE);
                    addAddressLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
