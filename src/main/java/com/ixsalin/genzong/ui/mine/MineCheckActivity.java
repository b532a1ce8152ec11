/*
 * Shows the user's real-name verification status, chosen from the integer extra "checkid" in the
 * starting intent. initObj sets the picture, message lines, text colors and action button for four
 * values: 0 (not verified), 1 (under review, no button), 2 (rejected) and 9 (verified, no button).
 * For 0 and 2 the button opens CheckMessageActivity and passes the same value under the key
 * "check". After a rejection, this screen also closes itself. Any other value leaves the layout as
 * inflated.
 */
package com.ixsalin.genzong.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;

public class MineCheckActivity extends BaseActivity {
    /**
     * Status code read once from the intent; the button listeners read it so CheckMessageActivity
     * receives the case that opened it.
     */
    private int checkid;
    private ImageView image;
    private TextView checkNo, checkNow, checkNull;
    private Button checkGo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_check);
        init();
    }

    @Override
    protected void initViews() {
        image = (ImageView) findViewById(R.id.check_image);
        checkNo = (TextView) findViewById(R.id.check_no_text);
        checkNow = (TextView) findViewById(R.id.check_now_text);
        checkNull = (TextView) findViewById(R.id.check_null_text);
        checkGo = (Button) findViewById(R.id.check_go_bt);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("实名认证");


        Intent intent = getIntent();
        // getExtras() returns null when the intent has no extras, so the caller has to supply this
        // extra for the call to succeed.
        checkid = intent.getExtras().getInt("checkid");
        if (checkid == 0) {
            image.setImageResource(R.mipmap.check_no);
            checkNo.setText("您还没有实名认证");
            checkNow.setTextColor(0xff323232);
            checkNow.setText("请尽快完善您的认证信息");
            // Clears the third line so nothing else shows in the not-verified state.
            checkNull.setText("");
            checkGo.setVisibility(View.VISIBLE);
            checkGo.setText("立即认证");
            checkGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MineCheckActivity.this, CheckMessageActivity.class);
                    intent.putExtra("check", checkid);
                    startActivity(intent);
                }
            });
        } else if (checkid == 1) {
            image.setImageResource(R.mipmap.audit);
            checkNo.setText("您的资料正在审核中，");
            checkNow.setTextColor(0xff909090);
            checkNow.setText("我们将在2~3个工作日内完成审核，");
            checkNull.setTextColor(0xff909090);
            checkNull.setText("请耐心等待");
            checkGo.setVisibility(View.GONE);
        } else if (checkid == 2) {
            image.setImageResource(R.mipmap.check_no);
            checkNo.setText("您的实名认证审核失败");
            checkNow.setTextColor(0xff323232);
            checkNow.setText("请认真填写您的认证信息");
            checkGo.setVisibility(View.VISIBLE);
            checkGo.setText("修改资料");
            checkGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MineCheckActivity.this, CheckMessageActivity.class);
                    intent.putExtra("check", checkid);
                    startActivity(intent);
                    // Only the rejected case finishes this screen after opening the form.
                    finish();
                }
            });
        } else if (checkid == 9) {
            image.setImageResource(R.mipmap.yes);
            checkNo.setText("您已完成实名认证");
            // The third line is not set here, so it keeps whatever the layout gives it.
            checkNow.setText("");
            checkGo.setVisibility(View.GONE);
        }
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
}
