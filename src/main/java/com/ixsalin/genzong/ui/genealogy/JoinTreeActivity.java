/*
 * Displays one joined family tree as a web page: the MyJoinBean passed by MyJoinActivity under the
 * extra "MyJoinBean" supplies the title and the tree id, which goes into the familytree.aspx
 * address under BASE_URL. The WebView runs JavaScript with pinch zoom and fits the page to the
 * screen width; JavaScript alerts are logged instead of shown.
 */
package com.ixsalin.genzong.ui.genealogy;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.genealogy.MyJoinBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.Logs;

public class JoinTreeActivity extends BaseActivity
{
    private WebView genealogyTreeWebview;

    private MyJoinBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_tree);
        init();
    }

    @Override
    protected void initViews()
    {
        genealogyTreeWebview = (WebView) findViewById(R.id.genealogy_tree_webview);
        WebSettings webSettings = genealogyTreeWebview.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        // Wide viewport plus overview mode lays the page out at its own viewport width and then
        // zooms out so the whole width fits on screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        genealogyTreeWebview.getSettings().setDisplayZoomControls(false);//不显示webview缩放按钮

        genealogyTreeWebview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String msg, final JsResult result)
            {
                Logs.w("onJsAlert message = " + msg);

                // Confirming and returning true tells the WebView the alert is handled, so no
                // dialog appears and the page script continues at once.
                result.confirm();
                return true;
            }
        });
    }

    @Override
    protected void initObj()
    {
        Intent intent = getIntent();
        // Without the extra, no page is loaded and the title keeps its default.
        if (intent.hasExtra("MyJoinBean"))
        {
            bean = (MyJoinBean) intent.getSerializableExtra("MyJoinBean");
            titleTxt.setText(bean.getTree_name());
            genealogyTreeWebview.loadUrl(AppNetConfig.BASE_URL + "api/mobile/familytree.aspx?treestr=" + bean.getTreeid());
        }

    }

    @Override
    protected void loadData()
    {

    }

    @Override
    public boolean handleMessage(Message message)
    {
        return false;
    }

    @Override
    public void onClick(View view)
    {

    }
}
