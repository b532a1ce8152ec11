/*
 * Shows a page in a WebView with JavaScript enabled, taking the URL from the intent extra "about".
 * Three asset pages each get their own title, and the URL is loaded whether or not it matches one
 * of them.
 */
package com.ixsalin.genzong.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;

public class MineWebActivity extends BaseActivity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_web);
        init();

    }

    @Override
    protected void initViews() {
        webview = (WebView) findViewById(R.id.about_web);
        webview.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initObj() {

        Intent intent =getIntent();
        // Both the extras and this string must be present, since equals is called on it right
        // away.
        String flag = intent.getExtras().getString("about");
        if (flag.equals("file:///android_asset/about.html")){
            titleTxt.setText("关于根宗");
            webview.loadUrl(flag);
        }
        if (flag.equals("file:///android_asset/about_us.html")){
            titleTxt.setText("关于我们");
            webview.loadUrl(flag);
        }
        if (flag.equals("file:///android_asset/user.html")){
            titleTxt.setText("用户许可协议");
            webview.loadUrl(flag);
        }

        // Loads the given URL even when it matched none of the pages above, in which case no title
        // is set here.
        webview.loadUrl(flag);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
