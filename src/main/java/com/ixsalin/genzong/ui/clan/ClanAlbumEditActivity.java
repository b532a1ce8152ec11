/*
 * Lets a user rename or delete one album category whose id, family id, name and admin flag arrive
 * as intent extras. Each action is confirmed in a dialog before it is posted with HttpUtil. The
 * submit area starts disabled and is enabled through isGetFocus by the text watcher once the name
 * changes. The rename reply arrives in handleMessage as what 0 and the delete reply as what 1.
 * Either one returns to ClanCategoryAlbumActivity with the same family id and admin flag that came
 * in.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

public class ClanAlbumEditActivity extends BaseActivity{
	private static final String TAG = "ClanAlbumEditActivity";
	
	/**
	 * Album category id, sent as category_id in both the rename and the delete request.
	 */
	private String id;
	private String familyId;
	private String name;
	/**
	 * Admin flag received from the album list and handed back to it unchanged after a rename or
	 * delete.
	 */
	private int admin;
	private ContainsEmojiEditText nameEdit;
	private LinearLayout submitLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clan_album_edit);
		init();
	}

	@Override
	protected void initViews() {
		nameEdit = (ContainsEmojiEditText)findViewById(R.id.name_edit);
		submitLayout = (LinearLayout)findViewById(R.id.submit_layout);
		
		// The watcher has to be attached before initObj fills in the current name; see the
		// isGetFocus call there.
		nameEdit.addTextChangedListener(watcher);
		submitLayout.setOnClickListener(this);
		// The title bar's right-hand area, labelled for deletion in initObj, opens the delete
		// dialog through onClick.
		rightLL.setOnClickListener(this);
	}

	@Override
	protected void initObj() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing string key comes back null and a missing admin int comes back 0, so callers
		// must supply all four keys.
		id = bundle.getString("id");
		familyId = bundle.getString("family_id");
		name = bundle.getString("name");
		admin = bundle.getInt("admin");
		
		titleTxt.setText("编辑相册");
		rightTxt.setText("删除");
		
		nameEdit.setText(name);

		// setText above fires the watcher and enables submit, so this call must come after it to
		// leave submit disabled until the user really edits the name.
		isGetFocus(false);
	}

	@Override
	protected void loadData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_layout:
			new CustomDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("确定修改我的资料吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The text is trimmed before editAlbumInfo checks it, so a name made only of
					// spaces is rejected as empty.
					editAlbumInfo(id, nameEdit.getText().toString().trim());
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
			break;
		case R.id.title_right_ll: //删除
			new CustomDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("相删除后将无法恢复，确定删除此相册吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The delete request carries the signed-in user's name from userBean along
					// with the album and family ids.
					delAlbumInfo(userBean.getUser_name(), id, familyId);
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
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = new Bundle();
		switch (msg.what) {
		// Both branches navigate back without reading msg.obj; the list screen reloads page 1 in
		// its onResume, which is how the change becomes visible.
		case 0: //编辑相册
			// Disables submit again so the same name cannot be sent twice before the screen is
			// left.
			isGetFocus(false);
			bundle.putString("family_id", familyId);
			bundle.putInt("admin", admin);
			Go(ClanCategoryAlbumActivity.class,bundle, false);
			break;
		case 1: //删除相册
			bundle.putString("family_id", familyId);
			bundle.putInt("admin", admin);
			Go(ClanCategoryAlbumActivity.class,bundle, false);
			break;
		default:
			break;
		}
	
		return false;
	}
	
	private void editAlbumInfo(String id, String name) {
		// Validation happens before any request: an empty name or one over 20 chars only shows a
		// toast and nothing is sent.
		if (name == null || "".equals(name)) {
			CustomToast.showToast(mContext, "请输入相册名称");
			return;
		}
		// length counts UTF-16 chars, so a 21-character name is refused while exactly 20 passes.
		if (name.length() > 20) {
			CustomToast.showToast(mContext, "超过字数限制");
			return;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("category_id", id);
		map.put("albums_name", name);
		map.put("img", "");
		map.put("sign", "");
		// Request code 0 routes the reply to the rename branch of handleMessage.
		HttpUtil.getData("family_albums_category_edit", mContext, handler, 0, map, true);
	}
	
	private void delAlbumInfo(String user_name, String id, String family_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", user_name);
		map.put("category_id", id);
		map.put("family_id", family_id);
		map.put("sign", "");
		// Request code 1 routes the reply to the delete branch; the confirmation dialog is the
		// only check before this call.
		HttpUtil.getData("family_albums_category_del", mContext, handler, 1, map, true);
	}
	
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any change, including the programmatic setText in initObj, enables the submit area.
			isGetFocus(true);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	/**
	 * Enables or disables submit by swapping its background and attaching this activity as click
	 * listener or clearing it; with a null listener, taps on the layout do nothing.
	 */
	private void isGetFocus(boolean hasFocus) {
		if (hasFocus) {
			submitLayout.setBackgroundResource(R.drawable.submit_big_bg);
			submitLayout.setOnClickListener(this);
		} else {
			submitLayout.setBackgroundResource(R.drawable.submit_normal_bg);
			submitLayout.setOnClickListener(null);
		}
	}
}
