/*
 * Shows a person's header and hosts a tab fragment for them. initObj reads the MemorialPersonBean
 * and Flag extras passed by the memorial page, forwards both to a new DeadCelebrityDetailsFragment
 * as its arguments, and fills the photo, name, dates and text. Without the MemorialPersonBean
 * extra nothing is filled and no fragment is loaded.
 */
package com.ixsalin.genzong.ui.ancestor;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ImageUtil;

/** 故人详情 */
public class DeadCelebrityDetailsActivity extends BaseActivity {

    /** 头像 */
    private ImageView personHeadImg;
    /** 故人 名字 */
    private TextView deadNameText;
    /** 故人 死期 */
    private TextView deadTimeText;
    private TextView contextText;
    private MemorialPersonBean memorialPersonBean;
    private DeadCelebrityDetailsFragment fragment;
    /**
     * Empty when no Flag extra is passed; it is forwarded to the fragment either way.
     */
    private String flag = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dead_celebrity_details);
        init();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews() {
        personHeadImg = (ImageView) findViewById(R.id.person_head_img);
        deadNameText = (TextView) findViewById(R.id.dead_name_text);
        deadTimeText = (TextView) findViewById(R.id.dead_time_text);
        contextText = (TextView) findViewById(R.id.context_text);
    }

    @Override
    protected void initObj() {

        titleTxt.setText("故人详情");

        Intent intent = getIntent();
        if (intent.hasExtra("MemorialPersonBean")) {
            if (intent.hasExtra("Flag")) {
                flag = intent.getStringExtra("Flag");
            }

            memorialPersonBean = (MemorialPersonBean) intent.getSerializableExtra("MemorialPersonBean");

            // The fragment gets the same extras as its own arguments, replacing the empty bundle
            // that newInstance set.
            Bundle bundle = new Bundle();
            bundle.putString("Flag", flag);
            bundle.putSerializable("MemorialPersonBean", memorialPersonBean);
            fragment = DeadCelebrityDetailsFragment.newInstance();
            fragment.setArguments(bundle);
            loadRootFragment(R.id.tab_container_fl, fragment);


            ImageUtil.display(personHeadImg, AppNetConfig.BASE_URL + memorialPersonBean.getMpPhoto(), 8);
            deadNameText.setText(memorialPersonBean.getMpName());
            // When getMpBri is non-empty it is put before getMpDay with a dash, so values A and B
            // give A-B; otherwise only getMpDay shows.
            deadTimeText.setText((TextUtils.isEmpty(memorialPersonBean.getMpBri()) ? "" : memorialPersonBean.getMpBri() + "-") + memorialPersonBean.getMpDay());
            // An empty or null description shows as blank text.
            contextText.setText(TextUtils.isEmpty(memorialPersonBean.getMpMs()) ? "" : memorialPersonBean.getMpMs());
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

}
