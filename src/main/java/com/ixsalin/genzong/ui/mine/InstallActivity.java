/*
 * Settings screen. initObj fills in the version name and cache size, sets the do-not-disturb box,
 * and shows the hide and logout rows only when a user is logged in. onClick sends each row to its
 * own screen or action. An update check builds an UpdateVersion that posts code 100, which
 * compares the server version to the local one, and code 101, which opens the download URL in a
 * browser. The do-not-disturb box calls the NIM MixPushService and, through its callbacks, stores
 * the toggle and stops or resumes JPush. Logout clears the cached user, the saved token and name,
 * hands off to MainActivity and logs out of NIM.
 */
package com.ixsalin.genzong.ui.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.VersionInfo;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.common.MyApplication;
import com.ixsalin.genzong.im.config.Preferences;
import com.ixsalin.genzong.im.config.UserPreferences;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.DataCleanManager;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.UpdateVersion;
import com.ixsalin.genzong.widget.CustomDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.mixpush.MixPushService;

public class InstallActivity extends BaseActivity{

	private LinearLayout changePasswordLl,mindBackLl,hideLl,checkUpdateLl,cacheSizeLl,aboutMineLl,exitLl,customerServiceLl;
	private VersionInfo versionInfo;
	/**
	 * Assigned only when the check-update row is clicked; handleMessage cases 100 and 101
	 * dereference it, so they depend on that click having happened first.
	 */
	private UpdateVersion update;
	private TextView versionsText,cacheSizeText,passwordText;//当前版本号,缓存大小,密码管理
	private CheckBox sendMessageCb;//消息免打扰
	private ImageView certificationStatusImg;//个人认证状态图标

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install);
		init();
	}

	@Override
	protected void initViews() {
		versionsText = (TextView) findViewById(R.id.versions_text);
		certificationStatusImg = (ImageView) findViewById(R.id.certification_status_img);
		cacheSizeText = (TextView)findViewById(R.id.cache_size_text);
		passwordText = (TextView)findViewById(R.id.password_text);
		sendMessageCb = (CheckBox)findViewById(R.id.install_send_message_cb);
		changePasswordLl = (LinearLayout) findViewById(R.id.change_password_ll);
		hideLl = (LinearLayout) findViewById(R.id.hide_ll);
		mindBackLl = (LinearLayout) findViewById(R.id.mind_back_ll);
		checkUpdateLl = (LinearLayout) findViewById(R.id.check_update_ll);
		cacheSizeLl = (LinearLayout) findViewById(R.id.cache_size_ll);
		aboutMineLl = (LinearLayout) findViewById(R.id.about_mine_ll);
		exitLl = (LinearLayout) findViewById(R.id.exit_ll);
		customerServiceLl = (LinearLayout) findViewById(R.id.customer_service_ll);

		changePasswordLl.setOnClickListener(this);
		mindBackLl.setOnClickListener(this);
		checkUpdateLl.setOnClickListener(this);
		cacheSizeLl.setOnClickListener(this);
		aboutMineLl.setOnClickListener(this);
		exitLl.setOnClickListener(this);
		customerServiceLl.setOnClickListener(this);
		sendMessageCb.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void initObj() {
		titleTxt.setText("设置");
		versionsText.setText(MyApplication.getVerName(this));
		// Rows that need an account (hide and logout) appear only when BaseActivity supplied a
		// logged-in userBean.
		if (userBean == null) {
			hideLl.setVisibility(View.GONE);
			exitLl.setVisibility(View.GONE);
		} else {
			hideLl.setVisibility(View.VISIBLE);
			exitLl.setVisibility(View.VISIBLE);
		}

		// If measuring the cache throws, the stack trace is printed and the text keeps its layout
		// value.
		try {
			cacheSizeText.setText(DataCleanManager.getTotalCacheSize(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A checked box means notifications are off, the inverse of the stored toggle.
		sendMessageCb.setChecked(!UserPreferences.getNotificationToggle());

		if (userBean !=null ){
			// An account without a password gets the row relabelled; onClick uses the same
			// empty-password test to open PasswordManageActivity instead of the change-password
			// screen.
			if (TextUtils.isEmpty(userBean.getPassword())){
				passwordText.setText("密码管理");
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 100://请求获取版本号
			if (msg.obj != null) {
				versionInfo = JSON.parseObject(msg.obj.toString(), VersionInfo.class);
				// Both versions are parsed as floats. For example, local "1.2" and server "1.3"
				// give 1.3 > 1.2, so the dialog is shown. An equal or lower server version gives
				// the toast, and a non-numeric string throws NumberFormatException.
				float verLocation = Float.parseFloat(MyApplication.getVerName(this));
				float verNew = Float.parseFloat(versionInfo.getNew_version());
				if (verNew > verLocation)
					update.showUpdateDialog(versionInfo);
				else
					CustomToast.showToast(InstallActivity.this, "您已更新到最新版本");
			}
			break;
		case 101:
			// Uses the versionInfo parsed by an earlier code 100 message.
			Logs.w(versionInfo.getUrl());
			update.goBrowser(versionInfo.getUrl());
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.change_password_ll:
				// With no logged-in user the click does nothing.
				if (userBean != null){
					if (TextUtils.isEmpty(userBean.getPassword())){
						Go(PasswordManageActivity.class,false);
					}else {
						Go(MineChangePassWordActivity.class, false);
					}
				}
				break;
			case R.id.mind_back_ll:
				Go(FeedbackActivity.class, false);
				break;
			case R.id.check_update_ll:
				// A fresh UpdateVersion is built on each click and bound to this activity's
				// handler, which receives its 100/101 messages.
				update = new UpdateVersion(this, handler);
				update.checkUpdate(true);
				break;

			case R.id.cache_size_ll:
				DataCleanManager.clearAllCache(mContext);
				// The label is set to "0B" directly rather than measured again after clearing.
				cacheSizeText.setText("0B");
				CustomToast.showToast(mContext, "清除成功");
				break;
			case R.id.customer_service_ll:
				Go(CustomerServiceActivity.class,false);
				break;
			case R.id.about_mine_ll:
				Bundle bundle = new Bundle();
				bundle.putString("about","file:///android_asset/about_us.html");
				Go(MineWebActivity.class,bundle,false);
				break;

			case R.id.install_send_message_cb:
				// After the click, checked means the user wants quiet, so push is enabled with the
				// opposite value. JPush is switched at once, and the callbacks below may switch it
				// again once NIM answers.
				setMessageNotify(!sendMessageCb.isChecked());
				if (sendMessageCb.isChecked()){
					JPushInterface.stopPush(MyApplication.applicationContext);
				}else {
					JPushInterface.resumePush(MyApplication.applicationContext);
				}
				break;
			case R.id.exit_ll:

				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setTitle("提示")
						.setMessage("确定要退出吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The cached UserBean is removed before logout, so screens opened
								// afterwards find no cached user.
								ACache.get(mContext).remove("UserBean");
								onLogout();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(false).show();
				break;
		}
	}

	// 注销
	private void onLogout() {
		logout();
	}

	private void logout() {
		// Local credentials are cleared first, then MainActivity handles its logout, this screen
		// finishes, and the NIM session is logged out last.
		removeLoginState();
		MainActivity.logout(this, false);
		finish();
		//注销网易服务器
		NIMClient.getService(AuthService.class).logout();
	}

	private void removeLoginState() {
		Preferences.saveUserToken("");
		Preferences.saveUserName(null);
	}


	private void setMessageNotify(final boolean checkState){
		// checkState true asks NIM to enable mixed push, which matches an unchecked box.
		NIMClient.getService(MixPushService.class).enable(checkState).setCallback(new RequestCallback<Void>() {
			@Override
			public void onSuccess(Void param) {
				Logs.w("onSuccess");
				// The box already shows the user's click, so success only has to store the toggle
				// and apply it to NIM.
				setToggleNotification(checkState);
				CustomToast.showToast(mContext,"设置成功");
			}

			// On failure the previous toggle is stored and applied again, and JPush follows the box.
			// The box is first set to checkState, which undoes the user's click.
			@Override
			public void onFailed(int code) {
				Logs.w("onFailed");
				setToggleNotification(!checkState);
				sendMessageCb.setChecked(checkState);
				// Code 2 is reported as success. The box goes back to the user's click and
				// checkState is stored. For example, checking the box gives checkState false;
				// after code 2 the box is checked again and false is stored.
				if (code==2){
					sendMessageCb.setChecked(!checkState);
					setToggleNotification(checkState);
					CustomToast.showToast(mContext,"设置成功");
				}else if (code==416){
					CustomToast.showToast(mContext,"操作太频繁");

				}else {
					CustomToast.showToast(mContext,"设置失败");
				}
				// JPush ends up following whatever state the box was left in by the branches
				// above.
				if (sendMessageCb.isChecked()){
					JPushInterface.stopPush(MyApplication.applicationContext);
				}else {
					JPushInterface.resumePush(MyApplication.applicationContext);
				}
			}

			// On an exception nothing is stored, and the box and JPush go back to the previous state.
			@Override
			public void onException(Throwable exception) {
				Logs.w("onException");
				sendMessageCb.setChecked(checkState);
				if (checkState){
					JPushInterface.stopPush(MyApplication.applicationContext);
				}else {
					JPushInterface.resumePush(MyApplication.applicationContext);
				}
				CustomToast.showToast(mContext,"设置失败");
			}
		});
	}


	private void setToggleNotification(boolean checkState){
		// Storing the toggle comes before applying it to NIM, so if toggleNotification throws, the
		// stored value is already updated; the exception is only printed.
		try {
			setNotificationToggle(checkState);
			NIMClient.toggleNotification(checkState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void setNotificationToggle(boolean on) {
		UserPreferences.setNotificationToggle(on);
	}



}
