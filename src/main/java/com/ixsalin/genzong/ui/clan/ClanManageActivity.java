/*
 * Lets a clan administrator edit an existing clan's details, starting from the ClanDetailsBean
 * passed in the launching intent. initObj reads the bean, and setView copies it into the form and
 * into the state fields (picUrl, province, city, introduce, phone, isOpenFlag) that createAct
 * later sends. Network calls go through HttpUtil with a request code, and handleMessage routes
 * each reply by that code: 0 for the photo upload, 1 for the saved edit, 2 for the verification
 * status, 3 for disbanding, and 201 for the province/city list. The picker, the gallery callback
 * and the synopsis screen each overwrite these state fields in place, so a submit sends whatever
 * value was set last.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanManageActivity extends BaseActivity {
    private TextView provinceText;
    private TextView releaseText;
    private TextView checkText;
    private TextView dutyText;
    private TextView manageUserText;
    private TextView introduceText;
    private TextView picText;
    private ContainsEmojiEditText nameEdit;
    private ContainsEmojiEditText placeEdit;
    private ContainsEmojiEditText phoneEdit;
    private ImageView picImg;
    private ImageView isOpenImg;
    /**
     * Holds the server-relative image path; setView prefixes BASE_URL only for display, while
     * createAct sends the path unchanged. It is seeded from the bean and replaced by an upload
     * reply.
     */
    private String picUrl = "";
    private String introduce;
    /**
     * province and city hold numeric ids as strings, not names; the names appear only in
     * provinceText.
     */
    private String province = "";
    private String city = "";
    private String name;
    private String place;
    /**
     * Last verification status from family_verification_check; it stays at the default 0 until a
     * reply carries "status", and it is forwarded to ClanCheckActivity.
     */
    private int checkid;

    private ClanDetailsBean bean;

    private OptionsPickerView cityOptions;
    private SaveProvinceCity saveProvinceCity;
    /**
     * Province/city tree; null until SaveProvinceCity has data, in which case it arrives through
     * handler code 201. Its order must match the two picker lists, because picker indices are
     * looked up back in this list.
     */
    private List<ProvinceCityListBean> list;
    /**
     * Parallel display lists for the picker: entry i of cityArrayList holds the city names of
     * province i.
     */
    private ArrayList<String> provinceArrayList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityArrayList = new ArrayList<>();

    private String filePath;
    private String phone = "";
    /**
     * Whether the contact phone is public; createAct encodes it as 1 or 0 inside the surname
     * field.
     */
    private Boolean isOpenFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_manage);
        init();
    }

    @Override
    protected void initViews() {
        picText = (TextView) findViewById(R.id.create_clan_pic_text);
        provinceText = (TextView) findViewById(R.id.create_clan_province_text);
        releaseText = (TextView) findViewById(R.id.create_clan_release_text);
        picImg = (ImageView) findViewById(R.id.create_clan_head_img);
        nameEdit = (ContainsEmojiEditText) findViewById(R.id.create_clan_name_edit);
        introduceText = (TextView) findViewById(R.id.clan_introduce_text);
        checkText = (TextView) findViewById(R.id.clan_check_text);
        placeEdit = (ContainsEmojiEditText) findViewById(R.id.create_clan_place_edit);
        manageUserText = (TextView) findViewById(R.id.clan_manage_user_text);
        dutyText = (TextView) findViewById(R.id.clan_duty_text);
        phoneEdit = (ContainsEmojiEditText) findViewById(R.id.clan_phone_edit);
        isOpenImg = (ImageView) findViewById(R.id.clan_phone_is_open_img);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("管理宗亲");

        Intent intent = getIntent();
        // Expects the extras to carry "ClanDetailsBean"; every later method dereferences bean.
        bean = (ClanDetailsBean) intent.getExtras().getSerializable("ClanDetailsBean");

        picImg.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        releaseText.setOnClickListener(this);
        picText.setOnClickListener(this);
        introduceText.setOnClickListener(this);
        checkText.setOnClickListener(this);
        dutyText.setOnClickListener(this);
        manageUserText.setOnClickListener(this);

        saveProvinceCity = new SaveProvinceCity(mContext);

        list = saveProvinceCity.getListBean();

        isOpenImg.setOnClickListener(this);

        setView();
    }

    private void setView() {
        ImageUtil.displayHead(picImg, AppNetConfig.BASE_URL + bean.getHead_img(), true);
        nameEdit.setText(bean.getFamily_name());
        // Puts the cursor after the prefilled name.
        nameEdit.setSelection(bean.getFamily_name().length());
        placeEdit.setText(bean.getAddr());
        provinceText.setText(bean.getProvince() + "  " + bean.getCity());
        provinceText.setTextColor(getResources().getColor(R.color.title_bg));
        // Appending "" turns the numeric ids into the same string form that the picker later
        // writes.
        province = bean.getProvince_id() + "";
        city = bean.getCity_id() + "";
        picUrl = bean.getHead_img();

        introduce = bean.getDescript();

        phone = bean.getContactinfo();
        phoneEdit.setText(phone);

        // The disband action is wired only when the bean marks the user as admin (1) and its
        // username equals the logged-in user's; otherwise the title-bar area gets no listener
        // here.
        if (bean.getAdmin() == 1 && userBean.getUser_name().equals(bean.getUsername())) {
            rightTxt.setText("解散");
            rightLL.setOnClickListener(this);
        }

        // 0 means the phone is hidden; any other value is treated as public.
        if (bean.getContactopen() == 0) {
            isOpenFlag = false;
            isOpenImg.setImageResource(R.mipmap.act_close);
        } else {
            isOpenFlag = true;
            isOpenImg.setImageResource(R.mipmap.act_open);
        }

    }

    /**
     * Uploads the photo at filePath under request code 0; case 0 of handleMessage stores the
     * returned "url" in picUrl. The gallery callback calls this after setting filePath.
     */
    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 0, map, filePath, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from ClanCheckActivity refreshes the status label and
        // the name lock.
        loadDataCheck();
    }

    /**
     * Reads the form and calls createAct only if every check passes. The phone is checked first:
     * an invalid number is blanked and a toast is shown, but the remaining checks still run. Then
     * come required fields, name length and introduction length.
     */
    private void getData() {
        name = StringUtil.viewToString(nameEdit);
        place = StringUtil.viewToString(placeEdit);
        picUrl = !picUrl.isEmpty() ? picUrl : "";
        phone = StringUtil.viewToString(phoneEdit);

        // An empty phone skips the format check and is sent empty.
        if (!phone.equals("")) {

            if (!StringUtil.isMobileNO(phone)) {
                phone = "";
                CustomToast.showToast(mContext, "请输入正确格式的手机号码");
            }
        }

        // introduce is not read from a view; it holds the bean's description, or the text returned
        // by ClanSynopsisActivity.
        if (name.equals("") || introduce.equals("") || picUrl.equals("") || province.equals("") || city.equals("")) {
            CustomToast.showToast(mContext, "请完善全部信息");
        } else if (name.length() > 15) {
            CustomToast.showToast(mContext, "宗亲名称应该在15字之内");
        } else if (introduce.length() > 100) {
            CustomToast.showToast(mContext, "宗亲简介在一百字之内");
        } else {
            createAct();
        }


    }

    // 编辑宗亲接口
    private void createAct() {
        // Sends the edit to family_info_edit_qx under code 1; handleMessage finishes the screen on
        // that reply without reading it.
        Map<String, String> map = new HashMap<>();
        map.put("actuser_name", userBean != null ? userBean.getUser_name() : "");
        if (userBean != null) {
            map.put("user_name", userBean.getUser_name());

            // surname packs three values separated by "|": for surname "Li" with the phone public
            // and empty, this gives "Li|1|".
            if (isOpenFlag) {
                map.put("surname", bean.getSurname() + "|1|" + phone);
            } else {
                map.put("surname", bean.getSurname() + "|0|" + phone);
            }
        } else {
            map.put("user_name", "");
            map.put("surname", "");
        }
        map.put("family_name", name);
        map.put("family_id", bean.getId() + "");
        map.put("img", picUrl);
        map.put("addr", place);
        map.put("info", introduce);
        map.put("province", province);
        map.put("city", city);
        map.put("sign", "");

        HttpUtil.getData("family_info_edit_qx", mContext, handler, 1, map, true);
    }

    /**
     * Asks for the clan's verification status under code 2; the reply sets checkid, the label and
     * the name lock.
     */
    private void loadDataCheck() {
        Map<String, String> map = new HashMap<>();
        map.put("family_id", bean.getId() + "");
        map.put("sign", "");
        HttpUtil.getData("family_verification_check", mContext, handler, 2, map, false);
    }

    // 解散宗亲接口
    private void loadDataDisband() {
        Map<String, String> map = new HashMap<>();
        map.put("admin_username", userBean.getUser_name() + "");
        map.put("sign", "");
        HttpUtil.getData("family_disband", mContext, handler, 3, map, true);
    }

    /**
     * Receives the gallery pick; request code 1001 matches the openGallerySingle call in onClick.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            switch (reqeustCode) {
                case 1001:
                    // Single-selection mode, so index 0 is the chosen photo.
                    filePath = resultList.get(0).getPhotoPath();
                    loadData();

                    // The preview uses the local file path with no BASE_URL, while the upload
                    // reply supplies the server path later.
                    ImageUtil.displayHead(picImg, filePath, true);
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
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // If parsing fails, picUrl keeps its previous value, so the older image is
                        // what gets submitted.
                        picUrl = json.getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                finish();
                break;
            case 2:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // If "status" is missing, checkid keeps its earlier value and the switch
                        // below applies it again.
                        if (jsonObject.has("status")) {
                            checkid = jsonObject.getInt("status");
                        }

                        // The name is locked while under review (1) or verified (9) and editable
                        // when not verified (0) or rejected (2); any other code leaves the label
                        // and the field unchanged.
                        switch (checkid) {
                            case 0:
                                checkText.setText("未认证");
                                nameEdit.setEnabled(true);
                                break;
                            case 1:
                                checkText.setText("审核中");
                                nameEdit.setEnabled(false);

                                break;
                            case 2:
                                checkText.setText("审核失败");
                                nameEdit.setEnabled(true);
                                break;
                            case 9:
                                checkText.setText("已认证");
                                nameEdit.setEnabled(false);
                                break;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                finish();
                break;
            // The list loaded by SaveProvinceCity is parsed, its raw JSON is cached in ACache
            // under "ProvinceCityJson", and the picker opens, so the tap that started the load
            // still ends with the picker shown.
            case 201:
                if (msg.obj != null) {
                    list = JSON.parseArray(msg.obj.toString(), ProvinceCityListBean.class);
                    ACache.get(mContext).put("ProvinceCityJson", msg.obj.toString());

                    setDataShowPicker();
                }
                break;
        }
        // Returning false tells Android's Handler the message was not fully consumed by this
        // callback.
        return false;
    }

    @Override
    public void onClick(View v) {

        // One Bundle per click, filled only by the branches that launch another screen.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.create_clan_head_img:
            case R.id.create_clan_pic_text://上传首页图片
                GalleryFinal.openGallerySingle(1001, mOnHanlderResultCallback); //单选

                break;
            case R.id.create_clan_province_text:
                // Builds the picker at once from the list when one is held; otherwise it starts an
                // asynchronous load that code 201 finishes.
                if (list != null) {
                    setDataShowPicker();
                } else {
                    saveProvinceCity.loadProvinceCity(handler);
                }
                break;
            case R.id.clan_introduce_text:

                bundle.putSerializable("ClanDetailsBean", bean);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, ClanSynopsisActivity.class);
                // Request code 200 lets onActivityResult pick up the edited introduction.
                startActivityForResult(intent, 200);
                break;
            case R.id.clan_duty_text:
                bundle.putSerializable("ClanDetailsBean", bean);
                Go(ClanDutyActivity.class, bundle, false);
                break;
            case R.id.clan_check_text:
                bundle.putSerializable("ClanDetailsBean", bean);
                // Passes the latest status so the check screen starts from it.
                bundle.putInt("status", checkid);
                Go(ClanCheckActivity.class, bundle, false);
                break;
            case R.id.clan_manage_user_text:
                bundle.putSerializable("ClanDetailsBean", bean);
                Go(ClanUserListActivity.class, bundle, false);
                break;
            case R.id.create_clan_release_text://发布

                getData();
                break;
            case R.id.clan_phone_is_open_img:
                // Only flips the local flag and the icon; nothing is sent until release.
                if (isOpenFlag) {
                    isOpenFlag = false;
                    isOpenImg.setImageResource(R.mipmap.act_close);
                } else {
                    isOpenFlag = true;
                    isOpenImg.setImageResource(R.mipmap.act_open);
                }
                break;
            // Reachable only when setView registered rightLL, meaning the user is the admin owner.
            case R.id.title_right_ll:
                // 解散宗亲

                new CustomDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("解散宗亲后无法恢复确定要解散吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                loadDataDisband();
                            }
                        })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setCancelable(false)
                        .show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 200; otherwise introduce is unchanged. A missing "introduce" key also
        // keeps the current text, through the default argument.
        if (requestCode == 200 && resultCode == 200) {
            Bundle bundle = data.getExtras();
            introduce = bundle.getString("introduce", introduce);

            Logs.w("request");
        }
    }


    /**
     * Flattens list into the two parallel lists, rebuilds the picker and shows it. Example: A with
     * cities a1 and a2, and B with b1, gives [A, B] and [[a1, a2], [b1]].
     */
    private void setDataShowPicker() {
        // rebuild the picker data so repeated openings don't duplicate entries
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
        // A fresh picker is built on each call, so its listener always reads the current lists.
        cityOptions = new OptionsPickerView(this);

        cityOptions.setPicker(provinceArrayList, cityArrayList, true);
        cityOptions.setTitle("请选择城市");
        //设置不循环
        cityOptions.setCyclic(false, false, false);
        // Preselects index 1 for both province and city, not the clan's saved location.
        cityOptions.setSelectOptions(1, 1);

        //监听确定选择按钮
        cityOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int option3) {
                // The names are joined with no separator, unlike setView's two spaces: "A" and
                // "a2" give "Aa2".
                String tx = provinceArrayList.get(options1) + cityArrayList.get(options1).get(options2);

                // The ids come from list at the same indices, which holds because both picker
                // lists were built from list in the same order.
                province = list.get(options1).getProvince_id() + "";

                city = list.get(options1).getCityid().get(options2).getCity_id() + "";

                Logs.w("provincePosition = " + options1 + "   cityPosition = " + options2);

                provinceText.setText(tx);
                provinceText.setTextColor(getResources().getColor(R.color.title_bg));
            }
        });

    }
}
