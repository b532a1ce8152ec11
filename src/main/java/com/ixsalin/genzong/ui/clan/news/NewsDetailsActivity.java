/*
 * Shows one article in a WebView loaded from the article detail page by its id, lets a signed-in
 * user post a comment on it and shares it through the Umeng share panel. The article's id, title,
 * summary and image path arrive as extras, either from the article list or from start, which
 * builds them from a JSON string. onResume reloads the page each time. A posted comment goes to
 * comment_add, and its reply in handleMessage reloads the page at its comment section. A
 * JavaScript alert raised by the page opens CommentActivity. columnType is sent with new comments
 * and is also passed to CommentActivity.
 */
package com.ixsalin.genzong.ui.clan.news;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ArticleBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.ui.comment.CommentActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsActivity extends BaseActivity {

    private WebView detailsWebview;
    private ContainsEmojiEditText commentSendContextEdit;
    private TextView commentSendText;

    /**
     * Article id used in every page URL and sent as re_id with comments. It becomes "1" when the
     * extra is absent.
     */
    private String id;
    private String title;
    /**
     * Article summary used as the share text. It is shortened in place before sharing.
     */
    private String content;
    private String url;
    /**
     * Fixed column type sent with comments and passed to CommentActivity.
     */
    private String columnType = "1";

    /**
     * Parses an ArticleBean from the JSON string and builds the same four extras that the article
     * list sends. It also adds EXTRA_JPUSH as a marker extra before starting this screen.
     */
    public static void start(Context context, String json) {
        Intent intent = new Intent(context, NewsDetailsActivity.class);
        intent.putExtra("EXTRA_JPUSH", "EXTRA_JPUSH");
        ArticleBean bean = JSON.parseObject(json.toString(), ArticleBean.class);

        Bundle bundle = new Bundle();
        bundle.putString("id", "" + bean.getId());
        bundle.putString("title", "" + bean.getTitle());
        bundle.putString("content", "" + bean.getZhaiyao());
        bundle.putString("url", "" + bean.getImg_url());

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        init();

    }

    @Override
    protected void initViews() {
        detailsWebview = (WebView) findViewById(R.id.news_details_webview);
        commentSendContextEdit = (ContainsEmojiEditText) findViewById(R.id.comment_send_context_edit);
        commentSendText = (TextView) findViewById(R.id.comment_send_text);

    }

    @Override
    protected void initObj() {
        titleTxt.setText("咨讯详情");
        rightTxt.setBackgroundResource(R.mipmap.icon_news_share);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The two-argument getString returns "1" only when the id key is missing.
        id = bundle.getString("id", "1");
        title = bundle.getString("title");
        content = bundle.getString("content");
        url = bundle.getString("url");

        WebSettings webSettings = detailsWebview.getSettings();
        // JavaScript is enabled so the page can raise the alert and confirm dialogs handled below.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        detailsWebview.setWebChromeClient(new WebChromeClient() {

            // The page's alert carries the id of the comment to open
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logs.w("onJsAlert message = " + message);
                Bundle bundleId = new Bundle();
                bundleId.putString("CommentOneId", message);
                bundleId.putString("ColumnType", columnType);
                Go(CommentActivity.class, bundleId, false);

                // Confirming the result lets the page's pending alert call return. Returning true
                // stops the WebView from showing its own dialog.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logs.w("onJsConfirm message = " + message);
                // Every confirm dialog is answered as cancelled without being shown.
                result.cancel();
                return true;
            }
        });

        rightLL.setOnClickListener(this);
        // Signed-out users get a disabled field with a sign-in hint. The send button still
        // responds, and onClick handles that case.
        if(userBean==null){
            commentSendContextEdit.setEnabled(false);
            commentSendContextEdit.setHint("请登录后评论");
        }
        commentSendText.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the page is fetched again after coming back from
        // CommentActivity or after signing in. user_name is added only for a signed-in user.
        if (userBean != null) {
            detailsWebview.loadUrl(AppNetConfig.BASE_URL + "api/mobile/get_article_detail.aspx?i=" + id + "&user_name=" + userBean.getUser_name());
        } else {
            detailsWebview.loadUrl(AppNetConfig.BASE_URL + "api/mobile/get_article_detail.aspx?i=" + id);
        }

    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.obj != null) {
            switch (message.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        if (jsonObject.has("code")) {
                            // Only a reply with code 114 is acted on. Its message is shown as a
                            // toast, the page reloads, the field is cleared and the keyboard is
                            // closed.
                            if (jsonObject.getInt("code") == 114) {
                                CustomToast.showToast(mContext, jsonObject.getString("message"));
                                // The random j value, from 0 to 99, makes this URL differ from the
                                // previous load. The #comment fragment scrolls to the element with
                                // that id.
                                int j = new Random().nextInt(100);
                                detailsWebview.loadUrl(AppNetConfig.BASE_URL + "api/mobile/get_article_detail.aspx?i=" + id + "&user_name=" + userBean.getUser_name() + "&j=" + j + "#comment");
                                commentSendContextEdit.setText("");
                                closeInput();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_send_text:
                // Without a signed-in user, the send button logs out and closes this screen
                // instead of posting.
                if (userBean == null) {
                    MainActivity.logout(mContext, false);
                    finish();
                    return;
                }
                // Text made only of whitespace counts as empty.
                if (commentSendContextEdit.getText().toString().trim().length() > 0) {
                    sendData();
                } else {
                    CustomToast.showToast(mContext, "请添加评论内容再发送");
                }
                break;
            case R.id.title_right_ll:
                // A summary longer than 80 characters is cut to its first 79 plus "...", so a
                // 100-character summary becomes 82 characters. The field keeps the shortened value
                // for later shares.
                if (null != content && content.length() > 80) {
                    content = content.substring(0, 79) + "...";
                }
                shareApp(mContext);
                break;

        }
    }


    /**
     * Posts the trimmed comment for this article. The reply comes back to handleMessage with what
     * 0.
     */
    private void sendData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("re_id", id);
        map.put("columntype", columnType);
        map.put("contents", commentSendContextEdit.getText().toString().trim());
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(
                "comment_add",
                this,
                handler,
                0,
                map,
                true
        );
    }

    /**
     * Opens the share panel with five platforms. It passes the title, the shortened summary, the
     * article image at BASE_URL plus url, and a link to the share version of the detail page.
     */
    private void shareApp(Activity context) {
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(title)
                .withText(content)
                .withMedia(new UMImage(context, AppNetConfig.BASE_URL + url))
                .withTargetUrl(AppNetConfig.BASE_URL + "api/mobile/get_article_detailfx.aspx?i=" + id)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * Reports each share outcome as a toast, using the platform label from getName.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);

            // WEIXIN_FAVORITE gets a "saved" message instead of a "shared" one. getName has no
            // label for it, so that toast starts with an empty name.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, getName(platform) + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, getName(platform) + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, getName(platform) + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, getName(platform) + "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 友盟校验
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI, which needs it to complete shares that return through
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.utils.Log.d("result", "onActivityResult");
    }


    /**
     * Maps a platform's enum name to its display label. Any platform not listed yields an empty
     * string.
     */
    private String getName(SHARE_MEDIA platform) {
        String name = "";
        switch (platform.name()) {
            case "WEIXIN":
                name = "微信";
                break;
            case "WEIXIN_CIRCLE":
                name = "朋友圈";
                break;
            case "QQ":
                name = "QQ";
                break;
            case "QZONE":
                name = "QQ空间";
                break;
            case "SINA":
                name = "新浪";
                break;

        }
        return name;
    }

    private void closeInput() {
        InputMethodManager imm = (InputMethodManager) commentSendContextEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active, using the comment field's window
        // token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(commentSendContextEdit.getWindowToken(), 0);
        }
    }
}
