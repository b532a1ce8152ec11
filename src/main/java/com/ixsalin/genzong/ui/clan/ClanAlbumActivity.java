/*
 * Shows one album's photos in a pull-to-refresh grid, fetched 20 per page from the
 * family_albums_list request, and lets an admin upload, edit or delete photos through a drop-down
 * menu. Every server call goes through HttpUtil with a message code that handleMessage switches
 * on: 0 for a list page, 1 for each uploaded file, 2 after photos are added and 3 after a delete.
 * Codes 2 and 3 both reload from page 1. The flag field carries the menu mode between these steps,
 * and loadData reapplies the delete-mode controls from it before each fetch. Tapping a photo opens
 * the browser with every loaded photo's full URL.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.AlbumAdapter;
import com.ixsalin.genzong.bean.clan.AlbumBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名称: ClanAlbumActivity
 * @类描述: 相册界面
 *
 */
public class ClanAlbumActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {

	private static final String TAG = "ClanAlbumActivity";
	// 相册网格显示
	private PullToRefreshGridView albumGridView;
	private TextView deleteText;
	private TextView albumTitleText;
	private LinearLayout deleteLayout;
	private LinearLayout albumNull;
	// 自定义适配器
	private AlbumAdapter adapter;
	/**
	 * Holds the most recently parsed page, which handleMessage hands to the adapter to replace or
	 * extend the grid.
	 */
	private List<AlbumBean> list;
	/**
	 * Album category id from the intent extras, sent as category_id when listing and adding
	 * photos.
	 */
	private String id = "";
	private String familyId = "";
	/**
	 * Server URLs of uploaded files, joined with ';' as each upload finishes and cleared when a
	 * new upload starts.
	 */
	private String img_url = "";
	private String name = "";
	/**
	 * A value of 1 shows the top-right menu button; any other value hides it.
	 */
	private int admin;
	private PopupWindow popupWindow;
	private View convertView;
	/**
	 * Total photo count reported by the server. 0 shows the empty view, and both paging and the
	 * delete menu item compare against it.
	 */
	private int count = 0;
	/**
	 * 1-based page requested by loadData. Page 1 replaces the grid and later pages append to it.
	 */
	private int pageIndex = 1;
	private List<PhotoInfo> mResultList;
	/**
	 * Counts uploads completed so far against the number of photos picked (maxNum); the upload
	 * chain in handleMessage stops when they are equal.
	 */
	private int okNum = 0;
	private int maxNum = 0;
	/**
	 * Menu mode: 2 is delete-selection mode, 1 is set when the edit screen is opened, and 0
	 * otherwise.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clan_album);
		// initObj calls the adapter created in initViews, so the views must be set up before the
		// first fetch.
		init();
		loadData();
	}

	@Override
	protected void initViews() {
		albumGridView = (PullToRefreshGridView) findViewById(R.id.album_grid_view);
		deleteText = (TextView) findViewById(R.id.delete_photo_text);
		albumTitleText = (TextView) findViewById(R.id.album_title_text);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
		albumNull = (LinearLayout) findViewById(R.id.album_null);
		deleteLayout.setVisibility(View.GONE);
		albumNull.setVisibility(View.GONE);
		// 自定义适配器
		adapter = new AlbumAdapter(mContext, list);
		albumGridView.setAdapter(adapter);
		rightLL.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		albumGridView.setOnRefreshListener(this);
		albumGridView.setOnItemClickListener(this);
	}

	@Override
	protected void initObj() {
		deleteText.setText("删除（0）");
		titleTxt.setText("所有照片");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		id = bundle.getString("id");
		familyId = bundle.getString("family_id");
		name = bundle.getString("name");
		// getInt returns 0 when the extra is absent, which hides the menu below.
		admin = bundle.getInt("admin");
		albumTitleText.setText(name);
		rightTxt.setText(null);
		rightTxt.setBackgroundResource(R.mipmap.icon_more);
		adapter.setOnPhotoSelectedListener(new AlbumAdapter.OnPhotoSelectedListener() {
			@Override
			public void photoClick(List<String> number) {
				deleteText.setText("删除（" + number.size() + "）");
			}

			@Override
			public void takePhoto() {

			}
		});
		if (admin == 1) {
			rightLL.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the title bar's layout space unchanged.
			rightLL.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void loadData() {
		deleteText.setText("删除（0）");
		// Restores the UI for the current mode on every reload, so a refresh while in delete mode
		// keeps the selection controls showing. The counter is reset to 0 in either case.
		if (flag == 2) {
			deleteLayout.setVisibility(View.VISIBLE);
			adapter.setEdit(true);
			rightTxt.setText("取消");
			rightTxt.setBackground(null);
		} else {
			deleteLayout.setVisibility(View.GONE);
			adapter.setEdit(false);
			rightTxt.setText(null);
			rightTxt.setBackgroundResource(R.mipmap.icon_more);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("category_id", id);
		map.put("page_index", String.valueOf(pageIndex));
		map.put("sign", "");
		HttpUtil.getData("family_albums_list", mContext, handler, 0, map);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Stops the refresh spinner even when the response carries no payload.
			albumGridView.onRefreshComplete();
			if (msg.obj != null) {
				JSONObject object = JSON.parseObject(msg.obj.toString());
				if (object != null) {
					list = JSON.parseArray(object.getString("table"), AlbumBean.class);
					count = object.getIntValue("count");
					if (count == 0) {
						albumNull.setVisibility(View.VISIBLE);
						albumGridView.setVisibility(View.GONE);
					} else {
						albumNull.setVisibility(View.GONE);
						albumGridView.setVisibility(View.VISIBLE);
					}

					// Page 1 replaces the items; this covers the first load, a pull-down, and the
					// reloads after an add or delete. Later pages from a pull-up are appended.
					if (pageIndex == 1) {
						adapter.setItems(list);
					} else {
						adapter.addItems(list);
					}
				}
			}
			break;
		case 1:
			if (msg.obj != null) {
				// Uploads run one at a time. Each response bumps okNum, which then indexes the
				// next picked photo. With 3 photos, responses 1 and 2 append "u1;" and "u2;" and
				// start the uploads of photos 1 and 2. Response 3 makes okNum equal maxNum,
				// appends "u3" and sends "u1;u2;u3" to addAlbumInfo.
				okNum++;
				JSONObject object = JSON.parseObject(msg.obj.toString());
				if (okNum != maxNum) {
					img_url += object.getString("url") + ";";
					Map<String, String> map = new HashMap<String, String>();
					HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 1, map, mResultList.get(okNum).getPhotoPath().toString(), true);
				} else {
					img_url += object.getString("url");
					addAlbumInfo(userBean.getUser_name(), id, img_url, "");
				}
			}
			break;
		case 2:
			// Photos were added, so the grid reloads from the first page to show them.
			pageIndex = 1;
			loadData();
			break;
		case 3:
			// The delete finished, so selection mode is left and page 1 is reloaded.
			flag = 0;
			deleteText.setText("删除（0）");
			adapter.setEdit(false);
			deleteLayout.setVisibility(View.GONE);
			pageIndex = 1;
			loadData();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delete_photo_text:
			// Does nothing when no photo is selected.
			if (adapter.getmSelectedImage().size() > 0) {
				new CustomDialog.Builder(mContext).setTitle("提示").setMessage("确定删除图片吗？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String id = "";
						for (int i = 0; i < adapter.getmSelectedImage().size(); i++) {
							// Selected ids are concatenated into one string and passed as the id
							// parameter of the delete request.
							id += adapter.getmSelectedImage().get(i).toString();
						}
						deleteAlbumInfo(userBean.getUser_name(), id, familyId);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).show();
			}
			break;
		case R.id.title_right_ll:
			// In delete mode this button shows the cancel label, so a tap leaves the mode;
			// otherwise the tap opens the action menu.
			if (flag == 2) {
				deleteLayout.setVisibility(View.GONE);
				adapter.setEdit(false);
				rightTxt.setText(null);
				rightTxt.setBackgroundResource(R.mipmap.icon_more);
				flag = 0;
			} else {
				this.showWindow();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void addAlbumInfo(String user_name, String category_id, String img_url, String img_title) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", user_name);
		map.put("category_id", category_id);
		map.put("img_url", img_url);
		map.put("img_title", img_title);
		map.put("sign", "");
		// Code 2 makes handleMessage reload the first page once the add succeeds.
		HttpUtil.getData("family_albums_add", mContext, handler, 2, map);
	}

	private void deleteAlbumInfo(String user_name, String category_id, String family_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", user_name);
		map.put("id", category_id);
		map.put("family_id", family_id);
		map.put("sign", "");
		// Code 3 makes handleMessage leave delete mode and reload.
		HttpUtil.getData("family_albums_del", mContext, handler, 3, map, true);
	}

	private void showWindow() {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_right, null);
		LinearLayout upload_layout = (LinearLayout) convertView.findViewById(R.id.upload_layout);
		LinearLayout edit_layout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
		LinearLayout del_layout = (LinearLayout) convertView.findViewById(R.id.del_layout);
		// The popup is a quarter of the screen wide. The x offset puts its right edge 4dp from the
		// screen's right edge: on a 1080px screen it is 270px wide and is shown at x = 1080 - 270
		// - dp2px(4), lifted 16dp.
		popupWindow = new PopupWindow(convertView, SystemUtil.getWidthPixels(mContext) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(titleRL, SystemUtil.getWidthPixels(mContext) - SystemUtil.getWidthPixels(mContext) / 4 - SystemUtil.dp2px(mContext, 4), -SystemUtil.dp2px(mContext, 16));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		upload_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the previous upload's counters and URL string before picking, because the
				// upload chain appends to them.
				flag = 0;
				okNum = 0;
				img_url = "";
				maxNum = 0;
				// Request code 1001 is matched in the gallery callback, and at most 3 photos can
				// be picked.
				GalleryFinal.openGalleryMuti(1001, 3, mOnHanlderResultCallback);
				popupWindow.dismiss();
			}
		});
		edit_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag 1 marks that the edit screen was opened; loadData treats it the same as
				// normal mode.
				flag = 1;
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				bundle.putString("name", name);
				bundle.putString("family_id", familyId);
				bundle.putInt("admin", admin);
				Go(ClanAlbumEditActivity.class, bundle, false);
				popupWindow.dismiss();
			}
		});
		del_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete mode is offered only when the album has photos.
				if (count > 0) {
					flag = 2;
					deleteLayout.setVisibility(View.VISIBLE);
					adapter.setEdit(true);
					adapter.notifyDataSetChanged();
					rightTxt.setText("取消");
					rightTxt.setBackground(null);
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Starts the upload chain with the first picked photo. The remaining photos are uploaded from
	 * handleMessage code 1, which reads them from mResultList.
	 */
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				switch (reqeustCode) {
				case 1001:
					maxNum = resultList.size();
					// An empty selection starts no upload.
					if (maxNum > 0) {
						String filePath = resultList.get(0).getPhotoPath().toString();
						Map<String, String> map = new HashMap<String, String>();
						HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 1, map, filePath, true);
					}
					mResultList = resultList;
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		pageIndex = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Stops once the pages fetched so far cover count. With count 45, page 2 covers 40, so
		// page 3 is loaded; on page 3 (60) no further request is made. Sending code 0 with no
		// payload only ends the refresh animation.
		if (count <= pageIndex * 20) {
			handler.sendEmptyMessage(0);
			CustomToast.showToast(mContext, "没有更多数据了");
		} else {
			pageIndex++;
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<String> mList = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passes every loaded photo, not only the tapped one, so the browser can page through
			// all of them starting at position.
			mList.add(AppNetConfig.BASE_URL + adapter.getmDatas().get(i).getImg_url());
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("album_photos", mList);
		bundle.putInt("position", position);
		// No id list or isDelete flag is passed, so the browser opens without its delete button.
		Go(ClanAlbumBrowserActivity.class,bundle,false);
	}
}
