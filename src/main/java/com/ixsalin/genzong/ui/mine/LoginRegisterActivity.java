/*
 * Runs one screen that switches among three modes held in type: code login, password login and
 * registration. Each mode change goes through showView, which rebuilds the visible fields. Each
 * submit path checks its inputs and posts them through HttpUtil under its own request id.
 * handleMessage turns ids 1 to 3 into a UserBean and calls loginIM, while id 0 only starts the
 * resend countdown. loginIM signs in to the NIM SDK with the returned account and token. On
 * success it stores the session, applies notification settings and the push alias, caches the
 * bean, and moves on to MainActivity or InputSurnameActivity. mainFlag comes from the launch
 * intent and decides whether leaving this screen reopens MainActivity.
 */
package com.ixsalin.genzong.ui.mine;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.im.cache.DemoCache;
import com.ixsalin.genzong.im.config.Preferences;
import com.ixsalin.genzong.im.config.UserPreferences;
import com.ixsalin.genzong.ui.main.LeadingPageActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.SetJPush;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.CountDownTimerUtils;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class LoginRegisterActivity extends BaseActivity{

    /**
     * Values for type and for the FLAG extra. showView, the submit button and backPress all branch
     * on these three strings, so any other value leaves the screen unchanged and makes submit do
     * nothing.
     */
    public final static String REGISTER = "register";
    public final static String CODELOGIN = "code";
    public final static String PASSWORDLOGIN = "password";
    /**
     * Intent extra key read once in initObj to pick the starting mode.
     */
    public final static String FLAG = "flag";
    /**
     * Extra key whose presence, and not just its value, matters: onParseIntent sets mainFlag
     * whenever the key exists.
     */
    private static final String KICK_OUT = "KICK_OUT";

    private LinearLayout activityLoginRegister;
    private RelativeLayout phoneRl;
    private TextView verificationCodeText;
    private RelativeLayout passwordRl;
    private ImageView eyeImage;
    private LinearLayout bottomLl;
    private TextView bottomLeftText;
    private TextView bottomRightText;
    private Button goButton;
    private LinearLayout userAgreementLl;
    private TextView userAgreementText;
    private View phoneView;
    private View verificationCodeView;
    private View passwordView;

    private String user;
    private String password;
    private String verificationCode;

    /**
     * True when the intent carries KICK_OUT. In that case a back press from a login mode reopens
     * MainActivity before this screen finishes.
     */
    private boolean mainFlag = false;
    private String flag;
    /**
     * Current mode. It starts as code login unless the FLAG extra overrides it.
     */
    private String type = CODELOGIN;
    private SetJPush setJPush;
    private EditText phoneEdit;
    private EditText verificationCodeEdit;
    private EditText passwordEdit;

    /**
     * Pending NIM login, kept so the progress dialog's cancel can abort it. onLoginDone sets it
     * back to null.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP clears anything above an existing instance and hands this intent
     * to it instead of stacking a new one. KICK_OUT is always put, even as false, so every launch
     * made here sets mainFlag in onParseIntent.
     */
    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        init();
        requestBasicPermission();
        onParseIntent();
    }

    @Override
    protected void initViews() {
        activityLoginRegister = findViewById(R.id.activity_login_register);
        phoneRl = findViewById(R.id.phone_rl);
        verificationCodeText = findViewById(R.id.verification_code_text);
        passwordRl = findViewById(R.id.password_rl);
        eyeImage = findViewById(R.id.eye_image);
        bottomLl = findViewById(R.id.bottom_ll);
        bottomLeftText = findViewById(R.id.bottom_left_text);
        bottomRightText = findViewById(R.id.bottom_right_text);
        goButton = findViewById(R.id.regist_button);
        userAgreementLl = findViewById(R.id.user_agreement_ll);
        userAgreementText = findViewById(R.id.user_agreement_text);
        phoneEdit = findViewById(R.id.phone_edit);
        phoneView = findViewById(R.id.phone_view);
        verificationCodeEdit = findViewById(R.id.verification_code_edit);
        verificationCodeView = findViewById(R.id.verification_code_view);
        passwordEdit = findViewById(R.id.password_edit);
        passwordView = findViewById(R.id.password_view);
    }

    /**
     * Reads the starting mode before showView so the first layout matches it. SetJPush is created
     * here because the login success callback uses it to set the push alias.
     */
    @Override
    protected void initObj() {
        Intent intent = getIntent();
        if (intent.hasExtra(FLAG)) {
            type = intent.getStringExtra(FLAG);
        }
        setJPush = new SetJPush(mContext);
        showView();
        verificationCodeText.setOnClickListener(this);
        eyeImage.setOnClickListener(this);
        bottomLeftText.setOnClickListener(this);
        bottomRightText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        goButton.setOnClickListener(this);
        leftLL.setOnClickListener(this);
    }

    /**
     * Requests an SMS verification code for the typed phone number. Registration calls
     * message_code_add with isreg 1, and both login modes call message_code_load_add with an empty
     * isreg. The reply comes back as what 0, which only starts the countdown.
     */
    @Override
    protected void loadData() {

        user = phoneEdit.getText().toString().trim();

        // An empty number and a malformed one show different toasts. Only a number that passes
        // StringUtil.isMobileNO is sent.
        if (user.isEmpty()) {
            CustomToast.showToast(mContext, R.string.please_input_phone);
        } else if (StringUtil.isMobileNO(user)) {
            Map<String, String> map = new HashMap<>();
            map.put("tel", user);
            map.put("isreg", type.equals(REGISTER) ? "1" : "");
            map.put("sign", "");
            HttpUtil.getData(type.equals(REGISTER) ? "message_code_add" : "message_code_load_add", this, handler, 0, map, true);
        } else {
            CustomToast.showToast(mContext, R.string.please_input_phone_ok);
        }
    }

    /**
     * Password login posts user_name and password to user_login as request 1. Only the phone is
     * checked here; the password text is sent as typed, trimmed.
     */
    private void loadPasswordLogin() {

        user = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();

        if (user.isEmpty()) {
            CustomToast.showToast(mContext, R.string.please_input_phone_password);
        } else if (StringUtil.isMobileNO(user)) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", user);
            map.put("password", password);
            map.put("sign", "");
            HttpUtil.getData("user_login", this, handler, 1, map, false);
        } else {
            CustomToast.showToast(mContext, R.string.please_input_phone_ok);
        }
    }

    /**
     * Code login needs both fields non-empty and a phone that passes isMobileNO before it calls
     * user_login_code as request 2.
     */
    private void loadCodeLogin() {
        user = phoneEdit.getText().toString().trim();
        verificationCode = verificationCodeEdit.getText().toString().trim();
        if (user.isEmpty() || verificationCode.isEmpty()) {
            CustomToast.showToast(mContext, "请输入手机号或者验证码");
        } else if (StringUtil.isMobileNO(user)) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", user);
            map.put("yzcode", verificationCode);
            map.put("sign", "");
            HttpUtil.getData("user_login_code", this, handler, 2, map, false);

        } else {
            CustomToast.showToast(mContext, R.string.please_input_phone_ok);
        }

    }

    /**
     * Registration needs phone and code to be non-empty, then checks the password with
     * StringUtil.isPassword before posting to user_reg as request 3. On this path the phone is not
     * run through isMobileNO. xingname and userip go out blank.
     */
    private void loadDataRegist() {

        user = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        verificationCode = verificationCodeEdit.getText().toString().trim();

        if (user.isEmpty() || verificationCode.isEmpty()) {
            CustomToast.showToast(mContext, R.string.please_input_surname_phone_password_verification);
        } else if (StringUtil.isPassword(password)) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", user);
            map.put("password", password);
            map.put("xingname", "");
            map.put("userip", "");
            map.put("yzcode", verificationCode);
            map.put("sign", "");
            HttpUtil.getData("user_reg", mContext, handler, 3, map, true);
        } else {
            CustomToast.showToast(mContext, R.string.please_hint_password_ok);
        }

    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The countdown changes the code button's view, so it is started on the UI thread.
                // 60000 ms with 1000 ms ticks gives sixty one-second steps.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CountDownTimerUtils messagebt = new CountDownTimerUtils(verificationCodeText, 60000, 1000, mContext);
                        messagebt.start();
                    }
                });
                break;
            // All three login and registration replies carry the same user payload, so they share
            // one path: parse into the inherited userBean, then sign in to NIM. A null obj does
            // nothing and leaves the form as it was.
            case 1:
            case 2:
            case 3:
                if (msg.obj != null) {
                    userBean = JSONHelper.parseObject(msg.obj.toString(), UserBean.class);
                    loginIM();
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's right item switches to registration. showRegister then removes that
            // listener, and the two login modes attach it again.
            case R.id.title_right_ll:
                type = REGISTER;
                showView();
                break;

            case R.id.title_left_ll:
                backPress();
                break;

            case R.id.verification_code_text:
                loadData();
                break;

            case R.id.eye_image:
                // eyeFlag true means the password shows as plain text. Each tap flips it and swaps
                // the icon and the input type together, so the two never disagree.
                if (eyeFlag) {
                    eyeFlag = false;
                    eyeImage.setImageResource(R.mipmap.icon_sign_noeye);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeFlag = true;
                    eyeImage.setImageResource(R.mipmap.icon_sign_eye);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;

            case R.id.bottom_left_text:
                // Swaps between the two login modes. In registration the bottom bar is hidden, so
                // this link cannot be tapped there.
                if (type.equals(CODELOGIN)) {
                    type = PASSWORDLOGIN;
                } else if (type.equals(PASSWORDLOGIN)) {
                    type = CODELOGIN;
                }
                showView();
                break;

            case R.id.bottom_right_text:
                Go(FindPasswWordActivity.class, false);
                break;

            case R.id.regist_button:
                // Submit goes to the check and request that match the current mode.
                if (type.equals(CODELOGIN)) {
                    loadCodeLogin();
                } else if (type.equals(PASSWORDLOGIN)) {
                    loadPasswordLogin();
                } else if (type.equals(REGISTER)) {
                    loadDataRegist();
                }
                break;

            case R.id.user_agreement_text:
                Bundle bundle = new Bundle();
                // Opens the user agreement page bundled in the app's assets in the in-app web
                // screen.
                bundle.putString("about", "file:///android_asset/user.html");
                Go(MineWebActivity.class, bundle, false);
                break;
        }
    }

    /**
     * Starts false, matching the masked input type that showPasswordLogin and showRegister set.
     */
    private boolean eyeFlag = false;


    /**
     * Back is routed through backPress, so in registration it returns to code login instead of
     * leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPress();
        }
        return false;
    }

    /**
     * From either login mode the screen closes, and it first reopens MainActivity when mainFlag is
     * set. From registration it only switches back to code login and stays open.
     */
    private void backPress() {
        if (type.equals(CODELOGIN) || type.equals(PASSWORDLOGIN)) {
            if (mainFlag) {
                MainActivity.start(LoginRegisterActivity.this, null);
            }
            finish();
        } else if (type.equals(REGISTER)) {
            type = CODELOGIN;
            showView();
        }
    }



    /**
     * The single place where type is applied to the layout. Each show method clears all three
     * inputs, so switching modes throws away anything typed.
     */
    private void showView() {

        if (type.equals(CODELOGIN)) {
            showCodeLogin();
        } else if (type.equals(PASSWORDLOGIN)) {
            showPasswordLogin();
        } else if (type.equals(REGISTER)) {
            showRegister();
        }
    }

    //验证码登录
    private void showCodeLogin() {
        titleTxt.setText("登录");
        rightTxt.setText("注册");
        rightLL.setOnClickListener(this);
        bottomLeftText.setText("账号密码登录");
        bottomRightText.setText("忘记密码");
        bottomLeftText.setOnClickListener(this);
        bottomRightText.setOnClickListener(this);
        goButton.setText("立即登录");

        passwordEdit.setText("");
        verificationCodeEdit.setText("");
        phoneEdit.setText("");

        verificationCodeText.setVisibility(View.VISIBLE);
        verificationCodeEdit.setVisibility(View.VISIBLE);
        verificationCodeView.setVisibility(View.VISIBLE);
        passwordRl.setVisibility(View.GONE);
        passwordView.setVisibility(View.GONE);
        bottomLl.setVisibility(View.VISIBLE);
        userAgreementLl.setVisibility(View.GONE);
    }

    //手机密码登录
    private void showPasswordLogin() {
        titleTxt.setText("登录");
        rightTxt.setText("注册");
        rightLL.setOnClickListener(this);
        bottomLeftText.setText("手机验证码登录");
        bottomRightText.setText("忘记密码");
        goButton.setText("立即登录");

        // The hint is set again here because showRegister replaces it with the password-rules
        // hint.
        passwordEdit.setHint("请输入密码");

        bottomLeftText.setOnClickListener(this);
        bottomRightText.setOnClickListener(this);
        goButton.setOnClickListener(this);

        passwordEdit.setText("");
        verificationCodeEdit.setText("");
        phoneEdit.setText("");

        verificationCodeText.setVisibility(View.GONE);
        verificationCodeEdit.setVisibility(View.GONE);
        verificationCodeView.setVisibility(View.GONE);
        passwordRl.setVisibility(View.VISIBLE);
        passwordView.setVisibility(View.VISIBLE);
        bottomLl.setVisibility(View.VISIBLE);
        userAgreementLl.setVisibility(View.GONE);

        // Resets the eye toggle to masked, so a password revealed earlier is not left visible
        // after a mode switch.
        eyeFlag = false;
        eyeImage.setImageResource(R.mipmap.icon_sign_noeye);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    //注册
    private void showRegister() {
        titleTxt.setText("注册");
        goButton.setText("立即注册");
        rightTxt.setText("");
        // Removes the title's right action while registering, so it cannot start registration
        // again.
        rightLL.setOnClickListener(null);

        passwordEdit.setHint("请设置密码(由字母、数字组成)");

        goButton.setOnClickListener(this);
        verificationCodeText.setOnClickListener(this);

        passwordEdit.setText("");
        verificationCodeEdit.setText("");
        phoneEdit.setText("");

        verificationCodeText.setVisibility(View.VISIBLE);
        verificationCodeEdit.setVisibility(View.VISIBLE);
        verificationCodeView.setVisibility(View.VISIBLE);
        passwordRl.setVisibility(View.VISIBLE);
        passwordView.setVisibility(View.VISIBLE);
        // The agreement link takes the place of the bottom bar. The mode toggle and the
        // forgotten-password link cannot be reached here; back goes through backPress.
        userAgreementLl.setVisibility(View.VISIBLE);
        bottomLl.setVisibility(View.GONE);

        eyeFlag = false;
        eyeImage.setImageResource(R.mipmap.icon_sign_noeye);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    }

    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * 动态权限申请
     */
    private void requestBasicPermission() {
        // Asks for external storage read and write at startup. The result only logs or toasts; it
        // does not block login.
        MPermission.with(LoginRegisterActivity.this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands results to MPermission, which calls the annotated method for code 110.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        Logs.w("授权成功");
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        CustomToast.showToast(mContext, "授权失败");
    }

    /**
     * Any KICK_OUT extra sets mainFlag. A true value also shows a one-button dialog that names the
     * kind of client that took over the session.
     */
    private void onParseIntent() {
        if (getIntent().hasExtra(KICK_OUT)) {
            if (getIntent().getBooleanExtra(KICK_OUT, false)) {
                // 踢下线的客户端类型
                int type = NIMClient.getService(AuthService.class).getKickedClientType();
                String client;
                // 4, 16 and 32 each pick their own label, and every other value falls to the
                // default label used in the dialog text.
                switch (type) {
                    case 4:
                        client = "电脑端";
                        break;
                    case 16:
                        client = "网页端";
                        break;
                    case 32:
                        client = "服务端";
                        break;
                    default:
                        client = "移动端";
                        break;
                }
                EasyAlertDialogHelper.showOneButtonDiolag(LoginRegisterActivity.this, getString(R.string.kickout_notify),
                        String.format(getString(R.string.kickout_content), client), getString(R.string.ok), true, null);
            }
            mainFlag = true;
        } else {
            mainFlag = false;
        }
    }

    /**
     * Signs in to NIM with the account name and talk token from userBean, behind a cancelable
     * progress dialog that ignores outside touches. The callback ends in success, a failure code
     * or an exception, and all three call onLoginDone.
     */
    private void loginIM() {

        Logs.w("loginIM");

        // 登录
        DialogMaker.showProgressDialog(this, null, getString(R.string.logining), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The null check covers a cancel that arrives after onLoginDone has already
                // cleared the request.
                if (loginRequest != null) {
                    loginRequest.abort();
                    onLoginDone();
                }
            }
        }).setCanceledOnTouchOutside(false);

        final String account = userBean.getUser_name();
        final String token = userBean.getTalktoken();

        // 云信sdk登录
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                Logs.w("login success");

                // The dialog is dismissed first. The remaining steps store the session and then
                // leave for MainActivity, or for the surname screen.
                onLoginDone();

                // 更新本地DEMO缓存
                DemoCache.setAccount(account);

                // 保存登录信息
                saveLoginInfo(account, token);

                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

                // 初始化通知栏消息提醒
                if (UserPreferences.getStatusConfig() == null) {
                    UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
                }
                // The push alias is set only when the saved marker is missing or is anything other
                // than LOGIN.
                if (Preferences.getUserJpush()==null||!(Preferences.getUserJpush().equals("LOGIN"))) {
                    setJPush.setAlias(userBean.getUser_name(), "LOGIN");
                }
                // Applied after the fallback above, so a first login with no saved config uses
                // DemoCache's config.
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());

                // 构建缓存
                DataCacheManager.buildDataCacheAsync();

                Preferences.saveUserName(userBean.getUser_name());
                // The whole UserBean is cached under the key UserBean, alongside the user name
                // saved in Preferences.
                ACache.get(mContext).put("UserBean", userBean);

                Preferences.saveIsFrist(true);
                // Finishes the leading page through its static reference so it does not stay in
                // the back stack.
                if (LeadingPageActivity.leadingPageActivity != null) {
                    LeadingPageActivity.leadingPageActivity.finish();
                }
                // An empty surname opens InputSurnameActivity with the string null as its flag,
                // instead of the main screen.
                if (userBean.getXingname().isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "null");
                    Go(InputSurnameActivity.class, bundle, false);
                } else {
                    MainActivity.start(LoginRegisterActivity.this, null);
                }
                // Finishes after either path, so this screen leaves the back stack once login
                // succeeds.
                LoginRegisterActivity.this.finish();
            }

            @Override
            public void onFailed(int code) {
                onLoginDone();
                // 302 and 404 show the login_failed text. Any other code is shown with the number
                // added to the message.
                if (code == 302 || code == 404) {
                    Toast.makeText(LoginRegisterActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginRegisterActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                // Exceptions show a long toast and also clear the request and the dialog.
                Toast.makeText(LoginRegisterActivity.this, R.string.login_exception, Toast.LENGTH_LONG).show();
                onLoginDone();
            }
        });
    }

    /**
     * Shared cleanup for success, failure, exception and cancel: it drops the request reference
     * and hides the progress dialog.
     */
    private void onLoginDone() {
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Saves the NIM account and token in Preferences, separate from the UserBean cached in ACache.
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
}
