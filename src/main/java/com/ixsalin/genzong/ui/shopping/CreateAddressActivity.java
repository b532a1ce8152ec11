/*
 * Runs a form that creates a new shipping address or edits an existing one, then posts it to the
 * shop's user_address_action endpoint. initObj picks the mode: if the intent carries an
 * AddressBean extra, the form is filled for editing; otherwise an empty bean is used. Tapping the
 * area field opens a province/city picker, and the chosen entry is written back into the area
 * text. Saving checks the fields, copies them into the bean and sends it, and handleMessage closes
 * the screen when the reply reports success.
 */
package com.ixsalin.genzong.ui.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ProvinceCityListBean;
import com.ixsalin.genzong.bean.shopping.AddressBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.SaveProvinceCity;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.ShowAddressView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateAddressActivity extends BaseActivity implements ShowAddressView.OnSelectListener {


    private LinearLayout activityCreateAddress;
    private TextView shoppingLocationText;
    private ContainsEmojiEditText shoppingLocationEdit;
    private LinearLayout treeSubmitLl;
    private TextView shoppingSaveText;
    private ContainsEmojiEditText shoppingConsigneeEdit;
    private CheckBox shoppingDefaultAddressCb;
    private ContainsEmojiEditText shoppingPhoneEdit;

    /**
     * Supplies the province/city list: getListBean returns a stored copy, and onClick calls
     * loadProvinceCity to fetch one when list is still null.
     */
    private SaveProvinceCity saveProvinceCity;
    private ShowAddressView showAddressView;
    /**
     * Address being created or edited; setParameter writes the form into it and loadData sends
     * whatever it holds, so an edited bean keeps its server id.
     */
    private AddressBean bean;
    /**
     * List shared by the picker and by OnSelect; null means it has not been loaded yet and must be
     * fetched before the picker can open.
     */
    private List<ProvinceCityListBean> list;

    public static final int
            CREATE = 0,
            EDITA = 1;

    /**
     * Set in initObj: EDITA when the intent carries an AddressBean, CREATE otherwise.
     */
    private int type = CREATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_address);
        init();
    }

    @Override
    protected void initViews() {
        activityCreateAddress = (LinearLayout) findViewById(R.id.activity_create_address);
        shoppingLocationText = (TextView) findViewById(R.id.shopping_location_text);
        treeSubmitLl = (LinearLayout) findViewById(R.id.tree_submit_ll);
        shoppingSaveText = (TextView) findViewById(R.id.shopping_save_text);
        shoppingConsigneeEdit = (ContainsEmojiEditText) findViewById(R.id.shopping_consignee_edit);
        shoppingPhoneEdit = (ContainsEmojiEditText) findViewById(R.id.shopping_phone_edit);
        shoppingLocationEdit = (ContainsEmojiEditText) findViewById(R.id.shopping_location_edit);
        shoppingDefaultAddressCb = (CheckBox) findViewById(R.id.shopping_default_address_cb);
    }

    /**
     * Needs the views found in initViews, so that lookup must run first: this method attaches
     * click listeners to those views, and setView fills them.
     */
    @Override
    protected void initObj() {
        shoppingLocationText.setOnClickListener(this);
        shoppingSaveText.setOnClickListener(this);

        saveProvinceCity = new SaveProvinceCity(mContext);
        showAddressView = new ShowAddressView(mContext);
        showAddressView.setOnSelectListener(this);

        list = saveProvinceCity.getListBean();

        bean = new AddressBean();

        Intent intent = getIntent();
        // The edit path replaces the fresh bean with the passed one before setView, so the fields
        // show its saved values and a later save reuses its id.
        if (intent.hasExtra("AddressBean")) {
            titleTxt.setText("编辑地址");
            type = EDITA;
            bean = (AddressBean) intent.getSerializableExtra("AddressBean");
            setView();
        } else {
            titleTxt.setText("新建地址");
            type = CREATE;
        }
    }

    /**
     * Sends the bean's fields under tag 0, which case 0 of handleMessage handles; setParameter
     * must fill the bean before this runs.
     */
    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // An id of -1 is sent as an empty string and any other id as its digits, e.g. 17 is sent
        // as "17".
        map.put("id", "" + (bean.getId() == -1 ? "" : bean.getId()));
        map.put("user_name", userBean.getUser_name() == null ? "" : userBean.getUser_name());
        map.put("accept_name", bean.getAccept_name());
        map.put("area", bean.getArea());
        map.put("address", bean.getAddress());
        map.put("mobile", bean.getMobile());
        map.put("is_default", bean.getIs_default() + "");
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getDataShopping("user_address_action", this, handler, 0, map, true);
    }

    /**
     * Empty or null bean fields appear as empty text, and the checkbox is ticked only when
     * is_default is exactly 1.
     */
    private void setView() {
        shoppingConsigneeEdit.setText(TextUtils.isEmpty(bean.getAccept_name()) ? "" : bean.getAccept_name());
        shoppingPhoneEdit.setText(TextUtils.isEmpty(bean.getMobile()) ? "" : bean.getMobile());
        shoppingLocationEdit.setText(TextUtils.isEmpty(bean.getAddress()) ? "" : bean.getAddress());
        shoppingLocationText.setText(TextUtils.isEmpty(bean.getArea()) ? "" : bean.getArea());
        shoppingDefaultAddressCb.setChecked(bean.getIs_default() == 1);
    }

    /**
     * Each failed check shows one toast and returns before the bean is touched, so a rejected save
     * leaves the bean's previous values in place.
     */
    private void setParameter() {
        if (TextUtils.isEmpty(shoppingConsigneeEdit.getText().toString().trim())
                || TextUtils.isEmpty(shoppingPhoneEdit.getText().toString().trim())
                || TextUtils.isEmpty(shoppingLocationEdit.getText().toString().trim())
                || TextUtils.isEmpty(shoppingLocationText.getText().toString().trim())) {
            CustomToast.showToast(mContext, "请完成所有条目的填写");
            return;
        }

        if (!StringUtil.isMobileNO(shoppingPhoneEdit.getText().toString().trim())) {
            CustomToast.showToast(mContext, "请填写正确的十一位手机号码");
            return;
        }

        // Values are trimmed before they are stored, e.g. "  Room 5 " is saved as "Room 5".
        bean.setAccept_name(shoppingConsigneeEdit.getText().toString().trim());
        bean.setMobile(shoppingPhoneEdit.getText().toString().trim());
        bean.setArea(shoppingLocationText.getText().toString().trim());
        bean.setAddress(shoppingLocationEdit.getText().toString().trim());

        bean.setIs_default(shoppingDefaultAddressCb.isChecked() ? 1 : 0);

        loadData();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Codes 22 (saved) and 107 (not saved) come back whole; only a saved address
                // closes the form.
                if (msg.obj != null) {
                    com.alibaba.fastjson.JSONObject reply = JSON.parseObject(msg.obj.toString());
                    CustomToast.showToast(mContext, reply.getString("message"));
                    if (reply.getIntValue("code") == 22) {
                        finish();
                    }
                }
                break;
            // Reply to the province/city fetch: the parsed list replaces the field, the raw JSON
            // is cached in ACache under ProvinceCityJson, and the picker opens at once, so a
            // single tap both loads and shows it.
            case 201:
                if (msg.obj != null) {
                    list = JSON.parseArray(msg.obj.toString(), ProvinceCityListBean.class);
                    ACache.get(mContext).put("ProvinceCityJson", msg.obj.toString());

                    showAddressView.setDataShowPicker(list);
                }
                break;
            default:

                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_location_text:
                // If a list is already held, the picker opens straight away; otherwise the picker
                // opens later, from case 201 of handleMessage, when the fetch replies.
                if (list != null) {
                    showAddressView.setDataShowPicker(list);
                } else {
                    saveProvinceCity.loadProvinceCity(handler);
                }
                // Hides the soft keyboard so it does not cover the picker; the consignee field
                // only supplies the window token.
                hideInput(mContext, shoppingConsigneeEdit);
                break;
            case R.id.shopping_save_text://保存
                setParameter();
                break;
            default:
                Logs.w("no case");
        }
    }

    /**
     * The area text is the province name followed directly by the city name, with no separator,
     * e.g. "X" and "Y" give "XY". list must still hold the entries the picker showed, or the
     * indices would point to other rows.
     */
    @Override
    public void OnSelect(int provincePosition, int cityPosition, int position) {
        shoppingLocationText.setText(list.get(provincePosition).getPrivince() + ((ProvinceCityListBean.CityidBean) list.get(provincePosition).getCityid().get(cityPosition)).getCity());
    }

    private void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
