/*
 * Hosts the app's root fragment and is the hub that other screens re-enter through start, logout
 * and startMain, which relaunch it with CLEAR_TOP|SINGLE_TOP plus an extra. onCreate and
 * onNewIntent both route the intent through onParseIntent (IM notification, logout, restart, P2P
 * jump or JPush payload) and then sysData, which keeps a progress dialog up until the IM login
 * sync completes. initObj loads the cached user, binds the JPush alias and starts the update and
 * home-notice checks, whose replies come back on the shared handler as messages 100 and 300 for
 * handleMessage. An online-status observer, registered in onCreate and removed in onDestroy,
 * forces a logout when the IM session won't log in again by itself.
 */
package com.ixsalin.genzong.ui.main;

import com.ixsalin.genzong.common.AppNetConfig;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.HomeNoticeBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.bean.mine.VersionInfo;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.common.MyApplication;
import com.ixsalin.genzong.im.config.Preferences;
import com.ixsalin.genzong.im.config.UserPreferences;
import com.ixsalin.genzong.im.ui.AddUserActivity;
import com.ixsalin.genzong.im.widget.helper.LogoutHelper;
import com.ixsalin.genzong.im.widget.helper.SessionHelper;
import com.ixsalin.genzong.ui.clan.ClanActDetailsActivity;
import com.ixsalin.genzong.ui.clan.ClanNoticeDetailActivity;
import com.ixsalin.genzong.ui.clan.ClanUserCheckActivity;
import com.ixsalin.genzong.ui.clan.ClanUserInfoActivity;
import com.ixsalin.genzong.ui.clan.ClanWorksDetailActivity;
import com.ixsalin.genzong.ui.clan.news.NewsDetailsActivity;
import com.ixsalin.genzong.ui.main.fragment.MainFragment;
import com.ixsalin.genzong.ui.mine.LoginRegisterActivity;
import com.ixsalin.genzong.ui.mine.PasswordManageActivity;
import com.ixsalin.genzong.ui.mine.SystemNoticeActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.HomeNotice;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.SetJPush;
import com.ixsalin.genzong.utils.UpdateVersion;
import com.ixsalin.genzong.widget.CustomDialog;
import com.ixsalin.genzong.widget.popup.HomeNoticePopupWindow;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity {
    /**
     * Extra keys that start() attaches; onParseIntent branches on whether the key is present and
     * does not read the boolean stored under it.
     */
    private static final String EXTRA_APP_QUIT = "APP_QUIT";
    private static final String START_MAIN = "START_MAIN";
    private static final int REQUEST_CODE_NORMAL = 1;
    private static final int REQUEST_CODE_ADVANCED = 2;
    private static final String TAG = "MainActivity";
    /**
     * Static, so every new MainActivity replaces it in initObj; onLogout calls it, so it must have
     * been assigned by then.
     */
    private static SetJPush setJPush;
    private HomeNotice notice;
    private HomeNoticePopupWindow popupWindow;
    private UpdateVersion update;
    private VersionInfo versionInfo;
    /*************** 基本权限管理 ***************/
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;
    /**
     * Called by the NIM SDK on each online-status change; a logout happens only for codes where
     * the SDK will not log in again automatically, and only while a user is cached in userBean.
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin() && userBean != null) {
                kickOut(code);
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // MainFragment, and loading it again would add a second copy to the container.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
        // 基本权限管理
        requestBasicPermission();
        onParseIntent();
        sysData();
        initObj();
        // Paired with registerObservers(false) in onDestroy; both must pass the same observer
        // instance.
        registerObservers(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    /**
     * The boolean picks subscribe or unsubscribe for userStatusObserver with the SDK's
     * online-status service.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    /**
     * Clears the saved token first, shows a toast only for a wrong-password code, then runs the
     * full logout with isLogout true.
     */
    private void kickOut(StatusCode code) {
        Preferences.saveUserToken("");

        if (code == StatusCode.PWD_ERROR) {
            Logs.w("base user password error");
            Toast.makeText(mContext, R.string.login_failed, Toast.LENGTH_SHORT).show();
        } else {
            Logs.w("base user error");
        }

        onLogout(true);
    }

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * With CLEAR_TOP|SINGLE_TOP, an existing MainActivity in the task has the activities above it
     * closed and receives this intent in onNewIntent instead of a new instance being created; null
     * extras give a plain relaunch.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * onParseIntent reacts to the EXTRA_APP_QUIT key being present and then calls onLogout(false).
     */
    public static void logout(Context context, boolean quit) {
        Intent extra = new Intent();
        extra.putExtra(EXTRA_APP_QUIT, quit);
        start(context, extra);
    }

    /**
     * The START_MAIN key makes onParseIntent call onMain, which finishes this instance and starts
     * a fresh one.
     */
    public static void startMain(Context context, boolean quit) {
        Intent extra = new Intent();
        extra.putExtra(START_MAIN, quit);
        start(context, extra);
    }

    /**
     * MPermission asks for all seven permissions under request code 100; the answer returns
     * through onRequestPermissionsResult below.
     */
    private void requestBasicPermission() {
        MPermission.with(MainActivity.this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Hands the system result back to MPermission, which then calls the method annotated with
        // the matching request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Selected by MPermission through the annotation value, which has to equal the code used in
     * requestBasicPermission.
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        Logs.w("授权成功");
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析intent
     */
    private void onParseIntent() {
        // The branches are exclusive and tested in order, so the first key present wins; an IM
        // notification extra takes priority over a JPush extra.
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            //im消息跳转
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // The extra is cast to a single IMMessage, which is what SplashActivity forwards; only
            // P2P and Team sessions open a chat, other session types open nothing.
            switch (message.getSessionType()) {
                case P2P:
                    Logs.w("P2P");
                    SessionHelper.startP2PSession(this, message.getSessionId());
                    break;
                case Team:
                    Logs.w("Team");
                    SessionHelper.startTeamSession(this, message.getSessionId());
                    break;
            }
        } else if (intent.hasExtra(EXTRA_APP_QUIT)) {
            Logs.w("EXTRA_APP_QUIT");
            onLogout(false);
            return;
        } else if (intent.hasExtra(START_MAIN)) {
            Logs.w("START_MAIN");
            onMain();
            return;
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            Logs.w("EXTRA_JUMP_P2P");
            // The jump carries a nested Intent stored as a Parcelable under "data"; the account is
            // read from its extras, and an empty account opens no session.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                Logs.w("EXTRA_JUMP_P2P = " + account);
                SessionHelper.startP2PSession(this, account);
            }
        } else if (intent.hasExtra("EXTRA_JPUSH")) {
            Logs.w("EXTRA_JPUSH");
            Bundle bundleJpush = intent.getExtras();
            // EXTRA_EXTRA holds the JPush custom-field JSON; "key" selects the screen and "value"
            // is the id handed to it, e.g. {"key":"news","value":"12"} opens NewsDetailsActivity
            // with "12". Unlisted keys and "home" leave the user on this screen, and malformed
            // JSON is caught and only printed.
            if (!bundleJpush.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                try {
                    JSONObject json = new JSONObject(bundleJpush.getString(JPushInterface.EXTRA_EXTRA));
                    Logs.w("jpush = " + json.toString());
                    if (json.has("key")) {
                        String key = json.getString("key").toString();
                        if (key.equals("family")) {
                            Go(ClanUserCheckActivity.class, false);
                        } else if (key.equals("news")) {
                            NewsDetailsActivity.start(this, json.getString("value"));
                        } else if (key.equals("friend")) {
                            //好友申请
                            Go(AddUserActivity.class, false);
                        } else if (key.equals("notice")) {
                            ClanNoticeDetailActivity.start(this, json.getString("value"));
                        } else if (key.equals("activity")) {
                            ClanActDetailsActivity.start(this, json.getString("value"));
                        } else if (key.equals("opus")) {
                            ClanWorksDetailActivity.start(this, json.getString("value"));
                        } else if (key.equals("home")) {
                            Logs.w("直接进入首页");
                        } else if (key.equals("sysmsg")) {
                            SystemNoticeActivity.start(this, json.getString("value"));
                        } else if (key.equals("userinfo")) {
                            ClanUserInfoActivity.start(this, json.getString("value"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finishes this instance and launches MainActivity again with no extras, so the next parse
     * finds none of the routed keys.
     */
    private void onMain() {
        finish();
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Clears the local session: cached UserBean, saved name and token, the JPush alias reset to
     * "exit" with the saved marker set to match, then the IM logout, and finally the login screen
     * with isLogout (true when kicked out, false for a requested logout). The "exit" marker makes
     * the next initObj rebind the alias.
     */
    private void onLogout(boolean isLogout) {
        Logs.w("main kit out");
        ACache.get(mContext).remove("UserBean");
        Preferences.saveUserName(null);
        Preferences.saveUserToken("");
        setJPush.setAlias("exit", "exit");
        Preferences.saveUserJpush("exit");
        LogoutHelper.logout();
        LoginRegisterActivity.start(this, isLogout);
    }

    /**
     * 未设置推送免打扰时，按通知栏配置同步免打扰时段
     */

    private void syncPushNoDisturb(StatusBarNotificationConfig staConfig) {
        // Copies the status-bar quiet hours into the push service only when the push service has
        // no setting yet and the toggle is on; an existing push setting is left unchanged.
        boolean isNoDisbConfigExist = NIMClient.getService(MixPushService.class).isPushNoDisturbConfigExist();

        if (!isNoDisbConfigExist && staConfig.downTimeToggle) {
            NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(staConfig.downTimeToggle, staConfig.downTimeBegin, staConfig.downTimeEnd);
        }
    }

    private void sysData() {
        // A false return shows a progress dialog, not dismissable by touching outside, that the
        // observer closes once the sync-completed event arrives; a true return applies the quiet
        // hours at once with no dialog.
        boolean syncCompleted = LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void v) {
                syncPushNoDisturb(UserPreferences.getStatusConfig());
                DialogMaker.dismissProgressDialog();
            }
        });

        if (!syncCompleted) {
            DialogMaker.showProgressDialog(MainActivity.this, getString(R.string.prepare_data)).setCanceledOnTouchOutside(false);
        } else {
            syncPushNoDisturb(UserPreferences.getStatusConfig());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logs.e("onNewIntent Main");
        // setIntent comes first because onParseIntent reads getIntent(); without it the original
        // launch intent would be routed again.
        setIntent(intent);
        onParseIntent();
        sysData();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bundle is emptied and then super saves the activity and fragment state for
        // recreation.
        outState.clear();
        super.onSaveInstanceState(outState);
    }

    /**
     * Given to HomeNoticePopupWindow; both close controls dismiss the popup that handleMessage
     * case 300 creates.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_notice_close_img:
                case R.id.home_notice_close_text:
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void initObj() {
        // mContext and handler are set here, and UpdateVersion and HomeNotice post their replies
        // to this handler, which delivers them to handleMessage. With no cached user the notice
        // check gets an empty user name.
        mContext = this;
        handler = new Handler(this);
        userBean = (UserBean) ACache.get(this).getAsObject("UserBean");
        setJPush = new SetJPush(mContext);
        update = new UpdateVersion(this, handler);
        update.checkUpdate(false);
        notice = new HomeNotice(this, handler);
        notice.checkNotice((userBean != null ? userBean.getUser_name() : ""));

        if (userBean != null) {
            Logs.w("Preferences.saveUserJpush = " + Preferences.getUserJpush());
            // Rebinds the alias only when the saved marker is not "LOGIN", e.g. null on a first
            // run or "exit" after onLogout.
            if (Preferences.getUserJpush() == null || !Preferences.getUserJpush().equals("LOGIN")) {
                setJPush.setAlias(userBean.getUser_name(), "LOGIN");
            }
            // An account with no password gets a prompt that can't be cancelled by back; the
            // button set as negative opens PasswordManageActivity and the positive one only closes
            // the dialog.
            if (TextUtils.isEmpty(userBean.getPassword())) {
                new CustomDialog.Builder(mContext)
                        .setTitle("请设置密码")
                        .setMessage("为了保障您的账号安全")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Go(PasswordManageActivity.class, false);
                    }
                }).setCancelable(false).show();
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // 100 and 300 carry JSON text in message.obj from the update and notice checks, and 101
        // opens the download link; the method returns false in every case.
        switch (message.what) {
            case 100://版本更新
                if (message.obj != null) {
                    String version = ACache.get(this).getAsString("VersionInfo");
                    Logs.w("version = " + version);
                    versionInfo = JSON.parseObject(message.obj.toString(), VersionInfo.class);
                    // Both version names are parsed as floats and compared, e.g. installed "1.2"
                    // and new "1.3" give 1.2f < 1.3f, so the update dialog shows; a name that is
                    // not a plain number makes parseFloat throw NumberFormatException.
                    float verLocation = Float.parseFloat(MyApplication.getVerName(this));
                    float verNew = Float.parseFloat(versionInfo.getNew_version());
                    if (version == null) {
                        // The first check stores the installed version code as the saved value.
                        // Later checks show the dialog only when the new version exceeds the
                        // installed name.
                        ACache.get(this).put("VersionInfo", "" + MyApplication.getVerCode(this));
                        if (verNew > verLocation) {
                            update.showUpdateDialog(versionInfo);
                        }
                    } else {
                        if (verNew > verLocation) {
                            update.showUpdateDialog(versionInfo);
                        }
                    }
                }
                break;
            case 101:
                // Uses versionInfo saved by case 100, so a 100 message with non-null obj must have
                // been handled before any 101.
                Logs.w(versionInfo.getUrl());
                update.goBrowser(versionInfo.getUrl());
                break;
            case 300://首页弹框
                if (message.obj != null) {
                    HomeNoticeBean homeNoticeBean = JSON.parseObject(message.obj.toString(), HomeNoticeBean.class);
                    popupWindow = new HomeNoticePopupWindow(mContext, itemsOnClick);
                    // The last shown article id is cached under "article", and the popup opens
                    // only when the incoming id differs, so each notice appears once per cache
                    // lifetime; the popup object is created even when it is not shown.
                    String noticeId = ACache.get(this).getAsString("article");
                    if (noticeId == null || !noticeId.equals(homeNoticeBean.getArticle())) {
                        ACache.get(this).put("article", homeNoticeBean.getArticle());
                        // "img" shows the image and its close icon and hides the text block;
                        // "info" shows the title and content text and hides the image and close
                        // icon.
                        if (homeNoticeBean.getType().equals("img")) {
                            ImageUtil.displayHomeNotice(popupWindow.homeNoticeImg, AppNetConfig.BASE_URL + homeNoticeBean.getUrl());
                            popupWindow.homeNoticeLl.setVisibility(View.GONE);
                            popupWindow.homeCloseImg.setVisibility(View.VISIBLE);
                            popupWindow.homeNoticeImg.setVisibility(View.VISIBLE);
                        } else if (homeNoticeBean.getType().equals("info")) {
                            popupWindow.homeNoticeLl.setVisibility(View.VISIBLE);
                            popupWindow.homeCloseImg.setVisibility(View.GONE);
                            popupWindow.homeNoticeImg.setVisibility(View.GONE);
                            popupWindow.homeNoticeTittleText.setText(homeNoticeBean.getTit());
                            popupWindow.homeNoticeMessageText.setText(homeNoticeBean.getCon());
                        }
                        // Anchored to the view with id home, bottom-centred with no offset.
                        popupWindow.showAtLocation((View) findViewById(R.id.home),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 点击事件控件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UMShareAPI after the base handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Logs.w("share reback");
    }
}
