/*
 * Shows a product's detail page in a WebView, loaded from a server URL built from the user name
 * and the "Id" extra. JavaScript and a WebViewClient are left at the WebView defaults, unlike the
 * order detail screen. loadData, handleMessage and onClick do nothing.
 */
package com.ixsalin.genzong.ui.shopping.order;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.Logs;

/**
 * 商品详情
 */
public class ProductDetailsActivity extends BaseActivity {
    private WebView detailsWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        init();
    }

    @Override
    protected void initViews() {
        detailsWebview = (WebView) findViewById(R.id.details_webview);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("商品详情");
        Intent intent = getIntent();
        // Nothing is loaded when the "Id" extra is absent.
        if (intent.hasExtra("Id")) {
            String id = intent.getStringExtra("Id");
            Logs.w(AppNetConfig.BASE_URL + "api/mobile/kuaidi.aspx?user_name=" + (userBean == null ? "" : userBean.getUser_name()) + "&i=" + id);
            // A null userBean sends an empty user_name.
            detailsWebview.loadUrl(AppNetConfig.BASE_URL + "api/mobile/get_product_detail.aspx?user_name=" + (userBean == null ? "" : userBean.getUser_name()) + "&i=" + id);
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
    public void onClick(View v) {

    }
}
