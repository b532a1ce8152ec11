/*
 * Collects a notice title and body and posts them as a new notice for the family id passed in. The
 * title bar's right button calls loadData, which here validates the input instead of fetching
 * anything. Only after validation passes does it call sendMessage. The checkbox, checked by
 * default, chooses the action code sent with the notice.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 宗亲公告发布
 */
public class ClanNoticeReleaseActivity extends BaseActivity {

    private String familyId;
    private Intent intent;
    private Bundle bundle;
    private ContainsEmojiEditText titleEdit, contentEdit;
    private CheckBox sendMethodCbo;
    private LinearLayout sendMethodLayout;

    /**
     * action starts as "2", matching the checkbox's default checked state set in initObj.
     */
    private String title, content, action = "2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clan_notice_release);
        this.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        titleEdit = (ContainsEmojiEditText) this.findViewById(R.id.title_edit);
        contentEdit = (ContainsEmojiEditText) this.findViewById(R.id.content_edit);
        sendMethodLayout = (LinearLayout) this.findViewById(R.id.send_method_layout);
        sendMethodCbo = (CheckBox) this.findViewById(R.id.send_method_cbo);

        rightLL.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Without a cached user, pressing the button does nothing.
        if (userBean != null) {
            title = titleEdit.getText().toString().trim();
            content = contentEdit.getText().toString().trim();
            // Checks run in order on the trimmed text, and only the first failure is shown: empty
            // title, empty content, title over 20 characters, content over 500. E.g. a
            // 21-character title with empty content reports the empty content.
            if ("".equals(title)) {
                CustomToast.showToast(mContext, "请输入标题");
            } else if ("".equals(content)) {
                CustomToast.showToast(mContext, "请输入内容");
            } else if (title.length() > 20) {
                CustomToast.showToast(mContext, "标题字数超过限制");
            } else if (content.length() > 500) {
                CustomToast.showToast(mContext, "内容字数超过限制");
            } else {
                // Checked sends "2", unchecked sends "1".
                if (sendMethodCbo.isChecked()) {
                    action = "2";
                } else {
                    action = "1";
                }
                sendMessage(title, content, userBean.getUser_name(), familyId, action);
            }
        }
    }

    private void sendMessage(String title, String content, String username, String familyId, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("content", content);
        map.put("user_name", username);
        map.put("family_id", familyId);
        map.put("action", action);
        map.put("sign", "");
        // The reply comes back as message 0; handleMessage below does not act on any message.
        HttpUtil.getData("family_notice_add", mContext, handler, 0, map, true);
    }

    @Override
    protected void initObj() {
        intent = this.getIntent();
        bundle = intent.getExtras();
        familyId = bundle.getString("family_id");

        titleTxt.setText("编辑公告");
        rightTxt.setText("发布");
        // The checkbox starts checked, so the default action is "2".
        sendMethodCbo.setChecked(true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_ll:
                this.loadData();
                break;
        }
    }
}
