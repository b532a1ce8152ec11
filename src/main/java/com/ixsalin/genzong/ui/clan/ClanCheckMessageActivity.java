/*
 * Collects a real name and mobile number to verify the user as a member of the clan passed in the
 * launching intent, and posts them to the server. onClick validates both fields and asks for
 * confirmation. Confirming calls loadData, which sends the request to the add or edit endpoint
 * chosen in initObj. The reply arriving in handleMessage closes the screen.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

public class ClanCheckMessageActivity extends BaseActivity {
	private ClanDetailsBean bean;
	private ContainsEmojiEditText nameEdit,telEdit;
	private TextView submitText;
	private String name,tel;
	private int check;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clan_check_message);
		init();
	}

	@Override
	protected void initViews() {
		nameEdit = (ContainsEmojiEditText)findViewById(R.id.clan_check_true_name_edit);
		telEdit = (ContainsEmojiEditText)findViewById(R.id.clan_check_true_id_edit);
		submitText = (TextView)findViewById(R.id.clan_check_release_text);
	}

	@Override
	protected void initObj() {
		titleTxt.setText("宗亲认证");
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The extras must carry a ClanDetailsBean under this key, because its id and family name
		// are sent with the request.
		bean = (ClanDetailsBean) b.getSerializable("ClanDetailsBean");
		check = b.getInt("status");
		submitText.setOnClickListener(this);
		// status 2 edits an existing verification, anything else adds a new one
		if (check==2){
			url="family_verification_edit";
		}else{
			url = "family_verification_add";
		}
	}
	
	@Override
	protected void loadData() {
		// name and tel hold the field values read by the last onClick, so this expects onClick to
		// have run first.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_name", userBean.getUser_name());
		params.put("vname", name);
		params.put("vtel", tel);
		params.put("family_id", bean.getId()+"");
		params.put("vfamilyname", bean.getFamily_name()+"");
		params.put("sign", "");
		HttpUtil.getData(url, mContext, handler, 0, params, true);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Any message closes the activity, and neither msg.what nor the server reply is inspected.
		finish();
		return false;
	}

	@Override
	public void onClick(View v) {
		name = StringUtil.viewToString(nameEdit);
		tel = StringUtil.viewToString(telEdit);
		// The phone is checked before the name, so when both are invalid only the phone prompt
		// appears.
		if (!StringUtil.isMobileNO(tel)) {
			CustomToast.showToast(mContext, R.string.please_input_phone_ok);
			return ;
		}
		if (name.equals("")){
			CustomToast.showToast(mContext, "真实姓名不能为空");
			return ;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("提示")
				.setMessage("认证后家族名称不可修改是否提交认证信息？")
				.setPositiveButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
						loadData();
					}
				}).setCancelable(false).show();
	}

}
