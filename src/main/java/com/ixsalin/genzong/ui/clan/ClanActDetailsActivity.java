/*
 * Shows one clan activity as a server-rendered web page and puts a state-dependent action button
 * under it. initObj reads the ActListBean and an optional flag from the intent, and can fix the
 * mode to HISTORY or EDIT. Each onResume rebuilds the page and share URLs for the current user,
 * works out the remaining mode from the bean, and calls setStatus to label the buttons. onClick
 * then sends one of four actions for the mode held in type: a join or cancel request, editing,
 * quoting or sharing. The page talks back by sending JSON through JavaScript alert calls.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ActListBean;
import com.ixsalin.genzong.bean.genealogy.ShareBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.ShareUtil;
import com.ixsalin.genzong.widget.CustomDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanActDetailsActivity extends BaseActivity {

    private WebView webview;
    private ActListBean bean;
    /**
     * url is the page loaded into the WebView and shareUrl is the page handed to the share sheet.
     * Both are rebuilt on every onResume, so sharing always uses the current user name.
     */
    private String url, shareUrl;
    /** 0 过去\活动评述点击  1 分享   2 报名  3 取消  4 编辑   5 停报      */
    public static final int HISTORY = 0, SHARE = 1, APPLY = 2, APPLY_OK = 3, EDIT = 4, STOP = 5;
    /**
     * Starts as STOP, so onResume knows the mode still has to be derived. HISTORY and EDIT are
     * only ever set in initObj.
     */
    private int type = STOP;
    private TextView applyText;
    private ShareUtil share;
    private ShareBean shareBean;
    /**
     * Read from the intent. "history" comes from the history list and "mylist" can enable editing.
     * It stays null when the intent has no "bean" extra.
     */
    private String flag;

    /**
     * Builds the launch intent from a JSON string instead of a bean, and adds an EXTRA_JPUSH
     * marker that this class never reads. initObj then finds the parsed bean under the same "bean"
     * key used by the other callers.
     */
    public static void start(Context context, String json) {
        Intent starter = new Intent(context, ClanActDetailsActivity.class);
        starter.putExtra("EXTRA_JPUSH", "EXTRA_JPUSH");
        ActListBean bean0 = JSON.parseObject(json, ActListBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean0);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_act_details);

        init();
    }

    @Override
    protected void initViews() {
        webview = (WebView)findViewById(R.id.clan_act_details_webview);
        // Returning true after loading the URL into the same view keeps every link tapped on the
        // activity page inside this WebView rather than opening an outside browser.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//使用当前WebView处理跳转
                return true;//true表示此事件在此处被处理，不需要再广播
            }
        });

        WebSettings ws = webview.getSettings();
        // JavaScript must be on, because the page signals the app through alert() calls handled in
        // onJsAlert.
        ws.setJavaScriptEnabled(true);
        applyText = (TextView)findViewById(R.id.clan_act_details_apply_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("活动详情");

        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        if(intent.hasExtra("bean")) {
            bean = (ActListBean) bundle.getSerializable("bean");
            // The default is the string "null", so the equals checks below never see a null flag
            // when the caller gave none.
            flag = bundle.getString("flag", "null");
            if (flag.equals("history")) {
                type = HISTORY;
            }else if (flag.equals("mylist") && bean.getAdd_user_name().equals(userBean.getUser_name()) && bean.getAstop() == 0) {
                type = EDIT;
            }
        }

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                Logs.w("onJsAlert message = " + message);
                try {
                    final JSONObject jsonObject = new JSONObject(message.toString());

                    if (jsonObject.has("tel")) {
                        // The button labels are reversed from their roles. The positive button
                        // reads 否 and only dismisses the dialog, while the negative button reads 是
                        // and opens the dialer with the number.
                        new CustomDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("是否前往拨打电话？")
                                .setPositiveButton("否",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton("是",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                try {
                                                    Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonObject.getString("tel")));
                                                    startActivity(it);
                                                }catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                .setCancelable(false)
                                .show();

                    }else if (jsonObject.has("activityid")) {//进入活动用户列表
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean",bean);
                        Go(ClanActUserListActivity.class,bundle,false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The alert is confirmed and true is returned in every case, including parse
                // failures, so the page's alert() returns and no native alert dialog appears.
                result.confirm();
                return true;
            }
        });


    }

    /**
     * The page reloads on every resume, so returning from the edit, participant or share screens
     * shows fresh server state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(userBean != null) {
            url = AppNetConfig.BASE_URL + "api/mobile/familyactivity.aspx?activityid=" + bean.getAid() + "&user_name=" + userBean.getUser_name();
            shareUrl = AppNetConfig.BASE_URL + "api/mobile/familyactivityfx.aspx?activityid=" + bean.getAid() + "&user_name=" + userBean.getUser_name();
            Logs.w("url = " + url);
            webview.loadUrl(url);
            // Only a mode that is still STOP is derived here. HISTORY and EDIT from initObj keep
            // their value, and so does an APPLY or APPLY_OK chosen on an earlier resume.
            if(type == STOP) {
                // The activity stays STOP when it is marked invalid (valid "0"), was created by
                // this user, or is stopped (astop 1). Otherwise getJoin() "0" means not yet joined
                // and gives APPLY, and any other value gives APPLY_OK.
                if (bean.getValid().equals("0") || (bean.getAdd_user_name().equals(userBean.getUser_name())) || (bean.getAstop() == 1)) {
                    type = STOP;
                }else {
                    if (bean.getJoin().equals("0")) {
                        type = APPLY;
                    } else {
                        type = APPLY_OK;
                    }
                }
            }
        }else {
            // A visitor who is not logged in gets the same URLs with an empty user_name and can
            // only share.
            url = AppNetConfig.BASE_URL + "api/mobile/familyactivity.aspx?activityid=" + bean.getAid() + "&user_name=";
            shareUrl = AppNetConfig.BASE_URL + "api/mobile/familyactivityfx.aspx?activityid=" + bean.getAid() + "&user_name=";
            webview.loadUrl(url);
            type = STOP;
        }
        setStatus();
    }

    private void setStatus() {
        // The right title button reads 引用 (quote) for HISTORY and 分享 (share) in every other mode.
        // HISTORY and STOP hide the bottom action text and remove its listener, and the other
        // modes relabel it as join, cancel or edit.
        switch (type) {
            case 0: //引用
                rightTxt.setText("引用");
                rightLL.setOnClickListener(this);
                applyText.setVisibility(View.GONE);
                applyText.setOnClickListener(null);
                break;
            case APPLY:
                rightTxt.setText("分享");
                rightLL.setOnClickListener(this);
                applyText.setText("报名");
                applyText.setOnClickListener(this);
                break;
            case APPLY_OK:
                rightTxt.setText("分享");
                rightLL.setOnClickListener(this);
                applyText.setText("取消参与");
                applyText.setOnClickListener(this);
                break;
            case EDIT:
                rightTxt.setText("分享");
                rightLL.setOnClickListener(this);
                applyText.setText("编辑");
                applyText.setOnClickListener(this);
                break;
            case STOP:
                rightTxt.setText("分享");
                rightLL.setOnClickListener(this);
                applyText.setVisibility(View.GONE);
                applyText.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        // Sends the join request for this activity with the user's account name and nickname, and
        // empty tel and sign fields. The reply comes back on handler with what 0.
        Map<String, String> map = new HashMap<String, String>();
        map.put("activityid", "" + bean.getAid());
        map.put("user_name", "" + userBean.getUser_name());
        map.put("username", userBean.getNick_name());
        map.put("usertel", "");
        map.put("sign", "");
        HttpUtil.getData("family_activity_sign_join", this,handler, 0, map,true );
    }

    /**
     * Sends the cancel-participation request and uses the same handler code 0 as the join request.
     */
    private void loadDataExit() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("activityid", "" + bean.getAid());
        map.put("user_name", "" + userBean.getUser_name());
        map.put("sign", "");
        HttpUtil.getData("family_activity_sign_cancel", this,handler, 0, map,true );
    }


    @Override
    public boolean handleMessage(Message message) {
        // A reply to either the join or the cancel request closes this screen without reading the
        // response.
        finish();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs this activity result to finish the share flow started in onClick.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Logs.w("share reback");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clan_act_details_apply_text:
                // The bottom text reacts by mode. APPLY joins and APPLY_OK cancels. EDIT opens
                // CreateActActivity with the bean and flag "edit". HISTORY and STOP have no
                // listener, so they never reach this switch.
                switch(type) {
                    case APPLY:
                        loadData();
                        break;
                    case APPLY_OK:
                        loadDataExit();
                        break;
                    case EDIT:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean",bean);
                        bundle.putString("flag","edit");
                        Go(CreateActActivity.class,bundle,false);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.title_right_ll:
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                // In HISTORY mode the right button copies the past activity into CreateActActivity
                // as a template, using flag "history". Every other mode shares the activity's
                // title, description, image and the shareUrl built in onResume.
                switch(type) {
                    case HISTORY: //历史引用
                        bundle.putString("flag","history");
                        Go(CreateActActivity.class,bundle,false);
                        break;
                    default : //分享
                        share = new ShareUtil(mContext);
                        shareBean = new ShareBean();
                        shareBean.setTitle(bean.getAtitle());
                        shareBean.setContent(bean.getAother());
                        shareBean.setPicUrl(bean.getAimg());
                        shareBean.setShareUrl(shareUrl);
                        share.shareApp(shareBean);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
