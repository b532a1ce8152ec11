/*
 * Opens a titled web page inside the app: the title is the surname passed in the intent followed
 * by "氏祠堂", and the WebView loads indexct.html from BASE_URL with JavaScript on. The lifecycle
 * hooks loadData, handleMessage and onClick do nothing here.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;

/**
 * 宗亲殿堂
 *
 */
public class ClanHallActivity extends BaseActivity    {
    private WebView webview;

    private String surname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_hall);
        init();
    }

    @Override
    protected void initViews() {
        webview = (WebView) findViewById(R.id.clan_act_details_webview);

    }

    @Override
    protected void initObj() {

        Intent intent = getIntent();
        // The intent must have extras; a missing "surname" gives null, which shows in the title as
        // "null氏祠堂".
        surname = intent.getExtras().getString("surname");

        titleTxt.setText(surname + "氏祠堂");


        webview.setWebViewClient(new WebViewClient(){

            // Loading the link in the same view and returning true keeps navigation inside this
            // WebView rather than handing it to an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);

        webview.loadUrl(AppNetConfig.BASE_URL + "indexct.html");
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message msg)
    {
        return false;
    }


    @Override
    public void onClick(View view) {

    }

}
