/*
 * Shows a family tree web page in a WebView, or a placeholder saying the tree can be viewed only
 * after a successful invitation. initObj configures the WebView and picks the starting state from
 * genealoyBl. That flag starts false, so the placeholder shows until a caller passes a URL to
 * setView.
 */
package com.ixsalin.genzong.ui.genealogy.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseFragment;

/**
 * 个人家谱
 */

public class PersonalGenealogyFragment extends BaseFragment {
    private RelativeLayout personalGenealogyRl;
    private WebView genealogyTreeWebview;
    private View mContentView;
    /**
     * Starting-state flag read once in initObj: true shows the web area, and false shows the
     * placeholder.
     */
    private Boolean genealoyBl = false;
    private LinearLayout noDataLl;
    private TextView noHaveDataText;

    public static PersonalGenealogyFragment newInstance() {
        Bundle args = new Bundle();
        PersonalGenealogyFragment fragment = new PersonalGenealogyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_personal_genealogy, null);
        initNoTitle();
        return mContentView;
    }

    @Override
    protected void initViews() {
        personalGenealogyRl = (RelativeLayout) mContentView.findViewById(R.id.personal_genealogy_rl);
        genealogyTreeWebview = (WebView) mContentView.findViewById(R.id.genealogy_tree_webview);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);
        noHaveDataText = (TextView) mContentView.findViewById(R.id.search_no_have_data_text);

    }

    @Override
    protected void initObj() {
        WebSettings webSettings = genealogyTreeWebview.getSettings();
        // JavaScript is enabled, and scripts may also open new windows on their own.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);//显示放大缩小
        webSettings.setSupportZoom(true);//可以缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pinch zoom stays on through the built-in controls while their on-screen buttons are
        // hidden.
        genealogyTreeWebview.getSettings().setDisplayZoomControls(false);

        if (genealoyBl) {
            noDataLl.setVisibility(View.GONE);
            personalGenealogyRl.setVisibility(View.VISIBLE);

        } else {
            noDataLl.setVisibility(View.VISIBLE);
            noHaveDataText.setText("邀请成功后才可以查看他/她的家谱哦~");
            personalGenealogyRl.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals the web area and starts loading url, replacing the placeholder. It needs initViews
     * to have bound the views, and later calls simply load another page in the same WebView.
     */
    public void setView(String url) {
        noDataLl.setVisibility(View.GONE);
        personalGenealogyRl.setVisibility(View.VISIBLE);
        genealogyTreeWebview.loadUrl(url);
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
