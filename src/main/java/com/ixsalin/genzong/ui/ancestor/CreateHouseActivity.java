/*
 * Shows a form for creating, editing or viewing a memorial person record with a photo, name,
 * appellation and date, and sends it to the memorial service. The mode comes from the "type"
 * intent extra in initObj: "create" and "createTree" show an empty form, "update" prefills it from
 * the passed bean and offers delete, and any other value shows read-only text. The photo is
 * uploaded as soon as it is picked, and the returned path is kept in picUrl. The date comes from a
 * DatePicker dialog. The submit button gets its click listener only through isGetFocus, which the
 * text watchers, the date dialog and the upload reply call. Network replies return through
 * handleMessage, keyed by the what codes 0 to 3 that each request passes to HttpUtil.
 */
package com.ixsalin.genzong.ui.ancestor;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateHouseActivity extends BaseActivity {
	private ImageView iconImg;
	private TextView dateText;
	private TextView submitText;
	private TextView createSelectText;
	private TextView nameText;
	private ContainsEmojiEditText nameEdit;
	private TextView appellationText;
	private ContainsEmojiEditText appellationEdit;
	private LinearLayout timeLayout;
	private LinearLayout updatePicLayout;
	private LinearLayout submitLayout;
	private View dtPicterView;
	private DatePicker datePicker;
	/**
	 * Hold the picker's current selection; month is zero-based as Calendar returns it, so the
	 * displayed text adds one.
	 */
	private int year;
	private int month;
	private int day;
	private Calendar c;
	private LayoutInflater layoutInflater;
	/**
	 * Empty until the user confirms a date or update mode prefills it; checkOutput rejects an
	 * empty value.
	 */
	private String date = "";
	/**
	 * Server-relative photo path, from the upload reply or the bean; it is prefixed with
	 * AppNetConfig.BASE_URL only for display.
	 */
	private String picUrl = "";
	public String filePath;
	/**
	 * Update and view modes read this bean in initObj and onClick, so callers must pass the "bean"
	 * extra for those modes.
	 */
	private MemorialPersonBean bean;
	private String type = "";
	/**
	 * Stays "0" unless "createTree" mode receives a "gid" extra; it is sent in both add and edit
	 * payloads and handed to the select screen.
	 */
	private String gid = "0";

	/**
	 * Request code 1001 matches the one onClick passes to openGallerySingle; only the first photo
	 * in the result list is used.
	 */
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			switch (reqeustCode) {
				case 1001:
					// The placeholder is swapped for the image view before the upload finishes;
					// the image itself is drawn once the reply arrives as what 0.
					updatePicLayout.setVisibility(View.GONE);
					iconImg.setVisibility(View.VISIBLE);
					filePath = resultList.get(0).getPhotoPath();
					Map<String, String> map = new HashMap<String, String>();
					map.put("user_name", userBean.getUser_name());
					HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 0, map, filePath, true);
					break;
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_house);
		init();
	}

	@Override
	protected void initViews() {
		updatePicLayout = findViewById(R.id.update_pic_layout);
		timeLayout = findViewById(R.id.time_layout);
		submitLayout = findViewById(R.id.submit_layout);
		dateText = findViewById(R.id.date_text);
		submitText = findViewById(R.id.submit_text);
		createSelectText = findViewById(R.id.create_select_text);
		nameEdit = findViewById(R.id.name_edit);
		nameText = findViewById(R.id.name_text);
		appellationEdit = findViewById(R.id.appellation_edit);
		appellationText = findViewById(R.id.appellation_text);
		iconImg = findViewById(R.id.icon_img);
		iconImg.setVisibility(View.GONE);
		updatePicLayout.setVisibility(View.VISIBLE);
		timeLayout.setOnClickListener(this);
		updatePicLayout.setOnClickListener(this);
		iconImg.setOnClickListener(this);
		rightLL.setOnClickListener(this);
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Submit is enabled unless both fields match the bean again. For example, with a bean
			// name "ab", typing "abc" (length 3 vs 2) enables it, and deleting back to "ab" with
			// the appellation unchanged disables it. Without a bean, any edit enables it.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				int str_size = str.length();
				if(bean != null){
					if(str_size != bean.getMpName().length()){
						isGetFocus(true);
					}else{
						if(bean.getMpName().equals(str) && appellationEdit.getText().toString().equals(bean.getCalled())){
							isGetFocus(false);
						}else{
							isGetFocus(true);
						}
					}
				}else{
					isGetFocus(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		appellationEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Mirrors the name watcher, so both fields must match the bean before submit is
			// disabled.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				int str_size = str.length();
				if(bean != null){
					if(str_size != bean.getCalled().length()){
						isGetFocus(true);
					}else{
						if(bean.getCalled().equals(str) && nameEdit.getText().toString().equals(bean.getMpName())){
							isGetFocus(false);
						}else{
							isGetFocus(true);
						}
					}
				}else{
					isGetFocus(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void initObj() {
		rightTxt.setText("删除");
		titleTxt.setText("创建故人居");
		titleTxt.setFocusable(true);
		titleTxt.setFocusableInTouchMode(true);
		Intent intent = getIntent();
		bean = (MemorialPersonBean) intent.getSerializableExtra("bean");
		type = intent.getStringExtra("type");

		if(type.equals("create")){
			rightTxt.setVisibility(View.GONE);
			rightLL.setOnClickListener(this);
			titleTxt.setText("创建故人居");
			createSelectText.setVisibility(View.GONE);
			createSelectText.setOnClickListener(null);
			iconImg.setVisibility(View.GONE);
			updatePicLayout.setVisibility(View.VISIBLE);
			nameEdit.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.GONE);
			appellationEdit.setVisibility(View.VISIBLE);
			appellationText.setVisibility(View.GONE);
			timeLayout.setOnClickListener(this);
			submitLayout.setVisibility(View.VISIBLE);
			nameEdit.setText("");
			appellationEdit.setText("");
			dateText.setText("");
			date = "";
			picUrl = "";
			submitText.setText("创建");
		}else if(type.equals("createTree")){
			rightTxt.setVisibility(View.GONE);
			rightLL.setOnClickListener(this);
			titleTxt.setText("创建故人居");
			if(intent.hasExtra("gid")){
				gid = intent.getStringExtra("gid");
			}
			createSelectText.setVisibility(View.VISIBLE);
			createSelectText.setOnClickListener(this);
			iconImg.setVisibility(View.GONE);
			updatePicLayout.setVisibility(View.VISIBLE);
			nameEdit.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.GONE);
			appellationEdit.setVisibility(View.VISIBLE);
			appellationText.setVisibility(View.GONE);
			timeLayout.setOnClickListener(this);
			submitLayout.setVisibility(View.VISIBLE);
			nameEdit.setText("");
			appellationEdit.setText("");
			dateText.setText("");
			date = "";
			picUrl = "";
			submitText.setText("创建");
		}else if(type.equals("update")){
			rightTxt.setVisibility(View.VISIBLE);
			rightLL.setOnClickListener(this);
			titleTxt.setText("修改故人居");
			createSelectText.setVisibility(View.GONE);
			createSelectText.setOnClickListener(null);
			iconImg.setVisibility(View.VISIBLE);
			updatePicLayout.setVisibility(View.GONE);
			nameEdit.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.GONE);
			appellationEdit.setVisibility(View.VISIBLE);
			appellationText.setVisibility(View.GONE);
			timeLayout.setOnClickListener(this);
			submitLayout.setVisibility(View.VISIBLE);
			nameEdit.setText(bean.getMpName());
			appellationEdit.setText(bean.getCalled());
			dateText.setText(bean.getMpDay());
			ImageUtil.display(iconImg, AppNetConfig.BASE_URL + bean.getMpPhoto(), 8);
			date = bean.getMpDay();
			picUrl = bean.getMpPhoto();
			submitText.setText("保存");
		}else{
			rightTxt.setVisibility(View.GONE);
			rightLL.setOnClickListener(null);
			titleTxt.setText("故人居信息");
			createSelectText.setVisibility(View.GONE);
			createSelectText.setOnClickListener(null);
			iconImg.setVisibility(View.VISIBLE);
			updatePicLayout.setVisibility(View.GONE);
			nameEdit.setVisibility(View.GONE);
			nameText.setVisibility(View.VISIBLE);
			appellationEdit.setVisibility(View.GONE);
			appellationText.setVisibility(View.VISIBLE);
			timeLayout.setOnClickListener(null);
			submitLayout.setVisibility(View.GONE);
			nameText.setText(bean.getMpName());
			appellationText.setText(bean.getCalled());
			dateText.setText(bean.getMpDay());
			ImageUtil.display(iconImg, AppNetConfig.BASE_URL + bean.getMpPhoto(), 8);
		}
		// Every mode starts with submit disabled; only a later edit, date choice or upload enables
		// it.
		isGetFocus(false);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			case 0:
				if(null != msg.obj){
					try {
						// The reply must be JSON with a "url" key; a missing key or malformed text
						// throws JSONException and shows a failure toast.
						JSONObject obj = new JSONObject(msg.obj.toString());
						picUrl = obj.getString("url");
						// A successful upload counts as a change, so submit is enabled even in
						// update mode.
						isGetFocus(true);
						ImageUtil.display(iconImg, AppNetConfig.BASE_URL + picUrl, 8);
						loadData();
					} catch (JSONException e) {
						e.printStackTrace();
						CustomToast.showToast(mContext, "图片上传失败");
					}
				}
				break;
			case 1:
				if(null != msg.obj){
					// The reply is parsed as the created record and handed to the tombstone screen
					// with Flag "create".
					bean = JSON.parseObject(msg.obj.toString(), MemorialPersonBean.class);
					Bundle bundle = new Bundle();
					bundle.putString("Flag", "create");
					bundle.putSerializable("MemorialPersonBean", bean);
					Go(DeadTombstoneActivity.class, bundle, true);
				}
				break;
			case 2:
				if(null != msg.obj){
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						// Only code 213 shows the server message; any other reply gives no
						// feedback and the screen stays open.
						if(obj.has("code")){
							switch (obj.getInt("code")){
								case 213:
									CustomToast.showToast(mContext, obj.getString("message"));
									break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				// Any delete reply closes the screen, without inspecting its content.
				finish();
				break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_layout:
				if(userBean != null){
					// Both create modes share one add request; every other mode sends an edit
					// keyed by the bean's mpid.
					if (type.equals("create") || type.equals("createTree")) {
						submitCreateInfo(picUrl, nameEdit.getText().toString().trim(), date, appellationEdit.getText().toString().trim());
					} else {
						submitUpdateInfo(String.valueOf(bean.getMpid()), picUrl, nameEdit.getText().toString().trim(), date, appellationEdit.getText().toString().trim());
					}
				}
				break;
			case R.id.create_select_text:
				Bundle bundle = new Bundle();
				bundle.putString("gid", gid);
				Go(CreatSelectActivity.class, bundle, true);
				break;
			case R.id.icon_img:
			case R.id.update_pic_layout:
				if(userBean != null){
					// The image and placeholder stay clickable in view mode, so this check is what
					// blocks picking a photo there.
					if(!type.equals("see")){
						GalleryFinal.openGallerySingle(1001, mOnHanlderResultCallback);
					}
				}
				break;
			case R.id.time_layout:
				// showDatePicker must run first: it inflates a fresh dtPicterView and resets year,
				// month and day to today. Cancelling the dialog leaves date unchanged.
				showDatePicker();
				AlertDialog.Builder builderEnd = new AlertDialog.Builder(this);
				builderEnd.setTitle("请选择时间");
				builderEnd.setView(dtPicterView);
				builderEnd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isGetFocus(true);
						// Month index 2 and day 5 give text ending "-3-5", with no zero padding;
						// date takes exactly the shown text.
						dateText.setText(year + "-" + (month + 1) + "-" + day);
						date = dateText.getText().toString();
					}
				});
				Dialog dialogEnd = builderEnd.create();
				dialogEnd.show();
				break;
			case R.id.title_right_ll:
				// Delete needs both a logged-in user and an existing record; it asks for
				// confirmation and will not close on outside touch.
				if(userBean != null && bean != null){
					new CustomDialog.Builder(mContext)
							.setMessage("您要删除已有故人嘛？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									deleteCreateInfo(String.valueOf(bean.getMpid()));
									dialogInterface.dismiss();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							})
							.setCancelable(false)
							.show();
				}
				break;
		}
	}

	/**
	 * 删除数据
	 */
	private void deleteCreateInfo(String mpid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", userBean != null ? userBean.getUser_name() : "");
		map.put("mpid", mpid);
		map.put("sign", "");
		map.put("version", "");
		HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, "memorial_person_del", map, handler, 3, true);
	}

	/**
	 * 校验输入
	 */
	private boolean checkOutput(String picUrl, String name, String date, String appellation) {
		boolean flag = false;
		if(null != picUrl && !picUrl.equals("")){
			if(null != name && !name.equals("")){
				if(name.length() > 4){
					CustomToast.showToast(mContext, "故人名称超过字数限制");
				}else{
					if(null != date && !date.equals("")){
						if(null != appellation && !appellation.equals("")){
							flag = true;
						}else{
							CustomToast.showToast(mContext, "请输入您对他/她的称谓");
						}
					}else{
						CustomToast.showToast(mContext, "请输入忌日");
					}
				}
			}else{
				CustomToast.showToast(mContext, "请输入已故人名称");
			}
		}else{
			CustomToast.showToast(mContext, "请选择图片");
		}
		return flag;
	}

	/**
	 * Fixed defaults fill the fields the form does not collect. The person map travels as a JSON
	 * string inside the "personstr" form field, and the reply arrives as what 1.
	 */
	private void submitCreateInfo(String picUrl, String name, String date, String appellation) {
		if(checkOutput(picUrl, name, date, appellation)){
			Map<String, String> personstr = new HashMap<String, String>();
			personstr.put("mpName", name);
			personstr.put("mpSex", "0");
			personstr.put("mpAge", "0");
			personstr.put("mpPhoto", picUrl);
			personstr.put("mpBgImg", "");
			personstr.put("mpDay", date);
			personstr.put("mpRemark", "");
			personstr.put("mpStatus", "1");
			personstr.put("miName", "亲人馆");
			personstr.put("called", appellation);
			personstr.put("gid", gid);
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_name", userBean != null ? userBean.getUser_name() : "");
			map.put("personstr", JSONHelper.toJSONString(personstr));
			map.put("sign", "");
			map.put("version", "");
			HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, "memorial_person_add", map, handler, 1, true);
		}
	}

	/**
	 * Same payload as create, plus mpid and user_name inside personstr; the reply arrives as what
	 * 2.
	 */
	private void submitUpdateInfo(String mpid, String picUrl, String name, String date, String appellation) {
		if(checkOutput(picUrl, name, date, appellation)){
			Map<String, String> personstr = new HashMap<String, String>();
			personstr.put("mpid", mpid);
			personstr.put("mpName", name);
			personstr.put("mpSex", "0");
			personstr.put("mpAge", "0");
			personstr.put("mpPhoto", picUrl);
			personstr.put("mpBgImg", "");
			personstr.put("mpDay", date);
			personstr.put("mpRemark", "");
			personstr.put("mpStatus", "1");
			personstr.put("miName", "亲人馆");
			personstr.put("called", appellation);
			personstr.put("gid", gid);
			personstr.put("user_name", userBean != null ? userBean.getUser_name() : "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_name", userBean != null ? userBean.getUser_name() : "");
			map.put("personstr", JSONHelper.toJSONString(personstr));
			map.put("sign", "");
			map.put("version", "");
			HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, "memorial_person_edit", map, handler, 2, true);
		}
	}

	/**
	 * The change listener keeps year, month and day in step with the wheel, so the positive button
	 * reads the last selection without querying the picker.
	 */
	public void showDatePicker() {
		c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		layoutInflater = LayoutInflater.from(CreateHouseActivity.this);
		dtPicterView = layoutInflater.inflate(R.layout.select_date, null);
		datePicker = (DatePicker) dtPicterView.findViewById(R.id.selectDatePicker);

		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int mYear, int monthOfYear, int dayOfMonth) {
				year = mYear;
				month = monthOfYear;
				day = dayOfMonth;
			}
		});

	}
	
	/**
	 * The only place submitLayout gets or loses its click listener, so a disabled button ignores
	 * taps instead of only looking grey.
	 */
	private void isGetFocus(boolean flag){
		if(flag){
			submitLayout.setBackgroundResource(R.drawable.submit_big_bg);
			submitLayout.setOnClickListener(this);
		}else{
			submitLayout.setBackgroundResource(R.drawable.submit_normal_bg);
			submitLayout.setOnClickListener(null);
		}
	}
	
    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void hideInput(Context context, View view){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
