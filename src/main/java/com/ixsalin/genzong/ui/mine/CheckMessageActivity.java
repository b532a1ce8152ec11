/*
 * First step of real-name verification: reads a real name and an ID card number from the form.
 * When a tap on the title bar's "下一步" action passes the checks, it opens MineCheckPicActivity with
 * both values plus the "check" value this activity was started with, then closes itself.
 */
package com.ixsalin.genzong.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

/**
 * 进行实名认证的信息填写
 *
 */

public class CheckMessageActivity extends BaseActivity{
    private String true_name;
    private String true_id;

    private ContainsEmojiEditText name;
    private ContainsEmojiEditText id;

    /**
     * Passed on unchanged to the next screen; it is 8 when the starting intent carries no "check"
     * extra.
     */
    private int check ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_message);
        check= getIntent().getIntExtra("check",8);
        init();
    }

    @Override
    protected void initViews() {
        name= (ContainsEmojiEditText) findViewById(R.id.true_name);
        id= (ContainsEmojiEditText) findViewById(R.id.true_id);

        initTitle();
    }

    @Override
    protected void initObj() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    private void initTitle() {
        rightTxt.setText("下一步");
        // Both fields are still null when initTitle first runs, because only the click listener
        // assigns them, so the listener is attached at that point.
        if (TextUtils.isEmpty(true_name) && TextUtils.isEmpty(true_id)) {
            rightLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Values are trimmed, so a name made only of spaces counts as empty.
                    true_name=name.getText().toString().trim();
                    true_id=id.getText().toString().trim();
                    // The name must not be empty and the id number must be valid before proceeding.
                    if(TextUtils.isEmpty(true_name)){
                        CustomToast.showToast(CheckMessageActivity.this,"真实姓名不能为空");
                    }else if(StringUtil.isCard(true_id)){
                        Intent intent=new Intent(CheckMessageActivity.this,MineCheckPicActivity.class);
                        intent.putExtra("true_name",true_name);
                        intent.putExtra("true_id",true_id);
                        intent.putExtra("check",check);
                        startActivity(intent);
                        // Finishing here removes this form from the back stack, so backing out of
                        // the photo step does not return to it.
                        finish();
                    }else{
                        CustomToast.showToast(CheckMessageActivity.this,"身份证格式不正确，请重新输入");
                    }
                }
            });
        }
        titleTxt.setText("认证信息");
    }
}
