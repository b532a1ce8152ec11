/*
 * Shows two entries, system messages and official notices, and each opens its own list screen.
 * Each entry has a marker view driven by a count from the server. Every onResume fetches the
 * counts again through HttpUtil as request 0, and handleMessage shows each marker only when its
 * count is non-zero.
 */
package com.ixsalin.genzong.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 二级界面——消息中心
 */
public class MessageCenterActivity extends BaseActivity {

	private LinearLayout systemMsgLayout;
	private LinearLayout officialNoticeLayout;
	private View systemView;
	private View officialView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		init();
	}




	@Override
	protected void initViews() {

		systemMsgLayout = findViewById(R.id.system_msg_layout);
		officialNoticeLayout = findViewById(R.id.official_notice_layout);
		systemView = findViewById(R.id.system_view);
		officialView = findViewById(R.id.official_view);

		systemMsgLayout.setOnClickListener(this);
		officialNoticeLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Loading on every resume refreshes the markers when the user comes back from a notice
		// list.
		loadData();
		super.onResume();
	}

	@Override
	protected void initObj() {
		titleTxt.setText("消息中心");
	}

	@Override
	protected void loadData() {
		// With no userBean no request is made, and both markers keep whatever visibility they
		// already had.
		if (userBean != null) {
			Map<String, String> map = new HashMap<>();
			map.put("user_name", userBean.getUser_name());
			map.put("Reserve", "");
			map.put("sign", "");
			HttpUtil.getData("user_notice_point", mContext, handler, 0, map);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
					JSONObject jsonObject1 = jsonObject.getJSONObject("data");
					// app drives the official notice marker and sys drives the system marker.
					int app = jsonObject1.getIntValue("app");
					int sys = jsonObject1.getIntValue("sys");
					jsonObject1.getIntValue("user");

					// Zero hides a marker, and any other value, negatives included, shows it.
					if (app == 0) {
						officialView.setVisibility(View.GONE);
					} else {
						officialView.setVisibility(View.VISIBLE);
					}

					if (sys == 0) {
						systemView.setVisibility(View.GONE);
					} else {
						systemView.setVisibility(View.VISIBLE);
					}

				}
				break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.system_msg_layout:
				Go(SystemNoticeActivity.class, false);
				break;

			case R.id.official_notice_layout:
				Go(OfficialNoticeActivity.class, false);
				break;
		}


	}

}
