/*
 * Lists works categories in a grid and picks the source from whichever extras were supplied:
 * surname for the system list, family_id for a family list and user_name for a personal list.
 * loadData sends one request for each key that is not null, all with request code 0. handleMessage
 * loads each reply into the adapter and shows the add button only when surname is null. Tapping a
 * category forwards all three keys to ClanWorksActivity, and the add button opens
 * ClanWorksEditActivity with no category.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.WorksCategoryAdapter;
import com.ixsalin.genzong.bean.clan.WorksCategoryBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.widget.GridViewForScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClanCategoryWroksActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private String familyId = "";
	private String surName = "";
	private String user_name;
	private WorksCategoryAdapter adapter;
	private List<WorksCategoryBean> list;
	/**
	 * Never reassigned in this class, so every request asks for page 1 and every reply goes
	 * through setItems.
	 */
	private int pageIndex = 1;
	private int count;
	
	private GridViewForScrollView gridVieww;
	private LinearLayout submitLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clan_category_works);
		init();
	}

	@Override
	protected void initViews() {
		gridVieww = (GridViewForScrollView)findViewById(R.id.grid_view);
		submitLayout = (LinearLayout)findViewById(R.id.submit_layout);
		adapter = new WorksCategoryAdapter(mContext, list);
		gridVieww.setAdapter(adapter);
		gridVieww.setOnItemClickListener(this);
		submitLayout.setOnClickListener(this);
	}

	@Override
	protected void initObj() {
		titleTxt.setText("藏宝阁");
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		familyId = bundle.getString("family_id");
		surName = bundle.getString("surname");
		user_name = bundle.getString("user_name");
	}

	/**
	 * The three blocks are independent: when more than one key is set, several requests go out and
	 * each page-1 reply replaces the grid, so the last reply to arrive is what stays shown.
	 */
	@Override
	protected void loadData() {
		//系统文章
		if (surName != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("surname", surName);
			map.put("page_index", pageIndex+"");
			map.put("sign", "");
			HttpUtil.getData("family_opus_categor_xslist", mContext, handler, 0, map, true);
		}
		
		//家族文章
		if (familyId != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("family_id", familyId);
			map.put("page_index", pageIndex+"");
			map.put("sign", "");
			HttpUtil.getData("family_opus_categor_list", mContext, handler, 0, map, true);
		}
		//私人文章
		if (user_name != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_name", user_name);
			map.put("page_index", pageIndex+"");
			map.put("sign", "");
			HttpUtil.getData("family_opus_categor_mylist", mContext, handler, 0, map, true);
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The add button follows surname alone: INVISIBLE keeps its space in the layout and
			// its listener is removed, while the family and personal lists show it and wire it to
			// onClick.
			if (surName != null) { //系统文章
				submitLayout.setVisibility(View.INVISIBLE);
				submitLayout.setOnClickListener(null);
			} else {
				submitLayout.setVisibility(View.VISIBLE);
				submitLayout.setOnClickListener(this);
			}
			if (msg.obj != null) {
				JSONObject object = JSON.parseObject(msg.obj.toString());
				// table holds the category rows and count holds the server total.
				list = JSON.parseArray(object.getString("table"), WorksCategoryBean.class);
				count = object.getIntValue("count");
				if (pageIndex == 1) {
					adapter.setItems(list);
				} else {
					adapter.addItems(list);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_layout://编辑文章
			Bundle bundle = new Bundle();
			// Both category keys are put as null, so the editor is opened with no category chosen.
			bundle.putString("category_id", null);
			bundle.putString("category_name", null);
			Go(ClanWorksEditActivity.class, bundle, false);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WorksCategoryBean bean = (WorksCategoryBean)adapter.getItem(position);
		
		Bundle bundle = new Bundle();
		bundle.putString("family_id", familyId);
		bundle.putString("category_id", bean.getId()+"");
		bundle.putString("category_name", bean.getC_name());
		// surname and user_name may be null; they are forwarded as they are, so ClanWorksActivity
		// gets the same source keys this screen used.
		bundle.putString("surname", surName);
		bundle.putString("user_name", user_name);
		Go(ClanWorksActivity.class, bundle, false);
		
	}
	
	@Override
	protected void onResume() {
		// Reloads on every resume, so categories added in the editor show up on return.
		loadData();
		super.onResume();
	}

}
