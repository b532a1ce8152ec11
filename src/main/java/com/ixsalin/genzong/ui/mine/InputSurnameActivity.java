/*
 * Asks the user for a surname, prefilled from the ACache "surname" entry, and checks it with a
 * "family_names_search" request when submit is tapped. In handleMessage, request code 0 is that
 * search. Reply code 45 marks the first-start flag, stores the surname in Preferences and ACache,
 * and then routes on the intent's "flag" extra. For "login" or "regist" it goes to RegistActivity.
 * For "null" or "homePage" it sends a "user_xing_edit" request (code 1). Any other flag opens the
 * main screen. Reply code 46 shows the server message. The code 1 reply writes the surname into
 * the cached user bean and opens the main screen.
 */
package com.ixsalin.genzong.ui.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.im.config.Preferences;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputSurnameActivity extends BaseActivity{

	private ImageView surnameBack;
	private ContainsEmojiEditText editSurnameEdit;
	private TextView surnameSureText,submitSurnameText;
	private String surname ="";
	/**
	 * Stays "" when the intent has no "flag" extra, so a successful search then falls to the
	 * main-screen branch instead of throwing on equals.
	 */
	private String flag = "";
	private String tag = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_surname);
		initNoBack();
	}

	@Override
	protected void initViews() {
		editSurnameEdit = (ContainsEmojiEditText) findViewById(R.id.edit_surname_edittext);
		submitSurnameText = (TextView) findViewById(R.id.submit_surname_text);
		surnameSureText = (TextView) findViewById(R.id.input_surname_sure_text);
		surnameBack = (ImageView) findViewById(R.id.surname_back);
		submitSurnameText.setOnClickListener(this);
		surnameBack.setOnClickListener(this);
	}

	@Override
	protected void initObj() {

		ACache mCache = ACache.get(mContext);
		surname = mCache.getAsString("surname");

		// A cached surname prefills the field and changes the prompt to a confirmation; with
		// nothing cached the field stays blank.
		if (surname!=null){
			editSurnameEdit.setText(surname);
			surnameSureText.setText("请确认您的姓氏");
		}

		Intent intent = getIntent();
		// tag is read only together with flag, and both are passed unchanged to RegistActivity on
		// the login/regist route.
		if (intent.hasExtra("flag")){
			Bundle bundle = intent.getExtras();
			flag = bundle.getString("flag");
			tag = bundle.getString("tag");
			Logs.w("flag = " +flag);
		}

	}

	@Override
	protected void loadData() {

		Map<String, String> map = new HashMap<String, String>();
		// surname is always the trimmed, non-empty text set in onClick, because this request is
		// only sent from there.
		map.put("letter",surname);
		map.put("sign","");
		// Uses request code 0, which handleMessage treats as this search's reply.
		HttpUtil.getData("family_names_search", this, handler, 0, map, true);
	}

	private void loadDataEdit() {

		Map<String, String> map = new HashMap<String, String>();
		// userBean must be non-null here; this is reached only for the "null" and "homePage"
		// flags.
		map.put("user_name", userBean.getUser_name());
		map.put("xingname",surname);
		map.put("sign","");
		HttpUtil.getData("user_xing_edit", this, handler, 1, map, true);
	}

	@Override
	public boolean handleMessage(Message message) {

		switch (message.what) {
		case 0:
			if (message.obj != null) {
				try {
					JSONObject jsonObj = new JSONObject(message.obj.toString());
					// A reply without "code", or with a code other than 45 or 46, is ignored
					// silently; a malformed body only prints the JSONException.
					if (jsonObj.has("code")) {
						int code = jsonObj.getInt("code");
						switch (code) {
						case 45:
							// Mode 0 is Context.MODE_PRIVATE; IS_FIRST is set to true under the
							// "isFirstStart" preferences file.
							SharedPreferences sp = getSharedPreferences("isFirstStart", 0);
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean(Constants.IS_FIRST, true);
							edit.commit();
							Preferences.saveUserXing(surname);

							ACache mCache = ACache.get(mContext);
							mCache.put("surname",surname);

							// For example, flag "regist" forwards flag and tag to RegistActivity
							// without finishing this screen, flag "homePage" triggers the edit
							// request, and flag "" opens the main screen.
							if (flag.equals("login") || flag.equals("regist")){
								Bundle bundle = new Bundle();
								bundle.putString("flag",flag);
								bundle.putString("tag",tag);
								Go(RegistActivity.class,bundle,false);
							}else if (flag.equals("null")|| flag.equals("homePage")){
								loadDataEdit();
							}else {
								showMainActivity(null);
							}

							break;
						case 46:
							CustomToast.showToast(mContext,jsonObj.getString("message"));
							break;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 1:
			// The edit reply's body is not read; getting a code 1 message is enough to store
			// surname on the cached user bean under "UserBean".
			userBean.setXingname(surname);
			ACache mcache = ACache.get(mContext);
			mcache.put("UserBean",userBean);
			showMainActivity(null);
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surname_back:
			finish();
			break;
		case R.id.submit_surname_text:
			// Trimming means input made only of spaces counts as empty and gets the toast rather
			// than a request.
			surname = editSurnameEdit.getText().toString().trim();
			if (surname.isEmpty()){
				CustomToast.showToast(mContext,"要输入姓氏哦！");
			}else {
				loadData();
			}
			break;
		}
	}

	private void showMainActivity(Intent intent) {
		// Finishing right after starting MainActivity removes this screen from the back stack.
		MainActivity.start(this, intent);
		finish();
	}


}
