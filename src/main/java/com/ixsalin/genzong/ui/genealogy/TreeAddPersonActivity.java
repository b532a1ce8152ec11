/*
 * Provides a form screen that adds a relative to a family tree, or edits the user's own or another
 * person's profile, depending on the integer TYPE extra. setStatus reads the launch intent to pick
 * the mode, the target person (webBean) and the tree context (bean), then fills or fetches the
 * form. Taps on submit, relation, avatar and birthday feed user input into fields such as picUrl,
 * the date parts and the relation text. loadData later reads these back into a request map. Server
 * replies come back through handleMessage, keyed by the what code passed to each HttpUtil call: 0
 * add, 1 upload, 2 profile fetch, 3 edit.
 */
package com.ixsalin.genzong.ui.genealogy;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.genealogy.TreeBean;
import com.ixsalin.genzong.bean.genealogy.WebBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.popup.RelationPopupWindow;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TreeAddPersonActivity extends BaseActivity {

    private LinearLayout activityTreeAddPerson;
    private LinearLayout treeMyRelationLl;
    private LinearLayout treeSexLl;
    private TextView treeMyRelationText;
    private TextView treeSelectRelationText;
    private ImageView treeAddHeadImg;
    private ContainsEmojiEditText treeAddRealSurnameEdit;
    private ContainsEmojiEditText treeAddRealNameEdit;
    private ContainsEmojiEditText treeAddPhoneEdit;
    private ContainsEmojiEditText treeNameEdit;
    private TextView treeBirthdayText;
    private CheckBox treeIsLiveCb;
    private CheckBox treeSexCb;
    private ContainsEmojiEditText treePresentAddressEdit;
    private ContainsEmojiEditText treeAncestralHomeEdit;
    private ContainsEmojiEditText treeRankingHomeEdit;
    private ContainsEmojiEditText treePlaceCompanyEdit;
    private ContainsEmojiEditText treeProfessionEdit;
    private ContainsEmojiEditText treeWechatEdit;
    private ContainsEmojiEditText treeEmailEdit;
    private LinearLayout treeSubmitLl;

    /**
     * Holds the avatar's server-relative path as returned by the upload or taken from the bean; it
     * stays empty until one is set, so a submit without an avatar sends "avatar" as an empty
     * string.
     */
    private String picUrl = "";
    private String filePath;
    private RelationPopupWindow popupWindow;
    /**
     * Date picker state: year, month and day are overwritten by showDatePicker and its change
     * listener, then read by the dialog's confirm button; month is zero-based as in Calendar.
     */
    private Calendar c;
    private DatePicker datePicker;
    private View dtPicterView;
    private LayoutInflater layoutInflater;
    private int year, month, day;

    public static final String TYPE = "TYPE";
    public static final int TREEADD = 0;//增加亲属
    public static final int TREEEDIT = 1;//编辑自己资料
    public static final int DETAILSEDIT = 2;//编辑他人资料
    /**
     * Defaults to TREEADD, and keeps that value when the intent carries no TYPE extra.
     */
    private int type = 0;
    /**
     * bean supplies the tree context (its treeid is sent with every request), while webBean is the
     * person the form acts on, whose gid is sent as "gid".
     */
    private TreeBean bean;
    private WebBean webBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_add_person);
        init();
    }

    @Override
    protected void initViews() {
        activityTreeAddPerson = findViewById(R.id.activity_tree_add_person);
        treeMyRelationLl = findViewById(R.id.tree_my_relation_ll);
        treeSexLl = findViewById(R.id.tree_sex_ll);
        treeMyRelationText = findViewById(R.id.tree_my_relation_text);
        treeSelectRelationText = findViewById(R.id.tree_select_relation_text);
        treeAddHeadImg = findViewById(R.id.tree_add_head_img);
        treeAddRealSurnameEdit = findViewById(R.id.tree_add_real_surname_edit);
        treeAddRealNameEdit = findViewById(R.id.tree_add_real_name_edit);
        treeAddPhoneEdit = findViewById(R.id.tree_add_phone_edit);
        treeNameEdit = findViewById(R.id.tree_name_edit);
        treeBirthdayText = findViewById(R.id.tree_birthday_text);
        treeIsLiveCb = findViewById(R.id.tree_is_live_cb);
        treeSexCb = findViewById(R.id.tree_sex_cb);
        treePresentAddressEdit = findViewById(R.id.tree_present_address_edit);
        treeAncestralHomeEdit = findViewById(R.id.tree_ancestral_home_edit);
        treeRankingHomeEdit = findViewById(R.id.tree_ranking_home_edit);
        treePlaceCompanyEdit = findViewById(R.id.tree_place_company_edit);
        treeProfessionEdit = findViewById(R.id.tree_profession_edit);
        treeWechatEdit = findViewById(R.id.tree_wechat_edit);
        treeEmailEdit = findViewById(R.id.tree_email_edit);
        treeSubmitLl = findViewById(R.id.tree_submit_ll);
    }

    @Override
    protected void initObj() {

        // The cached TreeBean is read before setStatus because setStatus may wrap it in a new
        // WebBean or compare gids against it.
        bean = (TreeBean) ACache.get(this).getAsObject("TreeBean");
        Intent intent = getIntent();
        setStatus(intent);

        // These listeners use the views that initViews looks up, so initViews must have run before
        // this point.
        treeSubmitLl.setOnClickListener(this);
        treeSelectRelationText.setOnClickListener(this);
        treeAddHeadImg.setOnClickListener(this);
        treeBirthdayText.setOnClickListener(this);
    }

    /**
     * webBean is taken from the first source present: a WebBean extra, then a TreeBean extra
     * (which also replaces bean), then the cached bean. It is only assigned when the TYPE extra
     * exists.
     */
    private void setStatus(Intent intent) {

        if (intent.hasExtra(TYPE)) {
            type = intent.getIntExtra(TYPE, 0);
            if (intent.hasExtra("WebBean")) {
                webBean = (WebBean) intent.getSerializableExtra("WebBean");
            } else if (intent.hasExtra("TreeBean")) {
                bean = (TreeBean) intent.getSerializableExtra("TreeBean");
                webBean = new WebBean(bean);
            } else{
                webBean = new WebBean(bean);
            }
            switch (type) {
                case TREEADD:
                    // The title wording depends on whether the target is the tree's own person.
                    // Equal gids give the "add to me" wording; otherwise the target's name is
                    // built into both labels.
                    if (webBean.getGid() == bean.getGid()) {
                        titleTxt.setText("给我添加亲属");
                        treeMyRelationText.setText("与我的关系");
                    } else {
                        titleTxt.setText("给" + webBean.getName() + "添加亲属");
                        treeMyRelationText.setText("与" + webBean.getName() + "的关系");
                    }
                    // In add mode the sex checkbox cannot be tapped; it is set only by the
                    // relation choice in itemsOnClick.
                    treeSexCb.setClickable(false);
                    break;
                case TREEEDIT:
                    titleTxt.setText("编辑资料");
                    if (userBean != null) {
                        // Edit-self mode does not fill the form here: loadDataInfo fetches the
                        // profile, and the what-2 reply fills it through setView.
                        loadDataInfo();
                    }
                    break;
                case DETAILSEDIT:
                    titleTxt.setText("编辑" + bean.getNick_name() + "资料");
                    setView();
                    break;
            }
        }
        // Without a logged-in user the screen shows a toast and closes. The relation popup is
        // built only in add mode, so later code that touches popupWindow depends on type being
        // TREEADD.
        if (userBean != null) {
            if (type != TREEADD) {
                treeMyRelationLl.setVisibility(View.GONE);
            } else {
                treeMyRelationLl.setVisibility(View.VISIBLE);
                popupWindow = new RelationPopupWindow(mContext, itemsOnClick);
                if (intent.hasExtra("Relation")) {
                    // An optional Relation extra is passed to the popup, which uses it to decide
                    // which relation choices it shows.
                    popupWindow.isShowIng(intent.getIntExtra("Relation", 0));
                }
            }
        } else {
            CustomToast.showToast(mContext, "请登录后重试");
            finish();
        }
    }

    private void setView() {

        // picUrl keeps the relative path so that resubmitting sends it unchanged, while the image
        // view is given BASE_URL plus that path.
        picUrl = (TextUtils.isEmpty(bean.getAvatar()) ? "" : bean.getAvatar());
        ImageUtil.displayHead(treeAddHeadImg, AppNetConfig.BASE_URL + bean.getAvatar(), true);
        treeNameEdit.setText(TextUtils.isEmpty(bean.getNick_name()) ? "" : bean.getNick_name());
        treeAddPhoneEdit.setText(TextUtils.isEmpty(bean.getTelphone()) ? "" : bean.getTelphone());
        treeIsLiveCb.setChecked((bean.getUlive() == 1));
        treeSexCb.setChecked((bean.getSex() == 1));
        // The stored birthday string is converted to a timestamp and then formatted back by
        // DateUtil for display; an empty birthday leaves the field blank.
        treeBirthdayText.setText(TextUtils.isEmpty(bean.getBirthday()) ? "" : DateUtil.getDate(StringUtil.dateToTimestamp(String.valueOf(bean.getBirthday()))));
        treePresentAddressEdit.setText(TextUtils.isEmpty(bean.getAddress()) ? "" : bean.getAddress());
        treeAncestralHomeEdit.setText(TextUtils.isEmpty(bean.getOldaddr()) ? "" : bean.getOldaddr());
        // homenum is joined with an empty string so a numeric value becomes text for the field.
        treeRankingHomeEdit.setText("" + bean.getHomenum());
        treePlaceCompanyEdit.setText(TextUtils.isEmpty(bean.getCompany()) ? "" : bean.getCompany());
        treeProfessionEdit.setText(TextUtils.isEmpty(bean.getZhiye()) ? "" : bean.getZhiye());
        treeWechatEdit.setText(TextUtils.isEmpty(bean.getWx()) ? "" : bean.getWx());
        treeEmailEdit.setText(TextUtils.isEmpty(bean.getEmail()) ? "" : bean.getEmail());
    }

    @Override
    protected void loadData() {
        // Only the nick name is required; every other empty text field is sent as an empty string.
        if (TextUtils.isEmpty(treeNameEdit.getText().toString())) {
            CustomToast.showToast(mContext, "必填项不能为空");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", userBean.getUser_name());
            map.put("gid", webBean.getGid() + "");
            map.put("nick_name", treeNameEdit.getText().toString());
            map.put("avatar", picUrl);
            map.put("xingname", "");
            map.put("mingname", "");
            // A checked sex box is sent as "1" and an unchecked one as "2". The live box maps to
            // "1" or "0", matching how setView reads ulive and sex back.
            map.put("sex", (treeSexCb.isChecked() ? "1" : "2"));
            map.put("birthday", (TextUtils.isEmpty(treeBirthdayText.getText().toString()) ? "" : treeBirthdayText.getText().toString()));
            map.put("brith_addr", "");
            map.put("sheng", "");
            map.put("shi", "");
            map.put("oldaddr", (TextUtils.isEmpty(treeAncestralHomeEdit.getText().toString()) ? "" : treeAncestralHomeEdit.getText().toString()));
            map.put("homenum", (TextUtils.isEmpty(treeRankingHomeEdit.getText().toString()) ? "" : treeRankingHomeEdit.getText().toString()));
            map.put("ulive", (treeIsLiveCb.isChecked() ? "1" : "0"));
            map.put("company", (TextUtils.isEmpty(treePlaceCompanyEdit.getText().toString()) ? "" : treePlaceCompanyEdit.getText().toString()));
            map.put("zhiye", (TextUtils.isEmpty(treeProfessionEdit.getText().toString()) ? "" : treeProfessionEdit.getText().toString()));
            map.put("telphone", (TextUtils.isEmpty(treeAddPhoneEdit.getText().toString()) ? "" : treeAddPhoneEdit.getText().toString()));
            map.put("wx", (TextUtils.isEmpty(treeWechatEdit.getText().toString()) ? "" : treeWechatEdit.getText().toString()));
            map.put("address", (TextUtils.isEmpty(treePresentAddressEdit.getText().toString()) ? "" : treePresentAddressEdit.getText().toString()));
            map.put("die_date", "");
            map.put("die_addr", "");
            map.put("treeid", bean.getTreeid() + "");
            map.put("email", (TextUtils.isEmpty(treeEmailEdit.getText().toString()) ? "" : treeEmailEdit.getText().toString()));
            map.put("version", "");
            // In add mode the endpoint is chosen by matching the displayed relation text against
            // the popup labels. Father goes to the add-parent call; son or daughter goes to the
            // add-young call. If no relation was picked, the text matches neither label and no
            // request is sent.
            if (type == TREEADD) {
                if (treeSelectRelationText.getText().toString().equals(popupWindow.popupFatherText.getText().toString())) {
                    HttpUtil.getDataTree("familytree_user_addparent_nick_name", mContext, handler, 0, map, true);
                } else if (treeSelectRelationText.getText().toString().equals(popupWindow.popupSonText.getText().toString()) || treeSelectRelationText.getText().toString().equals(popupWindow.popupDaughterText.getText().toString())) {
                    HttpUtil.getDataTree("familytree_user_addyoung_nick_name", mContext, handler, 0, map, true);
                }
            } else {
                // Both edit modes post to the edit endpoint with what code 3, and handleMessage
                // has no branch for 3.
                HttpUtil.getDataTree("familytree_user_edit_nick_name", mContext, handler, 3, map, true);
            }
        }
    }

    private void loadDataPic() {
        Map<String, String> map = new HashMap<>();
        // Uploads the file at filePath with an empty parameter map; the reply arrives as what 1
        // and carries the new avatar URL.
        HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 1, map, filePath, true);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only non-null replies are handled. JSON parse errors are printed and otherwise ignored,
        // which leaves the form as it was.
        if (message.obj != null) {
            switch (message.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        if (jsonObject.has("code")) {
                            // Only code 156 is acted on: its message is shown as a toast and the
                            // screen closes. Any other code is dropped without feedback.
                            if (jsonObject.getInt("code") == 156) {
                                CustomToast.showToast(mContext, jsonObject.getString("message"));
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        // The upload reply's url is stored as the relative picUrl and also shown
                        // at once with the base URL in front.
                        picUrl = jsonObject.getString("url");
                        ImageUtil.displayHead(treeAddHeadImg, AppNetConfig.BASE_URL + picUrl, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // The fetched profile replaces bean, so setView, later requests and the treeid
                    // sent on submit all read the fetched data.
                    bean = JSON.parseObject(message.obj.toString(), TreeBean.class);
                    setView();
                    break;
            }
        }
        // Returning false reports that the message was not consumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tree_submit_ll://提交
                loadData();
                break;
            case R.id.tree_select_relation_text://选择关系
                // Before reopening the popup, the current choice is marked selected again by
                // comparing text with each label. clearState runs first, so only the matching
                // label stays highlighted.
                if (!TextUtils.isEmpty(treeSelectRelationText.getText().toString())) {
                    popupWindow.clearState();
                    if (treeSelectRelationText.getText().toString().equals(popupWindow.popupFatherText.getText().toString())) {
                        popupWindow.popupFatherText.setSelected(true);
                    }
                    if (treeSelectRelationText.getText().toString().equals(popupWindow.popupSonText.getText().toString())) {
                        popupWindow.popupSonText.setSelected(true);
                    }
                    if (treeSelectRelationText.getText().toString().equals(popupWindow.popupDaughterText.getText().toString())) {
                        popupWindow.popupDaughterText.setSelected(true);
                    }
                }
                popupWindow.showAtLocation((View) findViewById(R.id.activity_tree_add_person), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tree_add_head_img://选择头像
                // The request code 1001 must match the case in mOnHanlderResultCallback, or the
                // chosen photo is ignored.
                GalleryFinal.openGallerySingle(1001, mOnHanlderResultCallback);
                break;
            case R.id.tree_birthday_text://选择生日
                // showDatePicker inflates a new picker set to today on every tap, so the dialog
                // never reopens at the last date chosen.
                showDatePicker();
                AlertDialog.Builder builderStart = new AlertDialog.Builder(this);
                builderStart.setView(dtPicterView);
                builderStart.setTitle("选择出生日期");
                builderStart.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // month + 1 turns Calendar's zero-based month into a calendar month, with
                        // no zero padding. For example, picking 5 March 2020 stores month 2 and
                        // displays "2020-3-5". If the date is not changed, today's date is
                        // written.
                        treeBirthdayText.setText(year + "-" + (month + 1) + "-" + day);
                    }
                });
                Dialog dialogStart = builderStart.create();
                dialogStart.show();
                break;
        }
    }

    /**
     * On success, only the first photo of the single-pick result is taken, and it is uploaded at
     * once. On failure, the library's error text is shown as a toast.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            switch (reqeustCode) {
                case 1001:
                    filePath = resultList.get(0).getPhotoPath();
                    loadDataPic();
                    break;
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each relation choice closes the popup, copies the label into the relation field, and sets
     * sex to match: father and son check the box (sent as "1"), and daughter clears it (sent as
     * "2"). Cancel only closes the popup.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popup_cancel_text:
                    popupWindow.dismiss();
                    break;
                case R.id.popup_father_text:
                    popupWindow.dismiss();
                    treeSexCb.setChecked(true);
                    treeSelectRelationText.setText(((TextView) v).getText().toString());
                    break;
                case R.id.popup_son_text:
                    popupWindow.dismiss();
                    treeSexCb.setChecked(true);
                    treeSelectRelationText.setText(((TextView) v).getText().toString());
                    break;
                case R.id.popup_daughter_text:
                    popupWindow.dismiss();
                    treeSexCb.setChecked(false);
                    treeSelectRelationText.setText(((TextView) v).getText().toString());
                    break;
            }
        }
    };

    public void showDatePicker() // 显示日期
    {

        // 初始年月日
        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);

        layoutInflater = LayoutInflater.from(this);
        dtPicterView = layoutInflater.inflate(R.layout.select_date, null);
        datePicker = dtPicterView.findViewById(R.id.selectDatePicker);
        // The listener writes into the activity's fields, not into its own parameters of the same
        // names, so the dialog's confirm button reads the latest picked date.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 更新日期
                TreeAddPersonActivity.this.year = year;
                TreeAddPersonActivity.this.month = monthOfYear;
                TreeAddPersonActivity.this.day = dayOfMonth;
            }
        });
    }

    /**
     * Requests the target's profile for the current tree; the reply is handled as what 2, which
     * rebuilds bean and fills the form.
     */
    private void loadDataInfo() {
        Map<String, String> map = new HashMap();
        map.put("user_name", userBean.getUser_name());
        map.put("gid", webBean.getGid() + "");
        map.put("treeid", bean.getTreeid() + "");
        map.put("version", "");
        HttpUtil.getDataTree("familytree_userinfo", mContext, handler, 2, map, true);
    }

}
