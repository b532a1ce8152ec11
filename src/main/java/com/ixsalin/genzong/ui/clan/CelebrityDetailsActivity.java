/*
 * Shows one surname celebrity's detail page in a WebView. The celebrity bean passed in the
 * launching intent supplies the id that is added to the server detail URL. The other BaseActivity
 * hooks are left empty.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.SurnameCelebrityBean;
import com.ixsalin.genzong.common.BaseActivity;

public class CelebrityDetailsActivity extends BaseActivity {

    private WebView detailsWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebrity_details);

        init();
    }

    @Override
    protected void initViews() {
        detailsWebview = (WebView)findViewById(R.id.celebrity_details_webview);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("名人详情");

        Intent intent=getIntent();
        // The launching intent must carry a SurnameCelebrityBean under "bean". Without extras or
        // that key, the cast or the getId call fails before any page loads.
        SurnameCelebrityBean bean = (SurnameCelebrityBean)intent.getExtras().getSerializable("bean");
        detailsWebview.loadUrl(AppNetConfig.BASE_URL + "api/mobile/get_celebrity_detail.aspx?i=" + bean.getId());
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
