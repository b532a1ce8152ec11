/*
 * Static customer service screen that shows its layout and sets the title text, with no data to
 * load and no clicks to handle.
 */
package com.ixsalin.genzong.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;

/**
 * 客服中心: a title and the contact text (from the settings screen).
 */
public class CustomerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        init();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initObj() {
        // titleTxt is inherited from BaseActivity, and the title is the only view this screen sets
        // in code.
        titleTxt.setText(R.string.customer_service_title);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
