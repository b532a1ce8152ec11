/*
 * Shows one official notice: the id, time and title label arrive as extras from the notice list,
 * and the notice title and content are fetched from the server. Leaving through the title bar's
 * back area or the back key returns RESULT_OK with the row index it was given, so the list can
 * update that row.
 */
package com.ixsalin.genzong.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @aboutContent: (官方通知详情)
 */
public class OfficialNoticeDetailActivity extends BaseActivity {
    private TextView titleText, timeText, contentText;
    private String id, addTime, name, reserve = "";
    private LinearLayout title_left_ll;
    private Bundle bundle;
    private Intent intent;
    /**
     * Row index in the calling list, returned unchanged when this screen closes.
     */
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_notice_detail);
        init();
    }

    @Override
    protected void initViews() {
        titleText = (TextView) this.findViewById(R.id.title_text);
        timeText = (TextView) this.findViewById(R.id.time_text);
        contentText = (TextView) this.findViewById(R.id.content_text);
        title_left_ll = (LinearLayout) this.findViewById(R.id.title_left_ll);

        title_left_ll.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Fetches in onResume, so the notice is requested again each time the screen comes back to
        // the front; onCreate has already set id by then.
        loadData();
        super.onResume();
    }

    @Override
    protected void initObj() {
        intent = getIntent();
        // The extras are dereferenced directly, so this screen must be started with a bundle
        // holding id, add_time, name and position.
        bundle = intent.getExtras();
        id = bundle.getString("id");
        addTime = bundle.getString("add_time");
        name = bundle.getString("name");
        position = bundle.getInt("position");
        titleTxt.setText(name);
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("id", id);
        map.put("Reserve", reserve);
        map.put("sign", "");

        HttpUtil.getData("user_notice_info", this, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    titleText.setText(jsonObject.getString("title"));
                    // The time comes from the add_time extra, not from the reply: it is converted
                    // to a timestamp and then formatted for display.
                    timeText.setText(DateUtil.getDateTime(StringUtil.dateToTimestamp(addTime)));
                    contentText.setText(jsonObject.getString("content"));
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_ll:
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // Adds position to the received intent and returns that intent as the result.
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            // After finishing, the key event is still passed on to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
