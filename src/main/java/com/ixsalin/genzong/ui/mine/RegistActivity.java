/*
 * Registers a new account by phone number: one request asks the server to send a verification
 * code, and a second submits phone, password, code and surname after the user confirms in a
 * dialog. Replies come back through handleMessage, code 0 starting a resend countdown and code 1
 * caching the new user. The flag extra decides where the back button, the login link and a
 * finished registration lead, while tag is passed on to the login screen.
 */
package com.ixsalin.genzong.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.CountDownTimerUtils;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @aboutContent: (注册)
 */
public class RegistActivity extends BaseActivity {
    private EditText userEdit;
    private EditText passwordEdit;
    private EditText verificationCodeEdit;
    private EditText surnameEdit;
    private ImageView eyeImage;
    private Button registBt;
    private TextView getVerificationCodeTxt;
    /**
     * flag must be present in the extras because several branches call equals on it.
     */
    private String user, password, verificationCode, surname, flag;
    private TextView userAgreementText;
    /**
     * True while the password is shown as plain text.
     */
    private boolean eyeFlag = false;
    /**
     * Default used when the extras carry no tag.
     */
    private String tag = "homePageFmt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initLogin();
    }


    @Override
    protected void initViews() {
        userEdit = (EditText) this.findViewById(R.id.login_user_edit);
        passwordEdit = (EditText) this.findViewById(R.id.password_edit);
        verificationCodeEdit = (EditText) this.findViewById(R.id.verification_code_edit);
        surnameEdit = (EditText) this.findViewById(R.id.surname_edit);

        eyeImage = (ImageView) this.findViewById(R.id.eye_image);
        registBt = (Button) this.findViewById(R.id.regist_button);
        getVerificationCodeTxt = (TextView) this.findViewById(R.id.verification_code_text);

        userAgreementText = (TextView) findViewById(R.id.user_agreement_text);

        eyeImage.setOnClickListener(this);
        surnameEdit.setOnClickListener(this);
        registBt.setOnClickListener(this);
        getVerificationCodeTxt.setOnClickListener(this);
        rightLL.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);

    }

    @Override
    protected void initObj() {
        titleTxt.setText(R.string.register);
        rightTxt.setText(R.string.login);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras is used without a null check, so this screen must be started with a bundle
        // holding flag.
        flag = bundle.getString("flag");
        tag = bundle.getString("tag", "homePageFmt");
        leftLL.setOnClickListener(this);

        // A surname cached earlier takes precedence over the surname field at submit time.
        surname = ACache.get(mContext).getAsString("surname");

    }

    @Override
    protected void loadData() {
        user = userEdit.getText().toString().trim();
        // Validates the phone before asking for a code: empty and malformed numbers each get their
        // own hint and send nothing.
        if (user.isEmpty()) {
            CustomToast.showToast(mContext, R.string.please_input_phone);
        } else {
            if (StringUtil.isMobileNO(user)) {

                Map<String, String> map = new HashMap<>();
                map.put("tel", user);
                map.put("isreg", "1");
                map.put("sign", "");

                // Request code 0: on reply, handleMessage starts the resend countdown.
                HttpUtil.getData("message_code_add", this, handler, 0, map, true);
            } else {
                CustomToast.showToast(mContext, R.string.please_input_phone_ok);
            }
        }
    }

    private void loadDataRegist() {
        user = userEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        verificationCode = verificationCodeEdit.getText().toString().trim();
        // The surname field is read only when no cached surname exists.
        if (surname == null || surname.isEmpty()) {
            surname = surnameEdit.getText().toString().trim();
        }
        // All four values are required; the password format is checked next, and only then is the
        // confirmation dialog shown.
        if (user.isEmpty() || password.isEmpty() || verificationCode.isEmpty() || surname == null || surname.isEmpty()) {
            CustomToast.showToast(mContext, R.string.please_input_surname_phone_password_verification);
            return;
        }
        if (!StringUtil.isPassword(password)) {
            CustomToast.showToast(mContext, R.string.please_hint_password_ok);
            return;
        }
        // The dialog warns that the surname cannot be changed later; the positive button only
        // dismisses it, and the negative button sends the registration.
        new CustomDialog.Builder(mContext)
                .setTitle("姓氏提交后无法修改")
                .setMessage("我们会根据你的姓氏推荐相关内容")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Map<String, String> map = new HashMap<>();
                        map.put("user_name", user);
                        map.put("password", password);
                        map.put("xingname", surname);
                        map.put("userip", "");
                        map.put("yzcode", verificationCode);
                        map.put("sign", "");
                        // Request code 1 routes the reply to the branch that caches the new user.
                        HttpUtil.getData("user_reg", mContext, handler, 1, map, true);

                    }
                })
                .setCancelable(false)
                .show();

    }


    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Runs the countdown on the UI thread because it updates the code text view; 60000
                // ms in 1000 ms steps gives 60 ticks.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CountDownTimerUtils messagebt = new CountDownTimerUtils(getVerificationCodeTxt, 60000, 1000, mContext);
                        messagebt.start();
                    }
                });
                break;
            case 1:
                if (message.obj != null) {
                    // This local bean shadows the inherited userBean field; only the cache is
                    // updated here.
                    UserBean userBean = JSONHelper.parseObject(message.obj.toString(), UserBean.class);
                    ACache.get(mContext).put("UserBean", userBean);

                    SharedPreferences sp = getSharedPreferences("isFirstStart", 0);
                    SharedPreferences.Editor edit = sp.edit();//编辑文件
                    // Writes IS_FIRST as true into the isFirstStart preferences; commit writes
                    // synchronously.
                    edit.putBoolean(Constants.IS_FIRST, true);
                    edit.commit();//提交

                    // When opened with flag leading, registration goes on to the login screen;
                    // otherwise this screen simply closes back to its caller.
                    if (flag.equals("leading")) {
                        Go(LoginActivity.class, true);
                    } else {
                        finish();
                    }
                }
                break;
            default:
                Logs.w("default");
                break;

        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verification_code_text:
                loadData();
                break;
            case R.id.eye_image:
                if (eyeFlag) {
                    eyeFlag = false;
                    eyeImage.setImageResource(R.mipmap.icon_sign_noeye);
                    // Both branches keep TYPE_CLASS_TEXT and only switch the variation between
                    // hidden and visible password.
                    passwordEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                } else {
                    eyeFlag = true;
                    eyeImage.setImageResource(R.mipmap.icon_sign_eye);
                    passwordEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.regist_button:
                loadDataRegist();
                break;
            case R.id.user_agreement_text:
                Bundle bundle = new Bundle();
                bundle.putString("about", "file:///android_asset/user.html");
                Go(MineWebActivity.class, bundle, false);
                break;
            case R.id.title_left_ll:
                // When opened with flag regist, going back starts MainActivity before closing.
                if (flag.equals("regist")) {
                    MainActivity.start(mContext, null);
                }
                finish();
                break;
            case R.id.title_right_ll:
                // The login link acts only when the screen was opened with flag login, passing
                // flag regist and the current tag on to LoginActivity.
                if (flag.equals("login")) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("flag", "regist");
                    bundle1.putString("tag", tag);
                    Go(LoginActivity.class, bundle1, true);
                }
                break;
            default:
                Logs.w("defaut");
                break;
        }
    }
}
