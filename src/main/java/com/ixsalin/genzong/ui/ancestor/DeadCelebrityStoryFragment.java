/*
 * Displays the HTML description of one memorial person in a WebView. Nothing is fetched: loadData
 * is empty, and initObj takes the HTML from the MemorialPersonBean in the arguments and loads it
 * once.
 */
package com.ixsalin.genzong.ui.ancestor;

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
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.common.BaseFragment;

/**
 * <p/>
 * 纪念人物内容
 * fragment_celebrity_story
 */
public class DeadCelebrityStoryFragment extends BaseFragment {

    private View mContentView;
    private WebView webview;

    private String flag = "";
    private MemorialPersonBean memorialPersonBean;

    /**
     * The arguments start empty; the caller must add "MemorialPersonBean" before initObj, which
     * reads its HTML without a null check.
     */
    public static DeadCelebrityStoryFragment newInstance() {
        Bundle args = new Bundle();
        DeadCelebrityStoryFragment fragment = new DeadCelebrityStoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_celebrity_story, null);
        initNoTitle();
        return mContentView;
    }

    @Override
    protected void initViews() {
        webview = (WebView) mContentView.findViewById(R.id.webview);
    }

    @Override
    protected void initObj() {
        Bundle bundle = getArguments();
        flag = bundle.getString("Flag");
        memorialPersonBean = (MemorialPersonBean) bundle.getSerializable("MemorialPersonBean");

        //处理html编辑内容
        WebSettings ws = webview.getSettings();
        ws.setAppCacheEnabled(true);
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        // Replaces the LOAD_NO_CACHE set above; the later call is the mode the WebView uses.
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.setBackgroundColor(Color.TRANSPARENT);
        //html文章内容
        webview.loadDataWithBaseURL("file:///android_asset/", memorialPersonBean.getMpRemark(), "text/html", "utf-8", "");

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
