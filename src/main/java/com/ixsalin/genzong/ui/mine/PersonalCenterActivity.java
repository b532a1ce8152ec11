/*
 * Shows the signed-in user's profile, lets each field be edited in a dialog or picker, and sends
 * the whole profile to the server in one submit. Fields start from userBean in initObj and are
 * kept as strings in this activity; the edit dialogs change those strings and the matching labels.
 * Each accepted edit enables the submit row, and submitting calls loadData, which posts every
 * field. Server replies come back through handleMessage, keyed by the what code given to each
 * request: 0 for the save, 1 for the avatar upload, 2 for the verification status, and 201 for the
 * province/city list. The verification status is fetched again on every resume and decides whether
 * the name row can be edited.
 */
package com.ixsalin.genzong.ui.mine;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ProvinceCityListBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.SaveProvinceCity;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen; the inherited init() runs the initViews, initObj and loadData hooks that this
 * class overrides, and this class is the click listener for every editable row.
 */
public class PersonalCenterActivity extends BaseActivity {

    private static final String TAG = "PersonalCenterActivity";
    private LinearLayout myIconLayout;//我的头像
    private LinearLayout realNameAuthenticationLl;//实名认证
    private LinearLayout realNameLayout;//姓氏名称
    private LinearLayout genderLayout;//性别
    private LinearLayout seniorityLayout;//家中老几
    private LinearLayout positionLayout;//职业
    private LinearLayout submitLayout;
    private LinearLayout provinceCityLayout;//省市城镇
    private LinearLayout birthdayLayout;//生日
    private LinearLayout companyLayout;//公司
    private LinearLayout phoneLayout;//电话
    private LinearLayout qqLayout;
    private LinearLayout weixinLayout;
    private LinearLayout emailLayout;//邮箱

    private TextView realNameText;
    private TextView seniorityText;
    private TextView positionText;
    private TextView provinceCityText;
    private TextView birthdayText;
    private TextView companyText;
    private TextView phoneText;
    private TextView qqText;
    private TextView weixinText;
    private TextView emailText;
    private TextView certificationStatusText;//认证状态文本



    private ImageView userIconImg;
    private TextView manText;
    private TextView womanText;
    /**
     * Local path of the last photo picked for the avatar; it is displayed at once and then
     * uploaded.
     */
    private String filePath = "";
    private String realNameStr = "";
    /**
     * Gender code sent as "sex": "1" shows the man label, any other value shows the woman label.
     */
    private String genderStr = "1";
    private String seniorityStr = "1";
    private String positionStr = "";
    private String companyStr = "";
    private String phoneStr = "";
    private String qqStr = "";
    private String weixinStr = "";
    private String emailStr = "";
    private String birthday = "";

    private LinearLayout.LayoutParams params;
    private ArrayList<String> provinceArrayList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityArrayList = new ArrayList<>();
    private List<ProvinceCityListBean> list;

    /**
     * True only while the province/city list is being fetched from initObj, so that the 201 reply
     * fills the address label instead of opening the picker.
     */
    private Boolean setViewFlag = false;
    private SaveProvinceCity saveProvinceCity;
    private OptionsPickerView cityOptions;

    /**
     * Display text "province city" built from the ids stored on userBean.
     */
    private String pc = "";
    /**
     * Province and city ids as strings; these are what loadData sends, not the display names.
     */
    private String province = "";
    private String city = "";

    /**
     * Last verification status from the server, passed to the verification screen; it stays 0
     * until a case 2 reply arrives.
     */
    private int checkid = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);

        init();
    }

    @Override
    protected void initViews() {
        myIconLayout = (LinearLayout) findViewById(R.id.my_icon_layout);
        realNameAuthenticationLl = (LinearLayout) findViewById(R.id.real_name_authentication_ll);
        realNameLayout = (LinearLayout) findViewById(R.id.real_name_layout);
        genderLayout = (LinearLayout) findViewById(R.id.gender_layout);
        seniorityLayout = (LinearLayout) findViewById(R.id.seniority_layout);
        positionLayout = (LinearLayout) findViewById(R.id.position_layout);
        submitLayout = (LinearLayout) findViewById(R.id.submit_layout);
        provinceCityLayout = (LinearLayout) findViewById(R.id.province_city_layout);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
        companyLayout = (LinearLayout) findViewById(R.id.company_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
        weixinLayout = (LinearLayout) findViewById(R.id.weixin_layout);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);

        realNameText = (TextView) findViewById(R.id.real_name_text);
        seniorityText = (TextView) findViewById(R.id.seniority_text);
        positionText = (TextView) findViewById(R.id.position_text);
        provinceCityText = (TextView) findViewById(R.id.province_city_text);
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        companyText = (TextView) findViewById(R.id.company_text);
        phoneText = (TextView) findViewById(R.id.phone_text);
        qqText = (TextView) findViewById(R.id.qq_text);
        weixinText = (TextView) findViewById(R.id.weixin_text);
        emailText = (TextView) findViewById(R.id.email_text);

        userIconImg = (ImageView) findViewById(R.id.user_icon_img);
        manText = (TextView) findViewById(R.id.man_text);
        womanText = (TextView) findViewById(R.id.woman_text);
        certificationStatusText = (TextView) findViewById(R.id.certification_status_text);

        myIconLayout.setOnClickListener(this);
        // The name row starts with no listener; initObj and the case 2 reply turn it on only when
        // the status is not 9.
        realNameLayout.setOnClickListener(null);
        genderLayout.setOnClickListener(this);
        seniorityLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        provinceCityLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        realNameAuthenticationLl.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Sends every profile field, changed or not, so a submit overwrites the whole server
        // record with the values currently held here.
        if (userBean != null) {
            Map<String, String> data = new HashMap<>();
            data.put("user_name", userBean.getUser_name());
            data.put("nick_name", realNameStr);
            // Surname, given name and sign are always sent empty; the display name travels as
            // nick_name.
            data.put("xingname", "");
            data.put("mingname", "");
            data.put("sex", genderStr);
            data.put("homenum", seniorityStr);
            data.put("zhiye", positionStr);
            data.put("birthday", birthday);
            data.put("province", province);
            data.put("city", city);
            data.put("company", companyStr);
            data.put("tel", phoneStr);
            data.put("qq", qqStr);
            data.put("wx", weixinStr);
            data.put("mail", emailStr);
            data.put("sign", "");
            // The save reply arrives as message 0, which sends the user to MainActivity.
            HttpUtil.getData("user_info_edit", mContext, handler, 0, data, true);

            // The same map goes to a second endpoint with what code 11; handleMessage has no case
            // 11, so this reply has no effect on the screen.
            HttpUtil.getData("user_msg_edit",mContext,handler,11,data,false);
        }
    }

    /**
     * Asks for the real-name verification status; the reply comes back as message 2.
     */
    private void loadUserVerificationCheck() {
        if (userBean != null) {
            Map<String, String> data = new HashMap<>();
            data.put("user_name", userBean.getUser_name());
            data.put("sign", "");
            HttpUtil.getData("user_verification_check", mContext, handler, 2, data, false);
        }
    }

    /**
     * Fetches the status on every return to the foreground, so the label and the name row follow
     * any change made on the verification screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserVerificationCheck();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logs.e("onNewIntent");
        loadUserVerificationCheck();
    }

    /**
     * Copies the user's stored profile into the edit fields and labels, and resolves the stored
     * province and city ids into names.
     */
    @Override
    protected void initObj() {
        status(userBean.getVzhuangtai());
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTxt.setText("我的资料");
        // The submit row stays disabled until an edit is accepted.
        isGetFocus(false);
        if (userBean != null) {
            // Status 9 means verified ("已认证"); a verified user cannot rename, so the name row gets
            // no listener.
            if (userBean.getVzhuangtai() == 9){
                realNameLayout.setOnClickListener(null);
            }else {
                realNameLayout.setOnClickListener(this);
            }
            realNameStr = userBean.getNick_name();
            genderStr = userBean.getSex();
            // homenum is turned into a string so it can be sent unchanged if it is never edited.
            seniorityStr = String.valueOf(userBean.getHomenum());
            positionStr = userBean.getZhiye();
            if (userBean.getBirthday() == null){
                birthday = "";
            }else {
                // The stored birthday is changed to a timestamp and then formatted for display; a
                // null birthday becomes an empty string and is sent that way.
                birthday = DateUtil.getDate(StringUtil.dateToTimestamp(String.valueOf(userBean.getBirthday())));
            }
            province = userBean.getSheng();
            city = userBean.getShi();
            companyStr = userBean.getCompany();
            phoneStr = userBean.getTelphone();
            qqStr = userBean.getQq();
            weixinStr = userBean.getWx();
            emailStr = userBean.getEmail();

            // An empty gender shows as man, but genderStr stays "" until the row is tapped; the
            // first tap then sets it to "1", because only "1" moves to "2".
            if (genderStr.equals("1") || genderStr.equals("")) {
                manText.setEnabled(true);
                womanText.setEnabled(false);
            } else {
                manText.setEnabled(false);
                womanText.setEnabled(true);
            }
            ImageUtil.displayHead(userIconImg, AppNetConfig.BASE_URL + userBean.getAvatar(), true);

            realNameText.setText(realNameStr);
            seniorityText.setText("" + userBean.getHomenum());
            positionText.setText(userBean.getZhiye().toString());
            birthdayText.setText(birthday);
            companyText.setText(companyStr);
            phoneText.setText(phoneStr);
            qqText.setText(qqStr);
            weixinText.setText(weixinStr);
            emailText.setText(emailStr);

            // Uses the province/city list if SaveProvinceCity already has it; if not, it requests
            // the list and the 201 reply fills the label.
            saveProvinceCity = new SaveProvinceCity(mContext);
            list = saveProvinceCity.getListBean();
            if (list != null) {
                setViewFlag = false;
                for (ProvinceCityListBean provinceCityListBean : list) {
                    // Ids are compared as strings. The label is set only when both the province
                    // and a city under it match; a province match with no city match leaves the
                    // label unchanged and stops the search.
                    if (userBean.getSheng().equals("" + provinceCityListBean.getProvince_id())) {
                        pc = provinceCityListBean.getPrivince();
                        for (ProvinceCityListBean.CityidBean cityBean : provinceCityListBean.getCityid()) {
                            if (userBean.getShi().equals("" + cityBean.getCity_id())) {
                                pc = pc + " " + cityBean.getCity();
                                provinceCityText.setText(pc);
                                provinceCityText.setTextColor(getResources().getColor(R.color.title_bg));
                                break;
                            }

                        }
                        break;
                    }
                }
            } else {
                setViewFlag = true;
                saveProvinceCity.loadProvinceCity(handler);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The save succeeded, so the submit row is disabled again before moving to the
                // main screen.
                isGetFocus(false);
                Intent main = new Intent(mContext, MainActivity.class);
                startActivity(main);
                break;
            case 1:
                isGetFocus(false);
                // The upload reply is a JSON object whose "url" is relative to BASE_URL; the
                // avatar is reloaded from the server copy.
                com.alibaba.fastjson.JSONObject uri = JSON.parseObject(msg.obj.toString());
                String url = uri.getString("url");
                ImageUtil.displayHead(userIconImg, AppNetConfig.BASE_URL + url, true);
                break;
            case 2:
                if (msg.obj != null){
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(msg.obj.toString());
                        // A reply without "status" leaves checkid and the label unchanged; JSON
                        // that cannot be parsed is logged and skipped.
                        if (jsonObj.has("status")) {
                            checkid = jsonObj.getInt("status");
                            status(checkid);
                            if (checkid == 9){
                                realNameLayout.setOnClickListener(null);
                            }else {
                                realNameLayout.setOnClickListener(this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The province/city list arrived: it replaces the in-memory list, and the raw JSON is
            // cached in ACache under "ProvinceCityJson".
            case 201:
                if (msg.obj != null) {
                    list = JSON.parseArray(msg.obj.toString(), ProvinceCityListBean.class);
                    ACache.get(mContext).put("ProvinceCityJson", msg.obj.toString());
                    // Starting from initObj, the reply only resolves the user's stored ids into
                    // the label (same matching as initObj). From a tap on the address row, it
                    // opens the picker instead. The flag is cleared first, so later replies open
                    // the picker.
                    if (setViewFlag) {
                        setViewFlag = false;
                        for (ProvinceCityListBean provinceCityListBean : list) {
                            if (userBean.getSheng().equals("" + provinceCityListBean.getProvince_id())) {
                                pc = provinceCityListBean.getPrivince();
                                for (ProvinceCityListBean.CityidBean cityBean : provinceCityListBean.getCityid()) {
                                    if (userBean.getShi().equals("" + cityBean.getCity_id())) {
                                        pc = pc + " " + cityBean.getCity();
                                        provinceCityText.setText(pc);
                                        provinceCityText.setTextColor(getResources().getColor(R.color.title_bg));
                                        break;
                                    }

                                }
                                break;
                            }
                        }
                    } else {
                        //展示数据
                        setDataShowPicker();
                    }
                }
                break;
        }
        return false;
    }


    /**
     * Handles taps on the editable rows. Each text dialog updates its field only when the positive
     * button is pressed and the checks pass, and only then enables submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_icon_layout:

                // The request code 1001 must match the case in mOnHanlderResultCallback, or the
                // picked photo is ignored.
                GalleryFinal.openGallerySingle(1001, mOnHanlderResultCallback);
                break;
            //实名认证
            case R.id.real_name_authentication_ll:
                Bundle bundleId = new Bundle();
                bundleId.putInt("checkid",checkid);
                // Opens the verification screen with the last known status; this screen is kept
                // open, so the status refresh on resume runs when the user comes back.
                Go(MineCheckActivity.class,bundleId,false);
                break;
            case R.id.real_name_layout:
                final ContainsEmojiEditText realName = new ContainsEmojiEditText(this);
                realName.setLayoutParams(params);
                realName.setText(realNameStr);
                realName.setTextColor(getResources().getColor(R.color.title_bg));
                realName.setHintTextColor(getResources().getColor(R.color.gray_label));
                realName.setSingleLine();
                realName.setBackground(null);
                realName.setHint("请输入信息（最多五个字）");
                new CustomDialog.Builder(mContext).setTitle("修改名称")
                        .setContentView(realName)
                        .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The field takes the trimmed text before it is checked, so it
                                // holds the last typed text even when the check fails. dismiss is
                                // called only when 1 to 5 characters remain.
                                realNameStr = realName.getText().toString().trim();
                                if (realNameStr.length() > 5 || realNameStr.length() == 0) {
                                    CustomToast.showToast(mContext, "名称超过字数限制");
                                } else {
                                    realNameText.setText(realNameStr);
                                    isGetFocus(true);
                                    dialog.dismiss();
                                }

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();

                break;
            // Toggles between "1" and "2" with no dialog, and enables submit at once.
            case R.id.gender_layout:
                if (genderStr.equals("1")) {
                    genderStr = "2";
                    manText.setEnabled(false);
                    womanText.setEnabled(true);
                } else {
                    genderStr = "1";
                    manText.setEnabled(true);
                    womanText.setEnabled(false);
                }
                isGetFocus(true);
                break;
            case R.id.birthday_layout:

                // Sets year/month/day to today and builds a new picker view before each dialog, so
                // the dialog always starts on today and not on the saved birthday.
                showDatePicker();
                AlertDialog.Builder builderEnd = new AlertDialog.Builder(this);
                builderEnd.setTitle("修改生日");
                builderEnd.setView(dtPicterView);
                builderEnd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isGetFocus(true);
                        // Month from the picker is zero-based, hence the +1. Picking 5 March 2000
                        // gives month 2 and the text "2000-3-5", with no zero padding, and that
                        // text is what gets sent.
                        birthdayText.setText(year + "-" + (month + 1) + "-" + day);
                        birthday = birthdayText.getText().toString();
                    }
                });
                Dialog dialogEnd = builderEnd.create();
                dialogEnd.show();
                break;
            case R.id.province_city_layout:
                // Opens the picker at once when the list is loaded; otherwise it requests the
                // list, and the 201 reply opens the picker because setViewFlag is false here.
                if (list != null) {
                    setDataShowPicker();
                } else {
                    saveProvinceCity.loadProvinceCity(handler);
                }
                break;
            case R.id.seniority_layout:
                final ContainsEmojiEditText seniority = new ContainsEmojiEditText(this);
                seniority.setLayoutParams(params);
                seniority.setSingleLine();
                seniority.setTextColor(getResources().getColor(R.color.title_bg));
                seniority.setHintTextColor(getResources().getColor(R.color.gray_label));
                seniority.setBackground(null);
                seniority.setInputType(InputType.TYPE_CLASS_NUMBER);
                seniority.setHint("请输入您的家中排行");
                new CustomDialog.Builder(mContext).setTitle("修改家中排行")
                        .setContentView(seniority)
                        .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Rank checks run in order: more than 4 characters is rejected,
                                // then empty or not above 0. "0" fails the second check; "12" is
                                // accepted. The number-only input means parseInt only sees digits
                                // here.
                                seniorityStr = seniority.getText().toString().trim();
                                if (seniorityStr.length() > 4) {
                                    CustomToast.showToast(mContext, "超过4位数限制");
                                } else if (seniorityStr.length() == 0 || Integer.parseInt(seniorityStr) <= 0) {
                                    CustomToast.showToast(mContext, "排行必须大于0");
                                } else {
                                    seniorityText.setText(seniorityStr);
                                    isGetFocus(true);
                                    dialog.dismiss();
                                }

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();

                break;
            case R.id.company_layout:
                final ContainsEmojiEditText company = new ContainsEmojiEditText(this);
                company.setLayoutParams(params);
                company.setSingleLine();
                company.setText(companyStr);
                company.setTextColor(getResources().getColor(R.color.title_bg));
                company.setHintTextColor(getResources().getColor(R.color.gray_label));
                company.setBackground(null);
                company.setHint("可输入（15字以内）");
                new CustomDialog.Builder(mContext).setTitle("修改所在单位")
                        .setContentView(company)
                        .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                companyStr = company.getText().toString().trim();
                                // Company may be empty; only more than 15 characters after
                                // trimming is rejected.
                                if (companyStr.length() > 15) {
                                    CustomToast.showToast(mContext, "超过字数限制");
                                } else {
                                    companyText.setText(companyStr);
                                    isGetFocus(true);
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false).show();
                break;
            case R.id.position_layout:
                final ContainsEmojiEditText position = new ContainsEmojiEditText(this);
                position.setLayoutParams(params);
                position.setSingleLine();
                position.setText(positionStr);
                position.setTextColor(getResources().getColor(R.color.title_bg));
                position.setHintTextColor(getResources().getColor(R.color.gray_label));
                position.setBackground(null);
                position.setHint("可输入（5字以内）");
                new CustomDialog.Builder(mContext).setTitle("修改职业")
                        .setContentView(position)
                        .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                positionStr = position.getText().toString().trim();
                                // Occupation may be empty; more than 5 characters after trimming
                                // is rejected.
                                if (positionStr.length() > 5) {
                                    CustomToast.showToast(mContext, "超过字数限制");
                                } else {
                                    positionText.setText(positionStr);
                                    isGetFocus(true);
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false).show();
                break;
            case R.id.phone_layout:
                final ContainsEmojiEditText phone = new ContainsEmojiEditText(this);
                phone.setLayoutParams(params);
                phone.setSingleLine();
                phone.setText(phoneStr);
                phone.setTextColor(getResources().getColor(R.color.title_bg));
                phone.setHintTextColor(getResources().getColor(R.color.gray_label));
                phone.setBackground(null);
                phone.setInputType(InputType.TYPE_CLASS_NUMBER);
                phone.setHint("可输入");
                new CustomDialog.Builder(mContext).setTitle("修改电话号码")
                        .setContentView(phone)
                        .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                phoneStr = phone.getText().toString().trim();
                                // StringUtil.isMobileNO decides validity, so an empty number is
                                // accepted only if it does.
                                if (!StringUtil.isMobileNO(phoneStr)) {
                                    CustomToast.showToast(mContext, "手机号码输入有误");
                                } else {
                                    phoneText.setText(phoneStr);
                                    isGetFocus(true);
                                    dialog.dismiss();
                                }

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();

                break;
            case R.id.qq_layout:
                final ContainsEmojiEditText qq = new ContainsEmojiEditText(this);
                qq.setLayoutParams(params);
                qq.setSingleLine();
                qq.setText(qqStr);
                qq.setTextColor(getResources().getColor(R.color.title_bg));
                qq.setHintTextColor(getResources().getColor(R.color.gray_label));
                qq.setBackground(null);
                qq.setInputType(InputType.TYPE_CLASS_NUMBER);
                qq.setHint("可输入");
                new CustomDialog.Builder(mContext).setTitle("修改QQ号码")
                        .setContentView(qq)
                        .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // QQ and WeChat values are accepted with no checks, including
                                // empty.
                                qqStr = qq.getText().toString().trim();
                                qqText.setText(qqStr);
                                isGetFocus(true);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false).show();
                break;
            case R.id.weixin_layout:
                final ContainsEmojiEditText weixin = new ContainsEmojiEditText(this);
                weixin.setLayoutParams(params);
                weixin.setSingleLine();
                weixin.setText(weixinStr);
                weixin.setTextColor(getResources().getColor(R.color.title_bg));
                weixin.setHintTextColor(getResources().getColor(R.color.gray_label));
                weixin.setBackground(null);
                weixin.setHint("可输入");
                new CustomDialog.Builder(mContext).setTitle("修改微信号码")
                        .setContentView(weixin)
                        .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                weixinStr = weixin.getText().toString().trim();
                                weixinText.setText(weixinStr);
                                isGetFocus(true);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false).show();
                break;
            case R.id.email_layout:
                final ContainsEmojiEditText email = new ContainsEmojiEditText(this);
                email.setLayoutParams(params);
                email.setSingleLine();
                email.setText(emailStr);
                email.setTextColor(getResources().getColor(R.color.title_bg));
                email.setHintTextColor(getResources().getColor(R.color.gray_label));
                email.setBackground(null);
                email.setHint("可输入");
                new CustomDialog.Builder(mContext).setTitle("修改邮箱地址")
                        .setContentView(email)
                        .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                emailStr = email.getText().toString().trim();
                                // StringUtil.isValidEmail decides validity; the typed text is kept
                                // in emailStr even when it is rejected.
                                if (!StringUtil.isValidEmail(emailStr)) {
                                    CustomToast.showToast(mContext, "邮箱输入有误");
                                } else {
                                    emailText.setText(emailStr);
                                    isGetFocus(true);
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false).show();
                break;
            case R.id.submit_layout:
                // Asks for confirmation first; loadData runs only on confirm.
                new CustomDialog.Builder(mContext).setTitle("提示")
                        .setMessage("确定修改我的资料吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                loadData();
                                dialog.dismiss();

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
                break;
        }
    }

    /**
     * Turns the submit row on or off: true gives the highlighted background and this listener,
     * false gives the normal background and removes the listener so taps do nothing.
     */
    private void isGetFocus(boolean boo) {
        if (boo) {
            submitLayout.setBackgroundResource(R.drawable.submit_big_bg);
            submitLayout.setOnClickListener(this);
        } else {
            submitLayout.setBackgroundResource(R.drawable.submit_normal_bg);
            submitLayout.setOnClickListener(null);
        }
    }

    /**
     * Builds two parallel lists from the list: province names, and for each province the names of
     * its cities. Index i in both matches list.get(i), which the select listener relies on to find
     * ids.
     */
    private void setDataShowPicker() {
        provinceArrayList.clear();
        cityArrayList.clear();
        for (ProvinceCityListBean bean : list) {
            provinceArrayList.add(bean.getPrivince());
            ArrayList<String> options2Items_01 = new ArrayList<>();
            for (ProvinceCityListBean.CityidBean cityBean : bean.getCityid()) {
                options2Items_01.add(cityBean.getCity());
            }
            cityArrayList.add(options2Items_01);
        }
        setPicker();
        cityOptions.show();
        // Opening the picker enables submit even if no option is then chosen.
        isGetFocus(true);
    }

    private void setPicker() {
        //地址选择
        cityOptions = new OptionsPickerView(PersonalCenterActivity.this);
        //二级选择器
        cityOptions.setPicker(provinceArrayList, cityArrayList, true);
        cityOptions.setTitle("请选择城市");
        cityOptions.setCyclic(false, false, false);
        //设置默认选中的二级项目
        cityOptions.setSelectOptions(1, 1);
        //监听确定选择按钮
        cityOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                String tx = provinceArrayList.get(options1)
                        + "  " + cityArrayList.get(options1).get(option2);
                // Ids come from the list at the same indexes. For example options1 = 0 and option2
                // = 2 pick the first province and its third city. The label uses the names and
                // loadData sends these ids.
                province = "" + list.get(options1).getProvince_id();
                city = "" + list.get(options1).getCityid().get(option2).getCity_id();
                Logs.w("provincePosition = " + options1 + "   cityPosition = " + option2);
                provinceCityText.setText(tx);
                provinceCityText.setTextColor(getResources().getColor(R.color.title_bg));
            }
        });
    }

    /**
     * Date picker state. year, month and day start at today in showDatePicker and follow each
     * change the user makes, and the birthday dialog reads them when it is confirmed.
     */
    private Calendar c;
    private DatePicker datePicker;
    private View dtPicterView;
    private LayoutInflater layoutInflater;
    private int year;
    private int month;
    private int day;

    public void showDatePicker() {


        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        layoutInflater = LayoutInflater.from(this);
        dtPicterView = layoutInflater.inflate(R.layout.select_date, null);

        datePicker = (DatePicker) dtPicterView.findViewById(R.id.selectDatePicker);

        // The change listener is the only thing that updates year/month/day; if the user confirms
        // without moving the picker, today's date is used.
        datePicker.init(year, month, day,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int mYear,
                                              int monthOfYear, int dayOfMonth) {

                        year = mYear;
                        month = monthOfYear;
                        day = dayOfMonth;
                    }
                });
    }

    /**
     * Receives the photo chosen from the gallery opened with request code 1001.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            switch (reqeustCode) {
                case 1001:
                    // Only the first result is used, because the gallery was opened for a single
                    // pick.
                    filePath = resultList.get(0).getPhotoPath();
                    ImageUtil.displayHead(userIconImg, filePath, true);
                    Map<String, String> data = new HashMap<>();
                    data.put("user_name", userBean.getUser_name());
                    // Uploads the photo with the user name; the reply comes back as message 1.
                    HttpUtil.uploadMethod("api/mobile/upload_file_surname.aspx", mContext, handler, 1, data, filePath, true);
                    break;
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // On a failed pick, shows the gallery's error text; the avatar and filePath are left
            // unchanged.
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean e =false;
        // Back first closes an open address picker and uses up the key; only when no picker is
        // showing does back go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && cityOptions != null && cityOptions.isShowing()) {
            cityOptions.dismiss();
            e = true;
        } else {
            e = super.onKeyDown(keyCode, event);
        }
        return e;
    }

    /**
     * Maps the verification status code to a label: 0 or any code not listed shows unverified, 1
     * under review, 2 rejected, and 9 verified.
     */
    private void status(int i){
        switch (i) {
            case 0:
                certificationStatusText.setText("未认证");
                break;
            case 1:
                certificationStatusText.setText("审核中");
                break;
            case 2:
                certificationStatusText.setText("未通过");
                break;
            case 9:
                certificationStatusText.setText("已认证");
                break;
            default:
                certificationStatusText.setText("未认证");
                break;
        }
    }
}
