/*
 * Lets the signed-in user change their password from three fields: the old password, the new one,
 * and the new one again. Each field has an eye icon that toggles whether its text is shown, and
 * the submit button runs loadData. loadData trims the inputs and checks them in order: none may be
 * empty, the new password must pass StringUtil.isPassword, and both new entries must match. The
 * first failed check shows a toast. Only when all pass does it send the user_password_change
 * request through HttpUtil with handler and message code 0, and handleMessage takes no action on
 * the reply.
 */
package com.ixsalin.genzong.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MineChangePassWordActivity extends BaseActivity {

    /**
     * The old-password field, the new-password field and its confirmation field.
     */
    private EditText old,newone,newtwo;
    /**
     * Trimmed text read from the fields at submit time and overwritten on each press.
     */
    private String oldpass,newonepass,newtwopass;
    private Button changepassword_bt;
    private ImageView oldEyeImage,newEyeImage,newsecondEyeImage;
    /**
     * Each flag records whether its field was last switched to visible text. onClick reads the old
     * value to pick the icon and input type, then flips it.
     */
    private boolean oldEyeFlag=false,newEyeFlag=false,newsecondEyeFlag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_change_pass_word);

        init();

    }

    @Override
    protected void initViews() {
        old=(EditText) findViewById(R.id.old_pass);
        newone=(EditText) findViewById(R.id.new_pass);
        newtwo=(EditText) findViewById(R.id.newsecond_pass);
        changepassword_bt=(Button)findViewById(R.id.changepassword_bt);
        oldEyeImage=(ImageView)findViewById(R.id.old_eye_image);
        newEyeImage=(ImageView)findViewById(R.id.new_eye_image);
        newsecondEyeImage=(ImageView)findViewById(R.id.newsecond_eye_image);
        // The activity itself handles clicks for the button and all three eye icons, and onClick
        // dispatches them by view id.
        changepassword_bt.setOnClickListener(this);
        oldEyeImage.setOnClickListener(this);
        newEyeImage.setOnClickListener(this);
        newsecondEyeImage.setOnClickListener(this);


    }

    @Override
    protected void initObj() {
        titleTxt.setText("修改密码");
    }

    @Override
    protected void loadData() {

        // Trimming makes input of only spaces count as empty: "  " becomes "" and fails the empty
        // check below.
        oldpass = old.getText().toString().trim();
        newonepass = newone.getText().toString().trim();
        newtwopass = newtwo.getText().toString().trim();

        if (!oldpass.isEmpty() && !newonepass.isEmpty() && !newtwopass.isEmpty()) {
            // Only the first new entry is checked for format; the second only has to equal it.
            if(StringUtil.isPassword(newonepass)) {
                if (!newonepass.equals(newtwopass)) {
                    CustomToast.showToast(mContext, "两次输入密码不一致，请重新输入");
                } else {
                    Map<String, String> map = new HashMap<>();
                    // The request carries the user name from the cached userBean, the old password
                    // and both copies of the new one.
                    map.put("user_name", userBean.getUser_name());
                    map.put("password", oldpass);
                    map.put("password1", newonepass);
                    map.put("password2", newtwopass);
                    map.put("sign", "");
                    // Message code 0 tags the reply that HttpUtil delivers to handler.
                    HttpUtil.getData("user_password_change", this, handler, 0, map, true);

                }
            }else{
                CustomToast.showToast(mContext, R.string.please_hint_password_ok);
            }

        } else {
            CustomToast.showToast(mContext, "密码不能为空");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.old_eye_image:
                if (oldEyeFlag){
                    oldEyeFlag=false;
                    oldEyeImage.setImageResource(R.mipmap.icon_sign_noeye);
                    // Combining the text class with the password variation masks the characters
                    // again.
                    old.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else{
                    oldEyeFlag=true;
                    oldEyeImage.setImageResource(R.mipmap.icon_sign_eye);
                    //设置输入框内容显示为明文
                    old.setInputType(0x90);
                }
                break;

            case R.id.new_eye_image:

                if (newEyeFlag){
                    newEyeFlag=false;
                    newEyeImage.setImageResource(R.mipmap.icon_sign_noeye);
                    newone.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else{
                    newEyeFlag=true;
                    newEyeImage.setImageResource(R.mipmap.icon_sign_eye);
                    newone.setInputType(0x90);
                }
                break;
            case R.id.newsecond_eye_image:
                if (newsecondEyeFlag){
                    newsecondEyeFlag=false;
                    newsecondEyeImage.setImageResource(R.mipmap.icon_sign_noeye);
                    newtwo.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else{
                    newsecondEyeFlag=true;
                    newsecondEyeImage.setImageResource(R.mipmap.icon_sign_eye);
                    newtwo.setInputType(0x90);
                }
                break;

            case R.id.changepassword_bt:
                // Submitting goes through loadData, so validation runs on every press.
                loadData();
                break;

        }
    }

}
