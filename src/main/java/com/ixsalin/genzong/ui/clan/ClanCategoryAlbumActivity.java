/*
 * Shows a family's album categories in a pull-to-refresh grid, loaded page by page from the
 * server. Each page either replaces or extends the adapter's items, depending on pageIndex. When
 * admin is 1, grid position 0 acts as a create tile that opens a naming dialog, and any other tile
 * opens ClanAlbumActivity for that album. Creating an album answers with what 1, which restarts at
 * page 1. onResume, onNewIntent and pull-down make the same reset, so coming back from the edit
 * screen shows fresh data.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.AlbumCategoryAdapter;
import com.ixsalin.genzong.bean.clan.AlbumCategoryBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClanCategoryAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<GridView>{
	private String familyId = "";
	private int admin;
	private PullToRefreshGridView albumGridView;
	private AlbumCategoryAdapter adapter;
	private List<AlbumCategoryBean> list;
	/**
	 * 1-based page number sent as page_index; reset to 1 before every full reload.
	 */
	private int pageIndex = 1;
	/**
	 * Total category count from the last reply, used by onPullUpToRefresh to decide whether
	 * another page exists.
	 */
	private int count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clan_category_album);
		init();
	}

	@Override
	protected void initViews() {
		albumGridView = (PullToRefreshGridView)findViewById(R.id.album_grid_view);
	}

	@Override
	protected void initObj() {
		titleTxt.setText("宗亲相册");
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		familyId = bundle.getString("family_id");
		// admin decides whether grid position 0 is the create tile; see onItemClick.
		admin = bundle.getInt("admin");
		
		adapter = new AlbumCategoryAdapter(mContext, list, admin);
		albumGridView.setAdapter(adapter);
		albumGridView.setOnItemClickListener(this);
		albumGridView.setOnRefreshListener(this);
	}

	@Override
	protected void loadData() {
		// Without a family id no request is sent and the grid keeps what it already shows.
		if (familyId != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("family_id", familyId);
			map.put("page_index", pageIndex+"");
			map.put("sign", "");
			HttpUtil.getData("family_albums_category_list", mContext, handler, 0, map, true);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Runs for every what 0, including the empty message from onPullUpToRefresh, so the
			// refresh indicator always stops.
			albumGridView.onRefreshComplete();
			if (msg.obj != null) {
				JSONObject object = JSON.parseObject(msg.obj.toString());
				list = JSON.parseArray(object.getString("table"), AlbumCategoryBean.class);
				count = object.getIntValue("count");
				// Page 1 replaces the grid; a later page is appended, so page 2 adds the next
				// batch after the first.
				if (pageIndex == 1) {
					adapter.setItems(list);
				} else {
					adapter.addItems(list);
				}
			}
			break;
		// Message 1 is the create-album response. It reloads from the first page.
		case 1: //刷新列表
			pageIndex = 1;
			loadData();
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For admins, position 0 is the create tile and album rows are shifted by one: tapping
		// position 3 opens adapter item 2.
		if (admin == 1) {
			if (position == 0) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				final ContainsEmojiEditText editText = new ContainsEmojiEditText(this);
				editText.setLayoutParams(param);
				editText.setTextColor(getResources().getColor(R.color.title_bg));
				editText.setHintTextColor(getResources().getColor(R.color.gray_label));
				editText.setBackground(null);
				editText.setHint("相册名称（20字以内）");

				new CustomDialog.Builder(mContext)
				.setTitle("创建相册")
				.setContentView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The family id here is taken from userBean, not from the familyId extra
						// this screen was opened with.
						createAlbum(userBean.getUser_name(), userBean.getFamily_id() + "", editText.getText().toString().trim());
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setCancelable(false)
				.show();
			} else {
				AlbumCategoryBean bean = (AlbumCategoryBean)adapter.getItem(position-1);
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId()+"");
				bundle.putString("family_id", familyId);
				bundle.putString("name", bean.getAlbums_name());
				bundle.putInt("admin", admin);
				Go(ClanAlbumActivity.class, bundle, false);
			}
		} else {
			// Without the create tile, the position maps straight to the adapter item.
			AlbumCategoryBean bean = (AlbumCategoryBean)adapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("id", bean.getId()+"");
			bundle.putString("family_id", familyId);
			bundle.putString("name", bean.getAlbums_name());
			bundle.putInt("admin", admin);
			Go(ClanAlbumActivity.class, bundle, false);
		}
	}
	
	private void createAlbum(String user_name, String family_id, String albums_name) {
		// The caller trims the name; an empty name or one over 20 chars only shows a toast and
		// sends nothing.
		if (albums_name.length() == 0) {
			CustomToast.showToast(mContext, "请输入相册名称");
		} else if (albums_name.length() > 20) {
			CustomToast.showToast(mContext, "超过字数限制");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_name", user_name);
			map.put("family_id", family_id);
			map.put("albums_name", albums_name);
			map.put("sign", "");
			HttpUtil.getData("family_albums_category_add", mContext, handler, 1, map, true);
		}
	}
	
	@Override
	protected void onResume() {
		// Reset before loadData so the reply replaces the grid instead of being appended to it.
		pageIndex = 1;
		loadData();
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the following init read the new extras; otherwise getIntent would still
		// return the intent this activity was first started with.
		setIntent(intent);
		pageIndex = 1;
		init();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		pageIndex = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The check assumes ten rows per page: count 25 with pageIndex 2 loads page 3, while
		// pageIndex 3 stops because 25 <= 30.
		if (count <= pageIndex*10) {
			// The empty message carries no obj, so handleMessage only ends the pull-up animation.
			handler.sendEmptyMessage(0);
			CustomToast.showToast(mContext, "没有更多数据了");
		} else {
			++pageIndex;
			loadData();
		}
	}
}
