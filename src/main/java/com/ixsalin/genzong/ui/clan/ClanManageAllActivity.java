/*
 * Hub screen for one clan, opened with a ClanDetailsBean in the intent: it shows the head image
 * and name, links to editing, duties, members, albums and notices, and offers one title-bar
 * action. setView labels that action "解散" (disband) for the admin owner and "退出" (exit) for
 * everyone else, then loadData asks for the verification status, which comes back as code 2.
 * onClick reads the label back to choose the confirmation dialog. Disband and exit both use
 * request code 3, and its reply closes the screen. Sub-screens receive either the whole bean or
 * only the family id and admin flag.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanManageAllActivity extends BaseActivity {

    /**
     * These label constants also act as state: onClick compares the title text against them to
     * pick the action.
     */
    public static final String DISSOLVE = "解散";
    public static final String EXIT = "退出";

    private ImageView createClanHeadImg;

    private LinearLayout activityClanManageAll;
    private TextView createClanNameEdit;
    private TextView clanSynopsisText;
    private TextView setClanDutyText;
    private TextView manageClanUserText;
    private TextView manageClanPicText;
    private TextView checkText;
    private TextView manageClanNoticeText;

    private ClanDetailsBean bean;

    /**
     * Last verification status; 0 unless a reply carries "status".
     */
    private int checkid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_manage_all);

        init();
    }

    @Override
    protected void initViews() {
        activityClanManageAll = (LinearLayout) findViewById(R.id.activity_clan_manage_all);
        createClanHeadImg = (ImageView) findViewById(R.id.create_clan_head_img);
        createClanNameEdit = (TextView) findViewById(R.id.create_clan_name_edit);
        clanSynopsisText = (TextView) findViewById(R.id.clan_synopsis_text);
        setClanDutyText = (TextView) findViewById(R.id.set_clan_duty_text);
        manageClanUserText = (TextView) findViewById(R.id.manage_clan_user_text);
        manageClanPicText = (TextView) findViewById(R.id.manage_clan_pic_text);

        manageClanNoticeText = (TextView) findViewById(R.id.manage_clan_notice_text);

        checkText = (TextView) findViewById(R.id.clan_check_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("管理宗亲");
        Intent intent = getIntent();
        // Expects the extras to carry "ClanDetailsBean"; all later methods use bean.
        bean = (ClanDetailsBean) intent.getExtras().getSerializable("ClanDetailsBean");


        createClanNameEdit.setOnClickListener(this);
        clanSynopsisText.setOnClickListener(this);
        setClanDutyText.setOnClickListener(this);
        manageClanUserText.setOnClickListener(this);
        manageClanPicText.setOnClickListener(this);
        manageClanNoticeText.setOnClickListener(this);


        setView();
    }

    private void setView() {
        ImageUtil.displayHead(createClanHeadImg, AppNetConfig.BASE_URL + bean.getHead_img(), true);
        createClanNameEdit.setText(bean.getFamily_name());

        // Same owner test as ClanManageActivity: admin equals 1 and the usernames match.
        if (bean.getAdmin() == 1 && userBean.getUser_name().equals(bean.getUsername())) {
            rightTxt.setText(DISSOLVE);
        } else {
            rightTxt.setText(EXIT);
        }

        // Registered in both cases, since each label has an action.
        rightLL.setOnClickListener(this);

        // The status is requested once the view is filled.
        loadData();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("family_id", bean.getId() + "");
        map.put("sign", "");

        // The status reply comes back as code 2.
        HttpUtil.getData("family_verification_check", mContext, handler, 2, map, false);
    }

    // 解散宗亲接口
    private void loadDataDisband() {
        Map<String, String> map = new HashMap<>();
        map.put("admin_username", userBean.getUser_name() + "");
        map.put("sign", "");
        HttpUtil.getData("family_disband", mContext, handler, 3, map, true);
    }

    //退出宗亲
    private void loadDataExit() {
        // Sends the family id and the user name; shares code 3 with disband, so both end on the
        // same finish path.
        Map<String, String> map = new HashMap<>();
        map.put("family_id", bean.getId() + "");
        map.put("user_name", userBean.getUser_name());
        map.put("sign", "");
        HttpUtil.getData("family_user_checkout", this, handler, 3, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.has("status")) {
                            checkid = jsonObject.getInt("status");
                        }

                        // Only the label changes here; the name is a plain TextView that opens
                        // ClanManageActivity, which applies its own lock.
                        switch (checkid) {
                            case 0:
                                checkText.setText("未认证");
                                break;
                            case 1:
                                checkText.setText("审核中");
                                break;
                            case 2:
                                checkText.setText("审核失败");
                                break;
                            case 9:
                                checkText.setText("已认证");
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Finishes after either disband or exit without reading the reply.
            case 3:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clan_synopsis_text://简介

                Bundle bundle = new Bundle();
                bundle.putSerializable("ClanDetailsBean", bean);
                Go(ClanSynopsisActivity.class, bundle, false);
                break;
            // Tapping the name opens the full edit screen with the same bean.
            case R.id.create_clan_name_edit://编辑

                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("ClanDetailsBean", bean);
                Go(ClanManageActivity.class, bundle1, false);
                break;
            case R.id.set_clan_duty_text:// 设置职责

                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("ClanDetailsBean", bean);
                Go(ClanDutyActivity.class, bundle2, false);
                break;
            case R.id.manage_clan_user_text:// 管理成员

                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("ClanDetailsBean", bean);
                Go(ClanUserListActivity.class, bundle3, false);
                break;
            // The album and notice screens get only the id and the admin flag, not the bean.
            case R.id.manage_clan_pic_text:// 管理图册

                Bundle bundle4 = new Bundle();
                bundle4.putString("family_id", bean.getId() + "");
                bundle4.putInt("admin", bean.getAdmin());
                Go(ClanCategoryAlbumActivity.class, bundle4, false);
                break;

            case R.id.manage_clan_notice_text://管理公告

                Bundle bundle6 = new Bundle();
                bundle6.putString("family_id", bean.getId() + "");
                bundle6.putInt("admin", bean.getAdmin());
                Go(ClanNoticeActivity.class, bundle6, false);

                break;
            case R.id.title_right_ll:

                // The text set in setView decides which confirmation dialog appears.
                if (rightTxt.getText().equals(DISSOLVE)) {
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
                } else if (rightTxt.getText().equals(EXIT)) {

                    // In this dialog the positive button is "否" (No) and only dismisses, while the
                    // negative button "是" (Yes) performs the exit, the reverse of the disband
                    // dialog.
                    new CustomDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("是否退出该宗亲？")
                            .setPositiveButton("否", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("是",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            loadDataExit();
                                            Logs.w("退出家族");
                                        }
                                    })
                            .setCancelable(false)
                            .show();

                }

                break;

        }
    }
}
