/*
 * Lets the signed-in user set a new password: the confirm button validates the input and sends it
 * to the server, and the reply updates the cached user and closes the screen.
 */
package com.ixsalin.genzong.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @aboutContent:(密码管理)
 */
public class PasswordManageActivity extends BaseActivity{
    private EditText passwordEdit;
    private Button confirmButton;
    /**
     * The last value read from the edit box; handleMessage stores it on the cached user.
     */
    private String password="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manage);
        init();
    }

    @Override
    protected void initViews() {
        passwordEdit=(EditText)this.findViewById(R.id.password_edit);
        confirmButton=(Button)this.findViewById(R.id.confirm_button);

    }

    @Override
    protected void initObj() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
           // Trimmed, so leading and trailing spaces are never part of the password.
           password=passwordEdit.getText().toString().trim();
            if(password.isEmpty()){
                CustomToast.showToast(mContext, "请输入密码");
            }else {
                // The format is checked by StringUtil.isPassword; failing input shows a hint and
                // nothing is sent.
                if(StringUtil.isPassword(password)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("user_name", userBean != null ? userBean.getUser_name() : "");
                    map.put("password",password);
                    map.put("sign", "");
                    HttpUtil.getData("user_password_set", mContext, handler, 0, map, true);
                }else {
                    CustomToast.showToast(mContext, R.string.please_hint_password_ok);
                }

            }

    }

    @Override
    public boolean handleMessage(Message message) {
        // Any message reaching the handler, whatever its what or obj, counts as success: the
        // password is saved on userBean, the bean is cached again under UserBean, and the screen
        // closes.
        userBean.setPassword(password);
        ACache.get(mContext).put("UserBean", userBean);
        finish();
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm_button:
                loadData();
                break;
                default:
                    break;
        }
    }
}
