/*
 * Resets a forgotten password by phone: the user requests a verification code for a mobile number,
 * then submits the number, the code and a new password. loadData checks the phone and sends the
 * code request under what code 0, and onClick then starts a sixty-second countdown on the request
 * text. loadDataConfirm checks all three fields and sends the reset under what code 1. An eye icon
 * switches the password field between hidden and visible input.
 */
package com.ixsalin.genzong.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码的画面
 *
 */
public class FindPasswWordActivity extends BaseActivity {
    private EditText userEdit;
    private EditText verificationCodeEdit;
    private EditText passwordEdit;
    private ImageView eyeImage;
    private Button confirmBt;
    private TextView getVerificationCodeTxt;
    /**
     * True while the password is shown as plain text; it starts false to match a hidden field.
     */
    private boolean eyeFlag = false;
    /**
     * Set by loadData and loadDataConfirm from the phone field; onClick reads it right after
     * loadData to decide whether the request went out.
     */
    private String user;
    private String password;
    private String verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_passw_word);
        init();
    }

    @Override
    protected void initViews() {
        userEdit = (EditText) findViewById(R.id.login_user_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        verificationCodeEdit = (EditText) findViewById(R.id.verification_code_edit);
        eyeImage = (ImageView) findViewById(R.id.eye_image);
        confirmBt = (Button) findViewById(R.id.confirm_button);
        getVerificationCodeTxt = (TextView) findViewById(R.id.verification_code_text);
        eyeImage.setOnClickListener(this);
        confirmBt.setOnClickListener(this);
        getVerificationCodeTxt.setOnClickListener(this);
    }

    @Override
    protected void initObj() {
        titleTxt.setText(R.string.find_password);
    }

    @Override
    protected void loadData() {
        user = userEdit.getText().toString().trim();

        // The trimmed phone must be non-empty and pass StringUtil.isMobileNO; either failure shows
        // its own toast and returns without sending.
        if (user.isEmpty()) {
            CustomToast.showToast(mContext, R.string.please_input_phone);
            return;
        } else if (!StringUtil.isMobileNO(user)) {
            CustomToast.showToast(mContext, R.string.please_input_phone_ok);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("tel", user);
        map.put("isreg", "0");
        map.put("sign", "");
        // The response comes back to handleMessage under what code 0.
        HttpUtil.getData("message_code_add", this, handler, 0, map, true);
    }

    private void loadDataConfirm() {
        user = userEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        verificationCode = verificationCodeEdit.getText().toString().trim();

        // All three trimmed fields must be filled before the password format is checked; any empty
        // one stops with a single combined toast.
        if (user.isEmpty() || password.isEmpty() || verificationCode.isEmpty()) {
            CustomToast.showToast(mContext, "请输入手机号／验证码／密码");
            return;
        }
        // Only a password accepted by StringUtil.isPassword is sent, together with the phone and
        // the code as yzcode; otherwise a toast asks for a valid password.
        if (StringUtil.isPassword(password)) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", user);
            map.put("password", password);
            map.put("yzcode", verificationCode);
            map.put("sign", "");
            HttpUtil.getData("user_password_find", this, handler, 1, map, true);
        } else {
            CustomToast.showToast(mContext, R.string.please_hint_password_ok);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                break;
            case 1:
                break;
            default:
                // Only codes 0 and 1 are expected here; any other code logs a warning.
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
                // Repeats the checks loadData made on the same trimmed phone, because loadData
                // reports nothing back; the countdown starts only when the request was actually
                // sent.
                if (user.isEmpty() || !StringUtil.isMobileNO(user)) {
                    break;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 获取验证码按钮倒计时60秒
                        CountDownTimerUtils messagebt = new CountDownTimerUtils(getVerificationCodeTxt, 60000L, 1000L, mContext);
                        messagebt.start();
                    }
                });
                break;
            case R.id.eye_image:
                // eyeFlag true means the password is currently shown. Hiding it sets the text
                // class plus the password variation, while showing it sets the text
                // class plus the visible-password variation.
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
            case R.id.confirm_button:
                // Checking and sending both happen inside loadDataConfirm.
                loadDataConfirm();
                break;
            default:
                Logs.w("defaut");
                break;
        }
    }
}
