/*
 * Lets a user create a clan. A cover picture is picked from the gallery and uploaded, a province
 * and city are chosen in a two-wheel picker, and the text fields are checked before a registration
 * request is sent. Every request is answered through the shared handler, which tells the replies
 * apart by their what code: 0 for the upload, 1 for registration, 2 for the surname check and 201
 * for the loaded province data. Tapping release checks the surname first, and only a reply code of
 * 45 moves on to field validation and registration. A successful registration stores the returned
 * clan id on the cached user and closes the screen.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.clan.ProvinceCityListBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.SaveProvinceCity;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateClanActivity extends BaseActivity {

    private ImageView picImg, isOpenImg;
    private ContainsEmojiEditText surnameEdit, nameEdit, introduceEdit,
            placeEdit, phoneEdit;
    /**
     * picUrl, province and city start empty. Only a finished upload or a picker selection fills
     * them, so the required-field check in getData fails until both have happened. province and
     * city hold ids, not names.
     */
    private String picUrl = "", surname, name, introduce, province = "",
            city = "", place = "", phone = "";
    private TextView picText, provinceText, releaseText;

    /**
     * Local path of the picked photo, set by the gallery callback right before loadData uploads
     * it.
     */
    private String filePath;
    // 判断电话显示开关
    private Boolean isOpenFlag = true;
    /**
     * Province list with nested cities, read from SaveProvinceCity in initObj. While it is null, a
     * province tap fetches the data before any picker can be shown.
     */
    private List<ProvinceCityListBean> list;

    private OptionsPickerView cityOptions;

    /**
     * 判断省集合
     */
    private ArrayList<String> provinceArrayList = new ArrayList<>();
    /**
     * 判断市集合
     */
    private ArrayList<ArrayList<String>> cityArrayList = new ArrayList<>();

    private SaveProvinceCity saveProvinceCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_clan);
        init();
    }

    @Override
    protected void initViews() {
        picText = (TextView) findViewById(R.id.create_clan_pic_text);
        provinceText = (TextView) findViewById(R.id.create_clan_province_text);
        releaseText = (TextView) findViewById(R.id.create_clan_release_text);
        picImg = (ImageView) findViewById(R.id.create_clan_head_img);
        nameEdit = (ContainsEmojiEditText) findViewById(R.id.create_clan_name_edit);
        surnameEdit = (ContainsEmojiEditText) findViewById(R.id.clan_surname_edit);
        introduceEdit = (ContainsEmojiEditText) findViewById(R.id.create_clan_introduce_edit);
        placeEdit = (ContainsEmojiEditText) findViewById(R.id.create_clan_place_edit);
        phoneEdit = (ContainsEmojiEditText) findViewById(R.id.clan_phone_edit);
        isOpenImg = (ImageView) findViewById(R.id.clan_phone_is_open_img);
    }


    @Override
    protected void initObj() {
        titleTxt.setText("创建宗亲");
        picImg.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        releaseText.setOnClickListener(this);
        picText.setOnClickListener(this);
        saveProvinceCity = new SaveProvinceCity(mContext);
        list = saveProvinceCity.getListBean();
        isOpenImg.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        // Uploads the file at filePath with request code 0. handleMessage turns the reply into
        // picUrl.
        HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 0, map, filePath, true);
    }

    /**
     * First step of release: trims the surname field and, if it is not empty, asks the server to
     * check it under code 2. handleMessage continues to getData only when the reply code is 45.
     */
    private void loadSurname() {
        surname = TextUtils.isEmpty(surnameEdit.getText().toString().trim()) ? "" : surnameEdit.getText().toString().trim();
        if (surname.equals("")) {
            CustomToast.showToast(mContext, "请完输入姓氏");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            /**
             * 姓氏
             */
            map.put("letter", surname);
            /**
             * 校验码
             */
            map.put("sign", "");
            HttpUtil.getData("family_names_search", this, handler, 2, map, true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_clan_pic_text:
            case R.id.create_clan_head_img:
                // Both the label and the image open a single-photo gallery pick with request code
                // 1001, which the callback below matches.
                GalleryFinal.openGallerySingle(1001, mOnHanlderResultCallback);
                break;
            case R.id.create_clan_province_text:
                // Uses the province list if it is already held. Otherwise it loads the list, and
                // case 201 in handleMessage shows the picker once the data arrives.
                if (list != null) {
                    setDataShowPicker();
                } else {
                    saveProvinceCity.loadProvinceCity(handler);
                }
                break;
            case R.id.clan_phone_is_open_img:
                // Toggles whether the phone is shown. The flag becomes the 1 or 0 inside the
                // surname value sent by createAct, and the icon mirrors it.
                if (isOpenFlag) {
                    isOpenFlag = false;
                    isOpenImg.setImageResource(R.mipmap.act_close);

                } else {
                    isOpenFlag = true;
                    isOpenImg.setImageResource(R.mipmap.act_open);
                }
                break;
            case R.id.create_clan_release_text:
                loadSurname();
                break;
        }
    }

    /**
     * Reads the form and checks it in order: all required fields set (name, introduction, uploaded
     * picture, province, city, surname), name at most 15 characters, introduction at most 100, and
     * a phone, if given, in mobile format. createAct runs only when every check passes, so a
     * 16-character name stops at the second check.
     */
    private void getData() {
        name = StringUtil.viewToString(nameEdit);
        introduce = StringUtil.viewToString(introduceEdit);
        place = StringUtil.viewToString(placeEdit);
        picUrl = !picUrl.isEmpty() ? picUrl : "";

        phone = StringUtil.viewToString(phoneEdit);

        if (name.equals("") || introduce.equals("") || picUrl.equals("") || province.equals("") || city.equals("") || surname.equals("")) {
            CustomToast.showToast(mContext, "请完善所有信息");
        } else {
            if (name.length() > 15) {
                CustomToast.showToast(mContext, "宗亲名称应该在15字之内");
            } else if (introduce.length() > 100) {
                CustomToast.showToast(mContext, "宗亲简介在一百字之内");
            } else {
                // The phone is optional, and an empty one skips the format check.
                if (!phone.equals("")) {
                    if (StringUtil.isMobileNO(phone)) {
                        createAct();
                    } else {
                        CustomToast.showToast(mContext, "请输入正确格式的手机号码");
                    }
                } else {
                    createAct();
                }

            }
        }

    }

    /**
     * Builds the registration request, sent with code 1. The surname value packs the surname, the
     * display flag and the phone with | separators: surname 陈 with the phone hidden and left empty
     * gives 陈|0|.
     */
    private void createAct() {
        Map<String, String> map = new HashMap<String, String>();
        /**
         * 发布者账号
         */
        if (userBean != null) {
            map.put("user_name", userBean.getUser_name());
            if (isOpenFlag) {
                map.put("surname", surname + "|1|" + phone);
            } else {
                map.put("surname", surname + "|0|" + phone);
            }
        } else {
            // With no logged-in user, both the account and the surname value are sent empty.
            map.put("user_name", "");
            map.put("surname", "");
        }

        map.put("family_name", name);
        /**
         * 封面
         */
        map.put("img", picUrl);
        map.put("addr", place);
        /**
         * 宗亲简介
         */
        map.put("info", introduce);
        /**
         * 省
         */
        map.put("province", province);
        /**
         * 城市
         */
        map.put("city", city);
        /**
         * 校验码
         */
        map.put("sign", "");
        HttpUtil.getData("family_reg", mContext, handler, 1, map, true);
    }


    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            switch (reqeustCode) {
                case 1001:
                    // Only the first result is used, matching the single-photo pick.
                    filePath = resultList.get(0).getPhotoPath();
                    loadData();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // Each case does nothing when obj is null, and the method returns false whichever case
        // ran.
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj
                                .toString());
                        picUrl = jsonObject.getString("url");
                        // The returned url is used behind BASE_URL for display, while picUrl keeps
                        // the url exactly as returned and createAct sends it that way.
                        ImageUtil.displayHead(picImg, AppNetConfig.BASE_URL + picUrl, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                if (msg.obj != null) {
                    ClanDetailsBean Detailsean = JSON.parseObject(
                            msg.obj.toString(), ClanDetailsBean.class);
                    // Writes the new clan id into the user and re-caches the user under UserBean
                    // so the cached copy carries the id, then closes the screen.
                    userBean.setFamily_id(Detailsean.getId());
                    ACache.get(mContext).put("UserBean", userBean);
                    finish();
                }
                break;
            case 2:
                if (msg.obj != null) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(msg.obj.toString());
                        if (jsonObj.has("code")) {
                            int code = jsonObj.getInt("code");
                            // 45 continues to validation and registration, and 46 shows the
                            // server's message. Any other code, or a reply without a code, does
                            // nothing.
                            switch (code) {
                                case 45:
                                    getData();
                                    break;
                                case 46:
                                    CustomToast.showToast(mContext, jsonObj.getString("message"));
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // 省市数据加载完成
            case 201:
                if (msg.obj != null) {
                    // Parses the fetched list and caches the raw JSON under ProvinceCityJson
                    // before showing the picker.
                    list = JSON.parseArray(msg.obj.toString(), ProvinceCityListBean.class);
                    ACache.get(mContext).put("ProvinceCityJson", msg.obj.toString());
                    setDataShowPicker();
                }
                break;
        }
        return false;
    }

    /**
     * Rebuilds the picker's parallel lists from list. Entry i of provinceArrayList is a province
     * name and entry i of cityArrayList holds its city names, so picker positions index list
     * directly. Clearing first stops repeated taps from duplicating entries.
     */
    private void setDataShowPicker() {
        provinceArrayList.clear();
        cityArrayList.clear();
        for (ProvinceCityListBean prList : list) {
            provinceArrayList.add(prList.getPrivince());

            ArrayList<String> options2ItemsTemp = new ArrayList<>();

            for (ProvinceCityListBean.CityidBean ctList : prList.getCityid()) {
                options2ItemsTemp.add(ctList.getCity());
            }
            cityArrayList.add(options2ItemsTemp);
        }
        setPicker();
        cityOptions.show();
    }

    private void setPicker() {
        // A new picker is built on every call.
        cityOptions = new OptionsPickerView(this);
        cityOptions.setPicker(provinceArrayList, cityArrayList, true);
        cityOptions.setTitle("请选择城市");
        // No wheel wraps around.
        cityOptions.setCyclic(false, false, false);
        cityOptions.setSelectOptions(1, 1);


        cityOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int provincePosition, int cityPosition, int op3) {
                // The label shows the province and city names joined by two spaces. province and
                // city store the ids found in list at the same two positions.
                String tx = provinceArrayList.get(provincePosition)
                        + "  "
                        + cityArrayList.get(provincePosition).get(
                        cityPosition);
                province = list.get(provincePosition).getProvince_id() + "";
                city = list.get(provincePosition).getCityid().get(cityPosition).getCity_id() + "";

                Logs.w("provincePosition = " + provincePosition + "   cityPosition = " + cityPosition);
                provinceText.setText(tx);
                provinceText.setTextColor(getResources().getColor(R.color.title_bg));
            }
        });
    }

}
