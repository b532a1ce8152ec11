/*
 * Hosts a WebView that shows a surname article's HTML content, which its owner hands over through
 * setView. The fragment makes no requests of its own and handles no messages or clicks.
 */
package com.ixsalin.genzong.ui.cyclopedia;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.SurnameCultureBean;
import com.ixsalin.genzong.common.BaseFragment;

/**
 * 功能：姓氏百科--来源
 */
public class SurnameCyclopediaFragment extends BaseFragment {

    private View mContentView;
    private WebView contentWebview;

    public static SurnameCyclopediaFragment newInstance() {
        Bundle args = new Bundle();
        SurnameCyclopediaFragment fragment = new SurnameCyclopediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContentView must be set before initViews runs, because initViews looks up the WebView
        // inside it.
        mContentView = inflater.inflate(R.layout.fragment_surname_cyclopedia,null);
        initNoTitle();
        return mContentView;
    }

    @Override
    protected void initViews() {
        contentWebview = (WebView) mContentView.findViewById(R.id.content_webview);
    }

    @Override
    protected void initObj() {

    }

    /**
     * 在WebView中显示内容
     */
    public void setView(SurnameCultureBean bean){

        // Needs initViews to have run first, since contentWebview is read here.
        WebSettings ws = contentWebview.getSettings();
        //启用应用缓存
        ws.setAppCacheEnabled(true);
        //设置缓存大小，最大为8M
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        //不支持缩放
        ws.setSupportZoom(false);
        // 关闭webview中缩放按钮
        ws.setBuiltInZoomControls(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setJavaScriptEnabled(true);
        // 支持通过JS打开新窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置WebView使用缓存
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置webview背景色透明
        contentWebview.setBackgroundColor(Color.TRANSPARENT);
        // With the asset base URL, relative references in the HTML resolve against the app's asset
        // folder, and the content is decoded as UTF-8.
        contentWebview.loadDataWithBaseURL("file:///android_asset/", bean.getContent(), "text/html", "utf-8", "");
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
        switch (v.getId()){

        }
    }
}
