/*
 * Shows a paged list of works for one category, fetched from one of three server lists depending
 * on which of family_id, surname or user_name the starting intent carries. onResume and a
 * pull-down reset to page one. A pull-up moves on a page until the total count says no more
 * remain, and isEnd then stops further requests. Replies arrive as message 0 in handleMessage,
 * which replaces the adapter's items for page one and appends them otherwise. Tapping a row opens
 * the detail screen with the same source keys, and the upload button opens the editor for this
 * category.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.WorksAdapter;
import com.ixsalin.genzong.bean.clan.WorksBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClanWorksActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private LinearLayout noDataLl;

	private List<WorksBean> list;
	private WorksAdapter adapter;

	private int pageIndex = 1;
	/**
	 * Total number of works the server reports. onPullUpToRefresh compares it with 10 items per
	 * page to decide whether another page exists.
	 */
	private int count;

	private ListView actualList;

	private Intent intent;
	private Bundle bundle;

	private String familyId, categoryName, surName, categoryId, user_name;
	
	private boolean isEnd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clan_works);
		init();
	}

	@Override
	protected void onResume() {
		// Runs each time the screen becomes visible, including the first time after onCreate. The
		// first page is requested again after coming back from upload or detail, replacing the
		// list.
		pageIndex = 1;
		isEnd = false;
		loadData();
		super.onResume();
	}

	@Override
	protected void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.clan_works_list);

		noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);

		listView.setVisibility(View.VISIBLE);
		noDataLl.setVisibility(View.GONE);

		list = new ArrayList<>();
		adapter = new WorksAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void initObj() {
		intent = this.getIntent();
		bundle = intent.getExtras();
		familyId = bundle.getString("family_id");
		categoryId = bundle.getString("category_id");
		categoryName = bundle.getString("category_name");
		surName = bundle.getString("surname");
		user_name = bundle.getString("user_name");
		titleTxt.setText(categoryName);
		rightTxt.setText("上传");
		// Browsing by surname hides the upload button and removes its click listener, so works can
		// only be added from family or personal lists.
		if (surName != null) {
			rightLL.setVisibility(View.INVISIBLE);
			rightLL.setOnClickListener(null);
		} else {
			rightLL.setVisibility(View.VISIBLE);
			rightLL.setOnClickListener(this);
		}
	}

	@Override
	protected void loadData() {
		// Once the last page is reached, isEnd blocks further requests. A pull-down or onResume
		// resets it.
		if (isEnd == false) {
			// Each non-null key sends its own request, and all of them use message 0. If the
			// intent carried more than one key, several replies reach the same branch of
			// handleMessage.
			if (familyId != null) {
				Map<String, String> map = new HashMap<>();
				map.put("family_id", familyId);
				map.put("category_id", categoryId);
				map.put("page_index", String.valueOf(pageIndex));
				map.put("sign", "");
				HttpUtil.getData("family_opus_list", mContext, handler, 0, map, true);
			}
			if (surName != null) {
				Map<String, String> map = new HashMap<>();
				map.put("surname", surName);
				map.put("category_id", categoryId);
				map.put("page_index", String.valueOf(pageIndex));
				map.put("sign", "");
				HttpUtil.getData("family_opus_xslist", mContext, handler, 0, map, true);
			}
			if (user_name != null) {
				Map<String, String> map = new HashMap<>();
				map.put("user_name", user_name);
				map.put("category_id", categoryId);
				map.put("page_index", String.valueOf(pageIndex));
				map.put("sign", "");
				HttpUtil.getData("family_opus_mylist", mContext, handler, 0, map, true);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Called first so the refresh indicator stops even when obj is null, as with the empty
			// message sent from onPullUpToRefresh.
			listView.onRefreshComplete();
			if (msg.obj != null) {
				JSONObject obj = JSON.parseObject(msg.obj.toString());
				list = JSON.parseArray(obj.getString("table"),
						WorksBean.class);
				count = obj.getIntValue("count");
				// A count of zero swaps the list for the empty view and leaves the adapter
				// unchanged.
				if (count != 0) {
					listView.setVisibility(View.VISIBLE);
					noDataLl.setVisibility(View.GONE);
					if (pageIndex == 1) {
						adapter.setItems(list);
					} else {
						adapter.addItems(list);
					}
				} else {
					noDataLl.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
			break;
		}
		return false;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_right_ll:
			Bundle bundle = new Bundle();
			bundle.putString("category_id", categoryId);
			bundle.putString("category_name", categoryName);
			Go(ClanWorksEditActivity.class, bundle, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position includes the header row the pull-to-refresh list places above the items, so
		// position - 1 indexes the adapter.
		WorksBean bean = (WorksBean) adapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putString("id", bean.getId() + "");
		bundle.putString("category_name", categoryName + "");
		bundle.putString("family_id", familyId);
		bundle.putString("surname", surName);
		bundle.putString("user_name", user_name);
		Go(ClanWorksDetailActivity.class, bundle, false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		isEnd = false;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Assumes 10 items per page. With count 25, after page 2 the check 25 <= 20 is false, so
		// page 3 loads. After page 3, 25 <= 30 is true, so the list ends and the toast shows.
		if (count <= pageIndex * 10) {
			handler.sendEmptyMessage(0);
			isEnd = true;
			CustomToast.showToast(mContext, "没有更多数据了");
		} else {
			pageIndex++;
			loadData();
		}
	}

	
}
