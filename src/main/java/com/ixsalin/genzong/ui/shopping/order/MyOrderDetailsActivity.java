/*
 * Shows one order's details as a server-rendered page in a WebView, built from the "Id" extra that
 * MyOrderActivity passes. JavaScript is enabled, and a WebViewClient keeps followed links inside
 * the same view. loadData, handleMessage and onClick do nothing, since no request goes through the
 * handler.
 */
package com.ixsalin.genzong.ui.shopping.order;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.Logs;

/**
 * 我的订单详情
 */
public class MyOrderDetailsActivity extends BaseActivity {
    private WebView detailsWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);
        init();
    }

    @Override
    protected void initViews() {
        detailsWebview = (WebView) findViewById(R.id.details_webview);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("订单详情");
        Intent intent = getIntent();
        // Without an "Id" extra the WebView stays blank.
        if (intent.hasExtra("Id")) {
            String id = intent.getStringExtra("Id");
            Logs.w(AppNetConfig.BASE_URL + "api/mobile/get_product_order.aspx?i=" + id);
            detailsWebview.getSettings().setJavaScriptEnabled(true);
            detailsWebview.loadUrl(AppNetConfig.BASE_URL + "api/mobile/get_product_order.aspx?i=" + id);
            detailsWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps followed links in this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                }
            });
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
