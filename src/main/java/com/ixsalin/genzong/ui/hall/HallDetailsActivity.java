/*
 * Shows the hall-details screen: onCreate sets the layout and then calls init, and initObj sets
 * the title to 祠堂详情; the other hooks are empty.
 */
package com.ixsalin.genzong.ui.hall;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;

/**
 * 祠堂详情
 */
public class HallDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_details);
        init();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initObj() {
        // titleTxt belongs to the base class and must already be bound by the time initObj runs.
        titleTxt.setText("祠堂详情");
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
