/*
 * Shows the details of the clan the logged-in user belongs to: its four office holders, the
 * president's job and photo, the contact phone, and links to the clan's activities, introduction
 * and management. Each onResume refreshes the user with a user_center request (what 0); a non-zero
 * family_id then triggers family_detail (what 1), whose result fills bean and drives showView and
 * setView. A user without a clan is shown a toast and the screen closes. Cancelling a pending
 * application and leaving the clan both answer with what 2, which closes the screen.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 宗亲详情
 */
public class ClanDetailsMyActivity extends BaseActivity {
    private TextView actText, presidentText, deputyPresidentText;

    private TextView secretaryText, deputySecretaryText, jobText;

    private LinearLayout phoneLl;

    private ImageView persidentImg;

    private TextView synopsisText, phoneText;

    /**
     * Clan details from the family_detail response; stays null until that reply arrives, so click
     * handlers check it before use.
     */
    private ClanDetailsBean bean;

    /**
     * Rows for the four offices; each opens the holder's profile or, for a vacant post, the
     * assignment screen.
     */
    private LinearLayout clanManageClanLl,
            presidentLl, deputyPresidentLl, deputySecretaryLl, secretaryLl;

    private TextView clanManageClanText;

    /**
     * Calls init() after setContentView, so the views that initViews looks up already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_details_my);
        init();
    }

    @Override
    protected void initViews() {
        //宗亲活动
        actText = findViewById(R.id.clan_details_act_text);

        //宗亲姓名
        presidentText = findViewById(R.id.clan_details_president_text);
        deputyPresidentText = findViewById(R.id.clan_details_deputy_president_text);
        secretaryText = findViewById(R.id.clan_details_secretary_text);
        deputySecretaryText = findViewById(R.id.clan_details_deputy_secretary_text);

        //工作、头像、简介
        jobText = findViewById(R.id.clan_job_president_text);
        phoneLl = findViewById(R.id.clan_phone_details_ll);
        persidentImg = findViewById(R.id.persidentImg);
        synopsisText = findViewById(R.id.clan_synopsis_text);
        phoneText = findViewById(R.id.clan_phone_details_text);

        clanManageClanLl = findViewById(R.id.clan_manage_clan_ll);
        clanManageClanText = findViewById(R.id.clan_manage_clan_text);

        presidentLl = findViewById(R.id.clan_persident_ll);
        deputyPresidentLl = findViewById(R.id.clan_deputy_president_ll);
        // The field names and view ids cross over here; onClick switches on the view id, so each
        // row still maps to the right office.
        deputySecretaryLl = findViewById(R.id.clan_secretary_ll);
        secretaryLl = findViewById(R.id.clan_deputy_secretary_ll);

        presidentLl.setOnClickListener(this);
        deputyPresidentLl.setOnClickListener(this);
        deputySecretaryLl.setOnClickListener(this);
        secretaryLl.setOnClickListener(this);
    }

    @Override
    protected void initObj() {
        //标题
        titleTxt.setText("宗亲详情");
    }

    /**
     * Refreshes the user on every resume, so the screen reflects joins, exits or role changes made
     * on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDataUserBean();
    }

    @Override
    protected void loadData() {
        // Missing user values are sent as empty strings rather than skipping the request.
        Map<String, String> map = new HashMap<>();
        map.put("family_id", userBean != null ? ("" + userBean.getFamily_id()) : "");
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("sign", "");
        HttpUtil.getData("family_detail", this, handler, 1, map, true);
    }

    /**
     * With no cached user there is nothing to request; showView then shows a toast and closes the
     * screen.
     */
    private void loadDataUserBean() {
        if (userBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", userBean.getUser_name());
            map.put("Reserve", "");
            map.put("sign", "");
            HttpUtil.getData("user_center", mContext, handler, 0, map, false);
        } else {
            showView();
        }
    }

    /**
     * Withdraws a pending join request; the reply comes back as what 2 and closes the screen.
     */
    private void loadDataCancel() {
        Map<String, String> map = new HashMap<>();
        map.put("family_id", userBean != null ? ("" + userBean.getFamily_id()) : "");
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("sign", "");
        HttpUtil.getData("family_user_joincancel", this, handler, 2, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                //更新UserBean
                if (msg.obj != null) {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // Replaces the current user and caches it under "UserBean" so later screens
                    // see the refreshed role and clan.
                    userBean = JSONHelper.parseObject(object.toString(), UserBean.class);
                    ACache.get(mContext).put("UserBean", userBean);
                    // A family_id of 0 means the user has no clan, so the details are never
                    // requested.
                    if (userBean.getFamily_id() != 0) {
                        loadData();
                    } else {
                        CustomToast.showToast(mContext, "请加入宗亲后查看");
                        ClanDetailsMyActivity.this.finish();
                    }
                }
                break;
            case 1:
                if (msg.obj != null) {
                    // showView must run before setView: it decides which actions are offered and
                    // attaches the click listeners, and setView then fills the text and photo.
                    bean = JSON.parseObject(msg.obj.toString(), ClanDetailsBean.class);
                    showView();
                    setView();
                }
                break;
            // Shared by the cancel and exit requests; either way the user is no longer shown this
            // clan.
            case 2:
                finish();
                break;
            // The read-notice reply (what 10) also ends up here and only logs.
            default:
                Logs.w("no have what");
                break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A and B are the president and deputy president, C and D the secretary and deputy
            // secretary, matching the order of the name fields in setView.
            case R.id.clan_persident_ll:
                if (bean != null) {
                    goDuty(bean.getZhiwuAuser_name());
                }
                break;
            case R.id.clan_deputy_president_ll:
                if (bean != null) {
                    goDuty(bean.getZhiwuBuser_name());
                }
                break;
            case R.id.clan_secretary_ll:
                if (bean != null) {
                    goDuty(bean.getZhiwuCuser_name());
                }
                break;
            case R.id.clan_deputy_secretary_ll:
                if (bean != null) {
                    goDuty(bean.getZhiwuDuser_name());
                }
                break;
            case R.id.clan_synopsis_text://家族简介
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ClanDetailsBean", bean);
                    bundle.putString("Details", "Details");
                    Go(ClanSynopsisActivity.class, bundle, false);
                    Logs.w("家族简介");
                }
                break;
            case R.id.clan_details_act_text://家族活动
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    // An activity flag of 1 means there is an unread activity; it is marked as
                    // read before the list opens.
                    if (bean.getActivity() == 1) {
                        loadDataNotice(1);
                    }
                    bundle.putString("id", userBean != null ? ("" + userBean.getFamily_id()) : "");
                    bundle.putString("flag", "clan");
                    Go(ClanActListActivity.class, bundle, false);
                }
                Logs.w("家族活动");
                break;
            case R.id.clan_phone_details_ll: //电话
                // This row only gets a listener in showView, and showView is only called with a
                // loaded bean on that path.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getContactinfo()));
                startActivity(intent);
                break;
            case R.id.clan_manage_clan_ll://家族管理
                // 100 is the role that showView labels "取消申请", so a tap withdraws the application
                // instead of opening management.
                if (userBean.getFamily_zhiwu() == 100) {
                    loadDataCancel();
                } else {
                    if (bean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ClanDetailsBean", bean);
                        Go(ClanManageAllActivity.class, bundle, false);
                    }
                }
                Logs.w("家族管理");
                break;
            case R.id.title_right_ll:
                // The "否" button only dismisses; "是", set as the negative button, sends the exit
                // request.
                new CustomDialog.Builder(mContext).setTitle("提示")
                        .setMessage("是否退出该宗亲？")
                        .setPositiveButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadDataExit();
                        Logs.w("退出家族");
                    }
                }).setCancelable(false).show();
                break;
            default:
                Logs.w("no have");
                break;
        }
    }

    /**
     * A non-empty user name opens that member's profile. An empty name means the post is vacant:
     * only a member of this clan with a role other than 0 or 100, or a clan with admin 1, may open
     * the assignment screen. Any other user's tap does nothing.
     */
    private void goDuty(String userName) {
        if (TextUtils.isEmpty(userName)) {
            if (userBean != null && bean.getId() == userBean.getFamily_id()) {
                if ((userBean.getFamily_zhiwu() != 0 && userBean.getFamily_zhiwu() != 100) || bean.getAdmin() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ClanDetailsBean", bean);
                    Go(ClanDutyActivity.class, bundle, false);
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ClanUserName", userName);
            Go(ClanUserInfoActivity.class, bundle, false);
        }
    }

    /**
     * Chooses the action area from the user's role. Example: family_zhiwu 3 shows "宗亲管理"; 100
     * shows "取消申请"; 0 with admin 0 hides the area and puts "退出" in the title bar. A missing user
     * or a family_id of 0 shows a toast and closes the screen.
     */
    private void showView() {
        if (userBean != null) {
            if (userBean.getFamily_id() != 0) {
                // bean is only dereferenced on this branch, which is reached after the details
                // have loaded.
                if ((userBean.getFamily_zhiwu() != 0 && userBean.getFamily_zhiwu() != 100) || bean.getAdmin() == 1) {
                    clanManageClanLl.setVisibility(View.VISIBLE);
                    clanManageClanText.setText("宗亲管理");
                    clanManageClanLl.setOnClickListener(this);
                } else {
                    if (userBean.getFamily_zhiwu() == 100) {
                        clanManageClanLl.setVisibility(View.VISIBLE);
                        clanManageClanText.setText("取消申请");
                        clanManageClanLl.setOnClickListener(this);
                    } else {
                        rightTxt.setText("退出");
                        rightLL.setOnClickListener(this);
                        clanManageClanLl.setVisibility(View.GONE);
                    }
                }
                actText.setOnClickListener(this);
                synopsisText.setOnClickListener(this);
                phoneLl.setOnClickListener(this);

                clanManageClanLl.setOnClickListener(this);
                // The title-bar exit is only clickable when the management area is hidden, so
                // officers and applicants cannot leave from here.
                rightLL.setOnClickListener(clanManageClanLl.getVisibility() == View.GONE ? this : null);
            } else {
                CustomToast.showToast(mContext, "请加入宗亲后查看");
                finish();
            }
        } else {
            CustomToast.showToast(mContext, "请加入宗亲后查看");
            finish();
        }
    }


    private void setView() {
        // Each name is shown as is, or as an empty string when blank.
        presidentText.setText(!bean.getZhiwuAname().isEmpty() ? bean.getZhiwuAname() : "");
        deputyPresidentText.setText(!bean.getZhiwuBname().isEmpty() ? bean.getZhiwuBname() : "");
        secretaryText.setText(!bean.getZhiwuCname().isEmpty() ? bean.getZhiwuCname() : "");
        deputySecretaryText.setText(!bean.getZhiwuDname().isEmpty() ? bean.getZhiwuDname() : "");

        // The president's company and profession are joined with no separator; a missing part
        // counts as empty, so a blank company with profession "teacher" shows just "teacher".
        jobText.setText((TextUtils.isEmpty(bean.getZhiwuAcom()) ? "" : bean.getZhiwuAcom()) + (TextUtils.isEmpty(bean.getZhiwuAzy()) ? "" : bean.getZhiwuAzy()));
        // The photo path from the server is relative and needs the base URL prepended.
        ImageUtil.displayHead(persidentImg, AppNetConfig.BASE_URL + bean.getZhiwuAimg(), true);

        // The phone row is only shown when contactopen is 1; any other value hides it.
        if (bean.getContactopen() == 1) {
            phoneLl.setVisibility(View.VISIBLE);
            phoneText.setText(bean.getContactinfo());
        } else {
            phoneLl.setVisibility(View.GONE);
        }
    }

    /**
     * 家族活动已读
     */
    private void loadDataNotice(int notice) {
        Map<String, String> map = new HashMap<>();
        map.put("family_id", userBean != null ? ("" + userBean.getFamily_id()) : "");
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("notice", "" + notice);
        map.put("sign", "");
        // The reply uses what 10, which handleMessage does not act on.
        HttpUtil.getData("family_notice_over", this, handler, 10, map, false);
    }

    /**
     * Leaves the clan; like a cancelled application, the what 2 reply closes the screen.
     */
    private void loadDataExit() {
        Map<String, String> map = new HashMap<>();
        map.put("family_id", userBean != null ? ("" + userBean.getFamily_id()) : "");
        map.put("user_name", userBean.getUser_name());
        map.put("sign", "");
        HttpUtil.getData("family_user_checkout", this, handler, 2, map, true);
    }

}
