/*
 * Collects a feedback text and, when the button is tapped, posts it with the user name to the
 * fankuisv.aspx endpoint under BASE_URL. The server's "msg" is shown as a toast for every parsed
 * reply, and the screen closes only when "status" is "1".
 */
package com.ixsalin.genzong.ui.mine;

import com.ixsalin.genzong.common.AppNetConfig;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private Button loginBt;
    private ContainsEmojiEditText et;
    /**
     * Last submitted text after trimming, rewritten on every tap.
     */
    private String feedback = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    @Override
    protected void initViews() {
        et = findViewById(R.id.feedback_edit);
        loginBt = findViewById(R.id.login_bt);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("意见反馈");
        loginBt.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        feedback = et.getText().toString().trim();
        // Length is checked after trimming, and both bounds are inclusive: 10 to 200 characters
        // pass, while 9 or 201 are refused and nothing is sent.
        if (feedback.length() < 10 || feedback.length() > 200) {
            CustomToast.showToast(mContext, "请输入您的意见(10-200字)之间");
            return;
        } else {
            String post = AppNetConfig.BASE_URL + "fankuisv.aspx";
            Map<String, String> map = new HashMap<>();
            map.put("info", feedback);
            // A user who is not signed in is sent with an empty user name.
            map.put("username", userBean != null ? userBean.getUser_name() : "");
            map.put("sign", "");
            HttpUtil.getData(mContext, "", post, map, handler, 0, true);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(msg.obj.toString());
                // optString returns an empty string when "status" is missing, so such a reply
                // counts as a failure and the screen stays open.
                if (jsonObject.optString("status").equals("1")) {
                    CustomToast.showToast(mContext, jsonObject.optString("msg").toString());
                    finish();
                } else {
                    CustomToast.showToast(mContext, jsonObject.optString("msg").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_bt:
                // Each tap re-reads and checks the text before anything is sent.
                loadData();
                break;
        }
    }
}
