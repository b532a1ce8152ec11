/*
 * Logs a user in through two steps: the app server checks the typed user name and password, then
 * the returned user name and talk token sign in to the NIM instant-messaging SDK. loadData sends
 * the HTTP request; handleMessage receives the reply, parses it into mUserBean and starts the IM
 * login. The IM success callback raises flagLogin and calls goNext, which caches the user and
 * opens either the surname-input screen or MainActivity. mUserBean must be set before login,
 * goNext or doLogin run. The screen also toggles password visibility, requests storage permissions
 * and shows a kick-out notice when launched through start with kickOut true.
 */
package com.ixsalin.genzong.ui.mine;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.im.cache.DemoCache;
import com.ixsalin.genzong.im.config.Preferences;
import com.ixsalin.genzong.im.config.UserPreferences;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.utils.Logs;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses members it does not declare (titleTxt, rightTxt, leftLL, rightLL, mContext, handler, Go),
 * which therefore come from BaseActivity.
 */
public class LoginActivity extends BaseActivity{

    private EditText userEdit;
    private EditText passwordEdit;
    private ImageView eyeImage;
    private Button loginBt;
    private TextView findPasswwordText;
    /**
     * True while the password is shown as plain text; each eye-icon click flips it.
     */
    private boolean eyeFlag=false;
    /**
     * Trimmed copies of the two input fields, refreshed on each loadData call.
     */
    private String user;
    private String password;

    private String flag="";
    /**
     * Read from the launching intent's extras and passed on unchanged to InputSurnameActivity, as
     * null when no flag extra was given.
     */
    private String tag;
    /**
     * Counts finished login stages. goNext only proceeds once this is above 1, which normally
     * means after the server reply and the IM login success. Each server reply sets it back to 1,
     * so counts from earlier attempts do not carry over.
     */
    private int flagLogin=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initLogin();
        requestBasicPermission();
        // Runs only in onCreate, so mainFlag reflects the intent that created this instance.
        onParseIntent();

    }

    @Override
    protected void initViews() {
        userEdit = (EditText) findViewById(R.id.login_user_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        eyeImage = (ImageView) findViewById(R.id.eye_image);
        loginBt = (Button) findViewById(R.id.login_bt);
        findPasswwordText = (TextView) findViewById(R.id.find_passwword_text);
        eyeImage.setOnClickListener(this);
        loginBt.setOnClickListener(this);
        findPasswwordText.setOnClickListener(this);
        rightLL.setOnClickListener(this);
    }

    /**
     * Sends the user_login request only when both trimmed fields are non-empty; otherwise it just
     * shows a toast. It passes 0 to HttpUtil.getData, and handleMessage treats what 0 as the login
     * reply.
     */
    @Override
    protected void loadData() {
        user = userEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if(!user.isEmpty() && !password.isEmpty()){
            Map<String, String> param = new HashMap<>();
            param.put("user_name", user);
            param.put("password", password);
            param.put("sign", "");
            HttpUtil.getData("user_login", LoginActivity.this, handler,0, param, false);
        }else {
            CustomToast.showToast(mContext,R.string.please_input_phone_password);
        }
    }

    /**
     * Another IM sign-in path that feeds flagLogin: if the SDK already reports LOGINED it only
     * increments the counter, without calling goNext. Otherwise it logs in with the user name and
     * talk token and increments the counter then calls goNext on success, failure and exception
     * alike.
     */
    public void doLogin() {
        StatusCode status = NIMClient.getStatus();
        Logs.w("status = " + status);
        // Compares the enum's name as a string.
        if(status.toString().equals("LOGINED")){
            flagLogin++;
        }else {
            final LoginInfo info = new LoginInfo(mUserBean.getUser_name(), mUserBean.getTalktoken());

            RequestCallback<LoginInfo> callback =
                    new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            flagLogin++;
                            goNext();
                        }

                        @Override
                        public void onFailed(int i) {
                            flagLogin++;
                            goNext();
                            Logs.w("onFailed ="+i);

                        }

                        @Override
                        public void onException(Throwable throwable) {
                            flagLogin++;
                            goNext();
                        }
                    };
            NIMClient.getService(AuthService.class).login(info)
                    .setCallback(callback);
        }
    }

    @Override
    protected void initObj() {
        titleTxt.setText(R.string.login);
        rightTxt.setText(R.string.register);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent.hasExtra("flag"))
        {
            flag = bundle.getString("flag");
            tag = bundle.getString("tag");
        }
        leftLL.setOnClickListener(this);
    }

    UserBean mUserBean;
    /**
     * Messages with a null obj are ignored, and the method returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null){
            switch (msg.what)
            {
                case 0:
                    // Resetting the count to 1 makes the goNext call below return without acting;
                    // the later IM success raises it to 2 and then navigation happens.
                    flagLogin = 1;
                    mUserBean = JSONHelper.parseObject(msg.obj.toString(), UserBean.class);
                    SharedPreferences sp = getSharedPreferences("isFirstStart", android.content.Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    // Stores IS_FIRST as true in the isFirstStart preferences file; commit writes
                    // it synchronously.
                    edit.putBoolean(Constants.IS_FIRST, true);
                    edit.commit();
                    login();
                    goNext();
                    break;
                default:
                    Logs.w("default");
                    break;
            }
        }
        return false;
    }

    /**
     * Does nothing until flagLogin exceeds 1. Example: the server reply sets it to 1, so that call
     * is skipped; IM onSuccess raises it to 2 and this call navigates. Both branches save the user
     * name and surname to Preferences and cache the UserBean in ACache. Only the surname branch
     * also caches the surname and finishes this activity.
     */
    private void goNext()
    {
        if(flagLogin>1){
            StatusCode status = NIMClient.getStatus();
            Logs.w("status = " + status);
        if (mUserBean.getXingname().isEmpty())
        {
            Logs.w("no have xing");
            Bundle bundle = new Bundle();
            bundle.putString("flag", "null");
            bundle.putString("tag", tag);
            Go(InputSurnameActivity.class, bundle, false);
            Preferences.saveUserName(mUserBean.getUser_name());
            Preferences.saveUserXing(mUserBean.getXingname());
            ACache.get(mContext).put("UserBean", mUserBean);
        }else {
            ACache.get(mContext).put("UserBean", mUserBean);
            ACache.get(mContext).put("surname", mUserBean.getXingname());
            Preferences.saveUserName(mUserBean.getUser_name());
            Preferences.saveUserXing(mUserBean.getXingname());
            MainActivity.start(LoginActivity.this, null);
            finish();
        }}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_bt:
                Logs.w("login");
                loadData();
                break;
            case R.id.eye_image:
                // Switching between the password and visible-password input variations toggles
                // masking of the typed text.
                if(eyeFlag){
                    eyeFlag = false;
                    eyeImage.setImageResource(R.mipmap.icon_sign_noeye);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    eyeFlag = true;
                    eyeImage.setImageResource(R.mipmap.icon_sign_eye);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.find_passwword_text:
                Go(FindPasswWordActivity.class,false);
                break;
            // The title-bar back button matches the hardware back key: when opened through start
            // (mainFlag) or with a flag extra, MainActivity is started before this screen
            // finishes.
            case R.id.title_left_ll:
                if (mainFlag || getIntent().hasExtra("flag"))
                {
                    MainActivity.start(LoginActivity.this, null);
                }
                finish();
                break;
            case R.id.title_right_ll:
                // The register link also opens InputSurnameActivity, but with flag "login", unlike
                // the post-login path in goNext, which passes "null".
                Bundle bundle = new Bundle();
                bundle.putString("flag", "login");
                bundle.putString("tag", tag);
                Go(InputSurnameActivity.class, bundle, false);
                break;
            default:
                Logs.w("defaut");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, after the same MainActivity-then-finish
        // handling as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mainFlag || getIntent().hasExtra("flag"))
            {
                MainActivity.start(LoginActivity.this, null);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Intent extra key that start writes and onParseIntent checks.
     */
    private static final String KICK_OUT = "KICK_OUT";
    public static void start(Context context) {
        start(context, false);
    }


    /**
     * CLEAR_TOP with SINGLE_TOP removes activities above an existing LoginActivity in the task and
     * hands that instance the intent instead of creating another one. KICK_OUT is always put, so
     * any launch through start makes onParseIntent set mainFlag.
     */
    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    /**
     * Must stay a compile-time constant, because the permission annotations below use it to route
     * results to their methods.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    private void requestBasicPermission() {
        MPermission.with(LoginActivity.this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermission, which calls the method annotated with the matching
        // request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess(){
        Logs.w("授权成功");
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed(){
        CustomToast.showToast(mContext, "授权失败");
    }

    /**
     * Pending IM login. It is non-null only between the login call and onLoginDone, which tells
     * the dialog's cancel handler whether there is a request to abort.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    /**
     * Set by onParseIntent whenever the KICK_OUT extra is present; it makes back navigation open
     * MainActivity.
     */
    private boolean mainFlag = false;
    /**
     * Shows a cancelable progress dialog, then signs in to NIM with the server-issued user name
     * and talk token. Only onSuccess advances flagLogin and calls goNext. Failure and exception
     * just dismiss the dialog and show a toast, leaving the count at 1, so the user stays on this
     * screen.
     */
    private void login() {
        DialogMaker.showProgressDialog(this, null, getString(R.string.logining), true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (loginRequest != null) {
                            loginRequest.abort();
                            onLoginDone();
                        }
                    }
                }).setCanceledOnTouchOutside(false);
        final String account = mUserBean.getUser_name();
        final String token = mUserBean.getTalktoken();
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                Logs.w("login success");
                LoginActivity.this.onLoginDone();
                DemoCache.setAccount(account);
                saveLoginInfo(account, token);
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                // When no status-bar config is stored yet, the default from DemoCache is saved
                // first, so the update below and later reads find one.
                if (UserPreferences.getStatusConfig() == null) {
                    UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
                }
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
                DataCacheManager.buildDataCacheAsync();
                // Raises the count from 1 to 2 so goNext navigates; the activity is finished
                // afterwards whichever branch goNext took.
                flagLogin++;
                goNext();
                LoginActivity.this.finish();
            }

            @Override
            public void onFailed(int code) {
                LoginActivity.this.onLoginDone();
                // These two codes get the generic login_failed text; any other code is appended to
                // the toast message.
                if (code == 302 || code == 404) {
                    Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(LoginActivity.this, R.string.login_exception, Toast.LENGTH_LONG).show();
                LoginActivity.this.onLoginDone();
            }
        });
    }

    /**
     * Clearing loginRequest keeps a later dialog cancel from aborting a request that has already
     * finished.
     */
    private void onLoginDone() {
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Stores the IM account and token in Preferences, only after a successful IM login.
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    private void onParseIntent() {

        // The kick-out notice names the client that took over the session. Types 4, 0x10 and 0x20
        // pick the desktop, web and server labels, and any other value falls back to the mobile
        // label.
        if (getIntent().hasExtra(KICK_OUT)) {
            boolean isKickOut = getIntent().getBooleanExtra(KICK_OUT, false);
            if (isKickOut) {
                int type = NIMClient.getService(AuthService.class).getKickedClientType();
                String client;
                switch (type) {
                    case 4:
                        client = "电脑端";
                        break;
                    case 0x10:
                        client = "网页端";
                        break;
                    case 0x20:
                        client = "服务端";
                        break;
                    default:
                        client = "移动端";
                        break;
                }

                EasyAlertDialogHelper.showOneButtonDiolag(LoginActivity.this, getString(R.string.kickout_notify),
                        String.format(getString(R.string.kickout_content), client), getString(R.string.ok), true, null);
            }
            // Set whenever the extra exists, even when its value is false.
            mainFlag = true;
        }else {
            mainFlag = false;
        }
    }
}
