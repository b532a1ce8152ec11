/*
 * Screen titled "纪念动态" that hosts SouvenirStateFragment in tab_container_fl and hands it the
 * memorial from the launching intent. Views, loading, messages and clicks are left empty here.
 */
package com.ixsalin.genzong.ui.ancestor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.common.BaseActivity;

/**
 * 纪念动态
 */

public class SouvenirStateActivity extends BaseActivity {

    private MemorialPersonBean memorialPersonBean;

    private SouvenirStateFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_souvenir_state);
        init();
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initObj() {
        titleTxt.setText("纪念动态");
        Intent intent=getIntent();
        // The fragment is created only when the intent carries "MemorialPersonBean"; without that
        // extra the container stays empty.
        if (intent.hasExtra("MemorialPersonBean")){
            memorialPersonBean= (MemorialPersonBean) intent.getSerializableExtra("MemorialPersonBean");
            Bundle bundle=new Bundle();
            bundle.putSerializable("MemorialPersonBean",memorialPersonBean);
            // The empty bundle from newInstance is replaced by this one, which the tab fragment
            // later passes on to both of its pages.
            fragment= SouvenirStateFragment.newInstance();
            fragment.setArguments(bundle);
            loadRootFragment(R.id.tab_container_fl,fragment);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view) {

    }
}
