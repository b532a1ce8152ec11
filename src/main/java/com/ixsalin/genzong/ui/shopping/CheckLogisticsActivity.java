/*
 * Shows an order's shipment tracking page in a WebView, using the express id and number from the
 * MyOrderBean passed in the intent. Nothing goes through the handler, so loadData and
 * handleMessage do no work.
 */
package com.ixsalin.genzong.ui.shopping;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.shopping.MyOrderBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.Logs;

/**
 * Desc 查看物流
 */

public class CheckLogisticsActivity extends BaseActivity
{
    private WebView detailsWebview;
    private MyOrderBean myOrderBean;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_logistics);
        init();
    }
    @Override
    protected void initViews()
    {
        detailsWebview = (WebView) findViewById(R.id.details_webview);
    }
    @Override
    protected void initObj()
    {
       titleTxt.setText("物流详情");
        Intent intent=getIntent();
        // Without the MyOrderBean extra the WebView stays blank.
        if (intent.hasExtra("MyOrderBean")){
            myOrderBean=(MyOrderBean)intent.getSerializableExtra("MyOrderBean");
            // The same tracking URL is logged and then loaded: BASE_URL plus the kuaidi.aspx path,
            // with express_id and express_no as query parameters.
            Logs.w(AppNetConfig.BASE_URL + "api/mobile/kuaidi.aspx?express_id="+myOrderBean.getExpress_id()+"&express_no="+myOrderBean.getExpress_no());
            // JavaScript is enabled before loading so the tracking page's scripts can run.
            detailsWebview.getSettings().setJavaScriptEnabled(true);
            detailsWebview.loadUrl(AppNetConfig.BASE_URL + "api/mobile/kuaidi.aspx?express_id="+myOrderBean.getExpress_id()+"&express_no="+myOrderBean.getExpress_no());
            detailsWebview.setWebViewClient(new WebViewClient(){
                // Loading the URL here and returning true keeps followed links inside this WebView
                // instead of handing them to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }
    @Override
    protected void loadData()
    {

    }
    @Override
    public boolean handleMessage(Message msg)
    {
        return false;
    }
    @Override
    public void onClick(View v)
    {

    }
}
