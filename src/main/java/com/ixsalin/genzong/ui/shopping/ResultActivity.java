/*
 * Shows the outcome of a payment, using the resultInfo string passed in the intent, and closes
 * when its button is tapped.
 */
package com.ixsalin.genzong.ui.shopping;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;

public class ResultActivity extends BaseActivity {


    private TextView submitText;
    private TextView resultText;
    private ImageView urlImg;

    private String resultInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        init();
        // loadData is empty in this class, so this call does nothing.
        loadData();
    }

    @Override
    protected void initViews() {
        submitText = (TextView) findViewById(R.id.submit_text);
        resultText = (TextView) findViewById(R.id.result_text);
        urlImg = (ImageView) findViewById(R.id.url_img);

        submitText.setOnClickListener(this);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("支付结果");

        // The extra must be present, since equals is called on it. Only the exact success text
        // selects the success icon and the finish label; any other text gets the failure icon.
        resultInfo = getIntent().getStringExtra("resultInfo");
        if (resultInfo.equals("支付成功")) {
            urlImg.setBackgroundResource(R.mipmap.icon_pay_success);
            submitText.setText("完成");
        } else {
            urlImg.setBackgroundResource(R.mipmap.icon_pay_fail);
            submitText.setText("确定");
        }
        // The passed text itself is shown as the result message, whichever icon was chosen.
        resultText.setText(resultInfo);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Success and failure both end the same way, by closing this screen.
            case R.id.submit_text:
                finish();
                break;
        }
    }
}
