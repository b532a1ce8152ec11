/*
 * Shows a form for creating a clan activity or, when the launching intent's "flag" extra is
 * "edit", for editing the ActListBean passed in, and sends the result to the server. initObj wires
 * the click handlers and, in edit mode, fills the form through setView, while onClick drives the
 * photo picker, the province/city picker, the chained date-then-time dialogs and the on/off
 * switches. Replies come back through handleMessage by message code: 0 carries the uploaded
 * picture URL, 1 a finished save, which closes the screen, and 201 the province/city list. getData
 * validates the form and then calls createAct, which picks the edit or add request. The date and
 * time dialogs share the year, month, day, hour and minute fields, so each flow re-seeds them
 * before use.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ActListBean;
import com.ixsalin.genzong.bean.clan.ProvinceCityListBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.SaveProvinceCity;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建/编辑活动的页面
 */

public class CreateActActivity extends BaseActivity {
    private TextView copyText;
    private TextView picText;
    private TextView startTimeText;
    private TextView stopTimeText;
    private TextView provinceText;
    private TextView advancedSetText;
    private TextView endTimeText;
    private TextView releaseText;
    private ImageView picImg;
    private ImageView isOpenImg;
    private ImageView isStopImg;

    private ContainsEmojiEditText nameEdit;
    private ContainsEmojiEditText introduceEdit;
    private ContainsEmojiEditText placeEdit;
    private ContainsEmojiEditText numberEdit;
    private ContainsEmojiEditText phoneEdit;
    private ContainsEmojiEditText moneyEdit;

    private LinearLayout advancedSetLl;
    private RelativeLayout isStopRL;
    private View isStopView;

    /**
     * Form values copied out of the views by getData just before createAct builds the request.
     * picUrl starts empty and holds the server-relative path returned by the upload, so an unset
     * picture fails the required-field check.
     */
    private String name, introduce,// 活动名称，简介
            place, number, phone, money, picUrl = "", startTime, stopTime, endTime;

    /**
     * flag decides the mode: "edit" switches to editing, and any other value, including the "null"
     * default, means create.
     */
    private String familyId, filePath, flag;

    /**
     * Starting switch states: the advanced block is collapsed, the activity is open to the public
     * ("aopen" = 1) and not stopped ("astop" = 0). setView overwrites the last two from the bean
     * in edit mode.
     */
    private Boolean advancedFlag = false, isOpenFlag = true, isStopFlag =
            false;

    /**
     * The province/city list is loaded from SaveProvinceCity or from message 201. Its order is the
     * source of the index-aligned picker lists below, and id is the edited record's aid, kept so a
     * refilled bean still saves to the same record.
     */
    private OptionsPickerView cityOptions;
    private List<ProvinceCityListBean> list;
    private ActListBean bean;
    private int id;

    /**
     * Server ids of the chosen province and city, stored as strings. Both are required by getData
     * and stay empty until the picker or setView assigns them.
     */
    private String province = "", city = "";
    /**
     * Parallel picker data: entry i of provinceArrayList is the name of list[i], and entry i of
     * cityArrayList holds that province's city names in the same order.
     */
    private ArrayList<String> provinceArrayList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityArrayList = new ArrayList<>();
    private SaveProvinceCity saveProvinceCity;
    /**
     * Set when setView had to request the province/city list, so that message 201 fills the label
     * for the edited bean instead of popping up the picker.
     */
    private Boolean setViewFlag = false;
    /**
     * Display text built by the lookup: the province name, then a space and the city name once the
     * city is matched.
     */
    private String pc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_act);
        init();
    }

    /**
     * Binds every view field; initObj and setView depend on these references being set first.
     */
    @Override
    protected void initViews() {
        copyText = (TextView) findViewById(R.id.create_act_copy_text);
        picText = (TextView) findViewById(R.id.create_act_pic_text);
        startTimeText =
                (TextView) findViewById(R.id.create_act_start_time_text);
        stopTimeText = (TextView) findViewById(R.id.create_act_stop_time_text);
        provinceText = (TextView) findViewById(R.id.create_act_province_text);
        advancedSetText =
                (TextView) findViewById(R.id.create_act_advanced_set_text);
        endTimeText = (TextView) findViewById(R.id.create_act_end_time_text);
        releaseText = (TextView) findViewById(R.id.create_act_release_text);
        picImg = (ImageView) findViewById(R.id.create_act_pic_img);
        isOpenImg = (ImageView) findViewById(R.id.act_is_open_img);
        isStopImg = (ImageView) findViewById(R.id.act_is_stop_img);
        isStopRL = (RelativeLayout) findViewById(R.id.act_is_stop_rl);
        isStopView = (View) findViewById(R.id.act_is_stop_view);

        nameEdit = (ContainsEmojiEditText) findViewById(R.id.create_act_name_edit);
        introduceEdit =
                (ContainsEmojiEditText) findViewById(R.id.create_act_introduce_edit);
        placeEdit = (ContainsEmojiEditText) findViewById(R.id.create_act_place_edit);
        numberEdit = (ContainsEmojiEditText) findViewById(R.id.create_act_number_edit);
        phoneEdit = (ContainsEmojiEditText) findViewById(R.id.create_act_phone_edit);
        moneyEdit = (ContainsEmojiEditText) findViewById(R.id.create_act_money_edit);

        advancedSetLl =
                (LinearLayout) findViewById(R.id.create_act_advanced_set_ll);
    }

    /**
     * Runs after initViews. The "flag" extra is read with a "null" default, so a missing extra
     * falls into create mode rather than failing on equals.
     */
    @Override
    protected void initObj() {
        titleTxt.setText("创建活动");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        flag = bundle.getString("flag", "null");
        copyText.setOnClickListener(this);
        picImg.setOnClickListener(this);
        advancedSetText.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        releaseText.setOnClickListener(this);
        isOpenImg.setOnClickListener(this);
        isStopImg.setOnClickListener(this);

        // The cached province/city list may be null here. It is then fetched only when it is
        // needed: by setView in edit mode, or when the province label is tapped.
        saveProvinceCity = new SaveProvinceCity(mContext);
        list = saveProvinceCity.getListBean();

        // In edit mode the stop switch is shown and the three time labels get no click listener,
        // so the start, end and deadline times keep the values from the bean and cannot be
        // changed.
        if (flag.equals("edit")) {
            bean = (ActListBean) bundle.getSerializable("bean");
            id = bean.getAid();
            isStopView.setVisibility(View.VISIBLE);
            isStopRL.setVisibility(View.VISIBLE);
            titleTxt.setText("编辑活动");
            setView();
        } else {
            endTimeText.setOnClickListener(this);
            startTimeText.setOnClickListener(this);
            stopTimeText.setOnClickListener(this);
        }
    }

    /**
     * Copies the bean into the form. It is called from initObj in edit mode and again from
     * onNewIntent. Numbers go through + "" so that setText receives a string and not a resource
     * id.
     */
    private void setView() {
        saveProvinceCity = new SaveProvinceCity(mContext);
        nameEdit.setText(bean.getAtitle());
        introduceEdit.setText(bean.getAother());
        placeEdit.setText(bean.getAaddr());
        numberEdit.setText(bean.getAcount() + "");
        phoneEdit.setText(bean.getAmytel() + "");
        moneyEdit.setText(bean.getAmoney() + "");
        // Times are filled only in edit mode; a bean that arrives in create mode leaves the time
        // labels untouched, so they must be picked again.
        if (flag.equals("edit")) {
            startTimeText.setText(DateUtil.getDateTime(StringUtil
                    .dateToTimestamp(bean.getAstartdate())));
            stopTimeText.setText(DateUtil.getDateTime(StringUtil
                    .dateToTimestamp(bean.getAenddate())));
            endTimeText.setText(DateUtil.getDateTime(StringUtil
                    .dateToTimestamp(bean.getAbmdate())));
        }
        picUrl = bean.getAimg();
        // The bean holds a relative image path that is joined to BASE_URL for display, while
        // picUrl keeps the relative form that is sent back as "aimg".
        ImageUtil.display(picImg, AppNetConfig.BASE_URL + bean.getAimg());
        picText.setVisibility(View.GONE);
        this.province = bean.getAprovince() + "";
        this.city = bean.getAcity() + "";
        // A value of 1 means on, and any other value means off, for both switches.
        if (bean.getAopen() == 1) {
            isOpenFlag = true;
            isOpenImg.setImageResource(R.mipmap.act_open);
        } else {
            isOpenFlag = false;
            isOpenImg.setImageResource(R.mipmap.act_close);
        }
        if (bean.getAstop() == 1) {
            isStopFlag = true;
            isStopImg.setImageResource(R.mipmap.act_open);
        } else {
            isStopFlag = false;
            isStopImg.setImageResource(R.mipmap.act_close);
        }
        // Turns the bean's province and city ids into names. The outer loop stops at the first
        // province whose id matches, even if none of its cities match; the label is only changed
        // when the city matches too. If there is no list yet, it is requested and message 201
        // finishes this lookup.
        if (list != null) {
            setViewFlag = false;
            for (ProvinceCityListBean province : list) {
                if (bean.getAprovince().equals(province.getProvince_id() + "")) {
                    pc = province.getPrivince();
                    for (ProvinceCityListBean.CityidBean city : province.getCityid()) {
                        if (bean.getAcity().equals(city.getCity_id() + "")) {
                            pc = pc + " " + city.getCity();
                            provinceText.setText(pc);
                            provinceText.setTextColor(getResources().getColor(
                                    R.color.title_bg));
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

    /**
     * Refills the form from the bean in a new intent. In edit mode the old aid is written back
     * into the new bean, so saving still updates the record that was opened. This relies on flag
     * having been set by initObj.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bean = (ActListBean) intent.getExtras().getSerializable("bean");
        if (flag.equals("edit"))
            bean.setAid(id);
        setView();
    }

    /**
     * Uploads the picked photo at filePath. The reply is handled as message 0, where the returned
     * "url" becomes picUrl.
     */
    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 0,
                map, filePath, true);
    }

    /**
     * Reads the form and validates it in order: phone format, required fields, name length, then
     * intro length. Only the first failure is shown, and createAct runs only if every check
     * passes.
     */
    private void getData() {
        name = StringUtil.viewToString(nameEdit);
        introduce = StringUtil.viewToString(introduceEdit);
        place = StringUtil.viewToString(placeEdit);
        number = StringUtil.viewToString(numberEdit);
        phone = StringUtil.viewToString(phoneEdit);
        // The phone number is optional: an empty value passes, but a non-empty one must pass
        // isMobileNO.
        if (!phone.equals("") && !StringUtil.isMobileNO(phone)) {
            CustomToast.showToast(mContext, "请输入正确格式的手机号码");
            return;
        }
        money = StringUtil.viewToString(moneyEdit);

        // Each time label is read together with its own placeholder text. The sign-up deadline is
        // not in the required check below, so it may stay unset.
        startTime =
                StringUtil.viewToString(startTimeText, "请选择开始时间");
        stopTime =
                StringUtil.viewToString(stopTimeText, "请选择结束时间");
        endTime =
                StringUtil.viewToString(endTimeText, "请选择截止时间");

        picUrl = !picUrl.isEmpty() ? picUrl : "";
        if (name.equals("") || introduce.equals("") || picUrl.equals("")
                || startTime.equals("") || stopTime.equals("")
                || province.equals("") || city.equals("")) {
            CustomToast.showToast(mContext, "请完善除高级设置以外的全部信息");
        } else {
            // Length is counted in chars and both bounds are inclusive: a 3-character name is
            // rejected, while a 4- or 20-character name is accepted.
            if (name.length() < 4 || name.length() > 20) {
                CustomToast.showToast(mContext, "活动名称应该在四到二十字之间");
            } else if (introduce.length() > 500) {
                CustomToast.showToast(mContext, "活动简介在五百字之内");
            } else {
                createAct();
            }
        }

    }

    /**
     * Builds the request parameters shared by both modes. Edit adds the record id and the stop
     * switch, and create adds the family id and user name of the logged-in user. Both requests use
     * message code 1, so a reply closes the screen.
     */
    private void createAct() {
        Map<String, String> map = new HashMap<>();
        map.put("atitle", name);
        map.put("aimg", picUrl);
        map.put("astartdate", startTime);
        map.put("aenddate", stopTime);
        map.put("aaddr", place);
        // A blank participant count is sent as "0", while the other optional fields are sent as
        // typed, which may be empty.
        map.put("acount", number.equals("") ? "0" : number);
        map.put("aother", introduce);
        map.put("amoney", money);
        map.put("amytel", phone);
        map.put("abmdate", endTime);
        map.put("aprovince", province);
        map.put("acity", city);
        map.put("aopen", isOpenFlag ? "1" : "0");
        map.put("sign", "");
        if (flag.equals("edit")) {
            map.put("aid", "" + bean.getAid());
            map.put("astop", isStopFlag ? "1" : "0");
            HttpUtil.getData("family_activity_edit", mContext, handler, 1, map,
                    true);
        } else {
            map.put("afamilyid", "" + userBean.getFamily_id());
            map.put("add_user_name", userBean.getUser_name());
            HttpUtil.getData("family_activity_add", mContext, handler, 1, map,
                    true);
        }
    }

    /**
     * Dispatches replies by message code and always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A reply that fails to parse as JSON or has no "url" is only logged, and picUrl
                // keeps its previous value.
                if (msg.obj != null) {
                    try {
                        picUrl = new JSONObject(msg.obj.toString())
                                .getString("url");
                        ImageUtil.display(picImg,
                                AppNetConfig.BASE_URL + picUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1:
                finish();
                break;

            // Parses the province/city JSON into the list, and stores the raw text in ACache under
            // "ProvinceCityJson". The setViewFlag check decides whether this load was for the
            // edit-mode label lookup or for a tap on the province label.
            case 201:
                if (msg.obj != null) {
                    list = JSON.parseArray(msg.obj.toString(),
                            ProvinceCityListBean.class);
                    ACache.get(mContext).put(
                            "ProvinceCityJson",
                            msg.obj.toString());
                    // The flag is cleared before matching, so a later load goes to the picker. The
                    // matching is the same as in setView: first province match, then its city.
                    if (setViewFlag) {
                        setViewFlag = false;
                        for (ProvinceCityListBean province : list) {
                            if (bean.getAprovince().equals(
                                    province.getProvince_id() + "")) {
                                pc = province.getPrivince();
                                for (ProvinceCityListBean.CityidBean city : province.getCityid()) {
                                    if (bean.getAcity().equals(
                                            city.getCity_id() + "")) {
                                        pc = pc + " " + city.getCity();
                                        provinceText.setText(pc);
                                        provinceText.setTextColor(getResources()
                                                .getColor(R.color.title_bg));
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        setDataShowPicker();
                    }
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Routes taps by view id. The three time labels reach this method only in create mode, because
     * initObj registers their listeners only then.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_act_copy_text:
                Go(ClanActHistoryListActivity.class, false);
                break;

            case R.id.create_act_pic_img:
                // The request code 1001 must match the case in mOnHanlderResultCallback, or the
                // chosen photo is ignored.
                GalleryFinal.openGallerySingle(
                        1001,
                        mOnHanlderResultCallback);
                break;

            case R.id.create_act_start_time_text:
                // showDatePicker must run first, because it inflates a new dtPicterView and resets
                // the shared date fields to today before the dialog uses that view. Confirming the
                // date opens the time dialog in mode 1, which writes the start time.
                showDatePicker();
                final AlertDialog.Builder builderStart =
                        new AlertDialog.Builder(this);
                builderStart.setView(dtPicterView);
                builderStart.setTitle("选择活动开始日期");
                builderStart.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                showTimePicker(startTimeText, 1);
                            }
                        });
                Dialog dialogStart = builderStart.create();
                dialogStart.show();
                break;

            case R.id.create_act_stop_time_text:
                showDatePicker();
                final AlertDialog.Builder builderStop =
                        new AlertDialog.Builder(this);
                builderStop.setTitle("选择活动结束日期");
                builderStop.setView(dtPicterView);
                builderStop.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                showTimePicker(stopTimeText, 0);
                            }
                        });
                Dialog dialogStop = builderStop.create();
                dialogStop.show();
                break;

            // The picker is only built once the list exists; otherwise the list is loaded and
            // message 201 opens the picker, as setViewFlag is false here.
            case R.id.create_act_province_text:
                if (list != null) {
                    setDataShowPicker();
                } else {
                    saveProvinceCity.loadProvinceCity(handler);
                }
                break;

            case R.id.create_act_advanced_set_text:
                Drawable onRight = null;
                if (advancedFlag) {
                    advancedFlag = false;
                    advancedSetLl.setVisibility(View.GONE);
                    onRight =
                            getResources().getDrawable(R.mipmap.icon_act_open);
                } else {
                    advancedFlag = true;
                    advancedSetLl.setVisibility(View.VISIBLE);
                    onRight =
                            getResources().getDrawable(R.mipmap.icon_act_back);
                }
                // setCompoundDrawables draws the drawable at its current bounds, so the bounds are
                // set to the minimum size first; otherwise the arrow would have no size and not
                // appear.
                onRight.setBounds(0, 0, onRight.getMinimumWidth(),
                        onRight.getMinimumHeight());
                advancedSetText.setCompoundDrawables(null, null, onRight, null);
                break;

            case R.id.create_act_end_time_text:
                showDatePicker();
                final AlertDialog.Builder builderEnd =
                        new AlertDialog.Builder(this);
                builderEnd.setTitle("选择报名截止时间");
                builderEnd.setView(dtPicterView);
                builderEnd.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Mode 2 makes the time dialog write and check endTimeText, which
                                // holds the sign-up deadline; the label passed in is not read by
                                // showTimePicker.
                                showTimePicker(stopTimeText, 2);
                            }
                        });
                Dialog dialogEnd = builderEnd.create();
                dialogEnd.show();
                break;

            // Each tap flips the flag and its image; createAct later sends the flag as "1" or "0".
            case R.id.act_is_open_img:
                if (isOpenFlag) {
                    isOpenFlag = false;
                    isOpenImg.setImageResource(R.mipmap.act_close);
                } else {
                    isOpenFlag = true;
                    isOpenImg.setImageResource(R.mipmap.act_open);
                }
                break;

            case R.id.act_is_stop_img:
                if (isStopFlag) {
                    isStopFlag = false;
                    isStopImg.setImageResource(R.mipmap.act_close);
                } else {
                    isStopFlag = true;
                    isStopImg.setImageResource(R.mipmap.act_open);
                }
                break;

            case R.id.create_act_release_text:
                getData();
                break;

            default:
                break;
        }
    }

    /**
     * Receives the gallery result. Only request code 1001 is handled: the first photo's path is
     * uploaded through loadData and the hint text is hidden. On failure, the library's message is
     * shown as a toast.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback =
            new GalleryFinal.OnHanlderResultCallback() {

                @Override
                public void onHanlderSuccess(int reqeustCode,
                        List<PhotoInfo> resultList) {
                    switch (reqeustCode) {
                        case 1001:
                            filePath = resultList.get(0).getPhotoPath();
                            loadData();
                            picText.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
                            .show();
                }
            };

    /**
     * Builds the parallel name lists from list in list order, which lets the picker's positions
     * index list directly, then creates a new picker and shows it.
     */
    private void setDataShowPicker() {
        // 重新填充，避免重复打开时选项重复
        provinceArrayList.clear();
        cityArrayList.clear();
        for (ProvinceCityListBean province : list) {
            provinceArrayList.add(province.getPrivince());
            ArrayList<String> options2ItemsTemp = new ArrayList<>();
            for (ProvinceCityListBean.CityidBean cityBean : province.getCityid()) {
                options2ItemsTemp.add(cityBean.getCity());
            }
            cityArrayList.add(options2ItemsTemp);
        }
        setPicker();
        cityOptions.show();
    }

    private void setPicker() {
        cityOptions = new OptionsPickerView(this);
        cityOptions.setPicker(provinceArrayList, cityArrayList, true);
        cityOptions.setTitle("请选择城市");
        cityOptions.setCyclic(false, false, false);
        // The picker opens with the second province and its second city selected, not the first
        // entries.
        cityOptions.setSelectOptions(1, 1);
        cityOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int provincePosition, int cityPosition,
                    int position) {
                // The positions index list and the name lists in the same way. For example,
                // positions 0 and 2 take the name of list[0] with its third city name, and store
                // list[0]'s province id and the city_id of list[0].getCityid()[2].
                String tx =
                        provinceArrayList.get(provincePosition) + "  "
                                + cityArrayList.get(provincePosition).get(
                                        cityPosition);
                province =
                        list.get(provincePosition).getProvince_id() + "";
                city =
                        list.get(provincePosition).getCityid()
                                .get(cityPosition).getCity_id() + "";
                Logs.w("provincePosition = " + provincePosition + "   cityPosition = " + cityPosition);
                provinceText.setText(tx);
                provinceText.setTextColor(getResources().getColor(
                        R.color.title_bg));
            }
        });
    }

    /**
     * When the city picker is open, Back only closes it and the event is consumed, so the screen
     * stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && cityOptions != null
                && cityOptions.isShowing()) {
            cityOptions.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * State shared by the three time flows: the date picker's change listener writes year, month
     * and day, and the time picker's listener writes hour and minute. Each flow re-seeds them from
     * the current time, so an untouched picker keeps today's values.
     */
    private Calendar c; // 获取日历实例
    private int year, month, day; // 定义年月日的变量
    private int hour, minute;
    private LayoutInflater layoutInflater;
    private View dtPicterView, timePicterView;
    private DatePicker datePicker;// 定义日期选择器，使用自定义布局文件
    private TimePicker timePicker;

    public void showDatePicker() {
        c = Calendar.getInstance(); // 获取日历实例
        year = c.get(Calendar.YEAR); // 获取当前的系统时间，年、月、日
        // Calendar.MONTH is 0-based; month keeps that form and is only increased by 1 when the
        // text is written, so month index 2 appears as 3.
        int month1 = c.get(Calendar.MONTH);// 获取的月份为0-11，所以在显示月份时要+1
        month = month1;
        int day1 = c.get(Calendar.DAY_OF_MONTH);
        day = day1;
        layoutInflater = LayoutInflater.from(this);
        dtPicterView = layoutInflater.inflate(R.layout.select_date, null);
        datePicker = (DatePicker) dtPicterView.findViewById(R.id.selectDatePicker);
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                CreateActActivity.this.year = year;
                CreateActActivity.this.month = monthOfYear;
                CreateActActivity.this.day = dayOfMonth;
            }
        });
    }

    /**
     * Opens the time dialog for a mode: 1 writes the start time, 0 the end time, and 2 the sign-up
     * deadline. Confirming writes "year-month-day hour:minute" with no zero padding (hour 9,
     * minute 5 gives "9:5"), then checks it against the moment this dialog was opened and against
     * the related label, and resets the label to its placeholder when a check fails.
     */
    public void showTimePicker(final TextView tv, final int flagTime) {
        c = Calendar.getInstance();
        int hour1 = c.get(Calendar.HOUR_OF_DAY);// 获取当前小时，
        hour = hour1;
        int minute1 = c.get(Calendar.MINUTE);// 获取当前分钟
        minute = minute1;
        layoutInflater = LayoutInflater.from(this);
        timePicterView = layoutInflater.inflate(R.layout.select_time, null);
        timePicker = (TimePicker) timePicterView.findViewById(R.id.selectTimePicker);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute1) {
                hour = hourOfDay;
                minute = minute1;
            }
        });
        // The current time is taken when the dialog opens, not when it is confirmed.
        final long currtime = System.currentTimeMillis();
        switch (flagTime) {
            case 1:
                AlertDialog.Builder builderStart = new AlertDialog.Builder(this);
                builderStart.setView(timePicterView);
                builderStart.setTitle("选择活动开始时间");
                builderStart.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startTimeText.setText(year + "-" + (month + 1) + "-"
                                + day + " " + hour + ":" + minute);
                        String timeStart = startTimeText.getText().toString();
                        String endStart = stopTimeText.getText().toString();
                        // A start time before now is rejected. If an end time is already set, the
                        // start must also be strictly earlier: start 10:00 with end 9:00 on the
                        // same day, or an equal time, puts the start back to its placeholder.
                        if (!timeStart.equals("请选择开始时间")) {
                            long start = DateUtil.getStringToDate(timeStart, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                            if (currtime > start) {
                                CustomToast.showToast(mContext, "开始时间小于当前时间，请重新选择");
                                startTimeText.setText("请选择开始时间");
                            } else {
                                if (!endStart.equals("请选择结束时间")) {
                                    long end = DateUtil.getStringToDate(endStart, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                                    if (start >= end) {
                                        CustomToast.showToast(mContext, "开始时间大于结束时间，请重新选择");
                                        startTimeText.setText("请选择开始时间");
                                    }
                                }
                            }
                        }
                    }
                });
                Dialog dialogStart = builderStart.create();
                dialogStart.show();
                break;
            case 0:
                AlertDialog.Builder builderStop = new AlertDialog.Builder(this);
                builderStop.setView(timePicterView);
                builderStop.setTitle("选择活动结束时间");
                builderStop.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopTimeText.setText(year + "-" + (month + 1) + "-"
                                + day + " " + hour + ":" + minute);
                        String timeStart = startTimeText.getText().toString();
                        String endStart = stopTimeText.getText().toString();
                        // Mirrors the start check: the end time must not be before now, and when a
                        // start time is set it must be strictly later than that start.
                        if (!endStart.equals("请选择结束时间")) {
                            long end = DateUtil.getStringToDate(endStart, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                            if (currtime > end) {
                                CustomToast.showToast(mContext, "结束时间小于当前时间，请重新选择");
                                stopTimeText.setText("请选择结束时间");
                            } else {
                                if (!timeStart.equals("请选择开始时间")) {
                                    long start = DateUtil.getStringToDate(timeStart, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                                    if (start >= end) {
                                        CustomToast.showToast(mContext, "结束时间小于开始时间，请重新选择");
                                        stopTimeText.setText("请选择结束时间");
                                    }
                                }
                            }
                        }
                    }
                });
                Dialog dialogStop = builderStop.create();
                dialogStop.show();
                break;
            case 2:
                AlertDialog.Builder builderEnd = new AlertDialog.Builder(this);
                builderEnd.setView(timePicterView);
                builderEnd.setTitle("选择活动截止时间");
                builderEnd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endTimeText.setText(year + "-" + (month + 1) + "-"
                                + day + " " + hour + ":" + minute);
                        String endTime = endTimeText.getText().toString();
                        String stopTime = startTimeText.getText().toString();
                        // The deadline is checked against startTimeText: it must not be before now
                        // and must be strictly earlier than the start. For example, a deadline of
                        // 10:00 with the start at 10:00 is reset.
                        if (!endTime.equals("请选择截止时间")) {
                            long end = DateUtil.getStringToDate(endTime, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                            if (currtime > end) {
                                CustomToast.showToast(mContext, "截止时间小于当前时间，请重新选择");
                                endTimeText.setText("请选择截止时间");
                            } else {
                                if (!stopTime.equals("请选择开始时间")) {
                                    long stop = DateUtil.getStringToDate(stopTime, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                                    if (end >= stop) {
                                        CustomToast.showToast(mContext, "截止时间大于开始时间，请重新选择");
                                        endTimeText.setText("请选择截止时间");
                                    }
                                }
                            }
                        }
                    }
                });
                Dialog dialogEnd = builderEnd.create();
                dialogEnd.show();
                break;
            default:
                Logs.w("error");
                break;
        }


    }
}
