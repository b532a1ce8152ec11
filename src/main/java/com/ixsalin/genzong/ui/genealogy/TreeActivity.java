/*
 * Shows a family tree web page for the cached account and turns the person the page selects into
 * actions on a bottom bar. The page is loaded in a WebView each time the activity resumes, with
 * its address built from the TreeBean that initObj reads from ACache. When the user picks a
 * person, the page sends that person as JSON through a JavaScript alert, and the code parses it
 * into webBean. showBar then derives three flags from webBean and the account, and uses them to
 * restyle and enable the view, delete and invite buttons. Clicks open detail, edit or add screens
 * carrying webBean, share links, or send requests whose replies return through handleMessage,
 * sorted by what-code.
 */
package com.ixsalin.genzong.ui.genealogy;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.bean.genealogy.ShareBean;
import com.ixsalin.genzong.bean.genealogy.TreeBean;
import com.ixsalin.genzong.bean.genealogy.WebBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.ui.ancestor.CreateHouseActivity;
import com.ixsalin.genzong.ui.ancestor.DeadTombstoneActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.ShareUtil;
import com.ixsalin.genzong.widget.CustomDialog;
import com.ixsalin.genzong.widget.popup.DelPersonalPopupWindow;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类 描 述:    家谱界面
 */

public class TreeActivity extends BaseActivity {

    /**
     * Root container of the layout; the delete popup is anchored to the activity_tree view, not to
     * this one.
     */
    private RelativeLayout genealogyTreeFragment;
    private TextView genealogyDataText;
    private TextView genealogyAddText;
    private TextView genealogyDelText;
    private TextView genealogyInviteText;
    private LinearLayout genealogyBottomBarLl;
    private WebView genealogyTreeWebview;

    /**
     * The person currently selected in the tree. Each resume resets it to the account's own node,
     * and each page alert replaces it; every button reads it.
     */
    private WebBean webBean;//家谱树
    /**
     * Account and tree ids from the cache, used to build every tree URL and request; onResume and
     * showBar read it without a null check.
     */
    private TreeBean bean;//账户数据
    /**
     * These three flags are written only by showBar, so they always describe the current webBean.
     */
    private Boolean dataFlag = false;//资料
    private Boolean uliveFlag = true;//user_live
    private Boolean personFlag = false;//是否为本人
    private ShareUtil share;//第三方分享
    private ShareBean shareBean;//分享数据的bean
    private List<MemorialPersonBean> list = new ArrayList<MemorialPersonBean>();
    /**
     * Replaced by the reply to the gid lookup (what 2) before it is passed on to the next screen.
     */
    private MemorialPersonBean memorialPersonBean = new MemorialPersonBean();

    /**
     * Offers the two delete options; its item clicks go to itemsOnClick.
     */
    private DelPersonalPopupWindow popupWindow;//popupWindow

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree);
        // init comes from BaseActivity; the views must exist before initObj attaches listeners to
        // them.
        init();
    }

    @Override
    protected void initViews() {
        genealogyTreeFragment = (RelativeLayout) findViewById(R.id.genealogy_tree_fragment);
        genealogyBottomBarLl = (LinearLayout) findViewById(R.id.genealogy_bottom_bar_ll);
        genealogyDataText = (TextView) findViewById(R.id.genealogy_data_text);
        genealogyAddText = (TextView) findViewById(R.id.genealogy_add_text);
        genealogyDelText = (TextView) findViewById(R.id.genealogy_del_text);
        genealogyInviteText = (TextView) findViewById(R.id.genealogy_invite_text);
        genealogyTreeWebview = (WebView) findViewById(R.id.genealogy_tree_webview);
    }

    /**
     * 初始化对象
     */
    @Override
    protected void initObj() {
        titleTxt.setText("家谱");
        // The tree screen depends on an earlier screen having cached a TreeBean under this key.
        bean = (TreeBean) ACache.get(this).getAsObject("TreeBean");
//-------------------------------------------
        rightTxt.setBackgroundResource(R.mipmap.icon_news_share);
        // The right title button shares the tree; the other four are bottom-bar actions, and
        // showBar later re-sets or clears the delete and invite listeners.
        rightLL.setOnClickListener(this);
        genealogyDataText.setOnClickListener(this);
        genealogyAddText.setOnClickListener(this);
        genealogyInviteText.setOnClickListener(this);
        genealogyDelText.setOnClickListener(this);
//-------------------------------------------
        popupWindow = new DelPersonalPopupWindow(mContext, itemsOnClick);
//-------------------------------------------
        WebSettings webSettings = genealogyTreeWebview.getSettings();// WebView加载页面优化
        /* 启用支持javascript */
        webSettings.setJavaScriptEnabled(true);
        /* 支持缩放 */
        webSettings.setBuiltInZoomControls(true);
        /* 支持缩放 */
        webSettings.setSupportZoom(true);
        //将图片调整到自适应屏幕
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //隐藏webview缩放按钮
        genealogyTreeWebview.getSettings().setDisplayZoomControls(false);
        // 页面通过 alert 传回所选人物的数据
        genealogyTreeWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The page encodes the chosen person as a JSON string in the alert text, so the
                // alert is never shown to the user.
                Logs.w("onJsAlert message = " + message);
                webBean = JSON.parseObject(message, WebBean.class);
                showBar();
                // Confirming the result lets the page's alert call return, and returning true
                // tells the WebView the alert was handled, so no native dialog appears.
                result.confirm();
                return true;
            }
        });
//-------------------------------------------
        share = new ShareUtil(mContext);
    }

    /**
     * Nothing to fetch up front; the tree comes from the web page loaded in onResume.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Going back to the account's own node on each resume keeps the buttons matching the page,
        // which opens centred on that node.
        webBean = new WebBean(bean);
        showBar();
        // The fragment after '#' repeats the account gid; for gid 12 the URL ends in
        // "&mygid=12#12". The page may use it to focus that node.
        String treeUrl = AppNetConfig.BASE_URL + "api/mobile/familytree.aspx?treestr="
                + bean.getTreeid() + "&mygid=" + bean.getGid() + "#" + bean.getGid();
        // On returning from an edit screen the URL is unchanged, so reload refetches the tree
        // instead of pushing a duplicate load.
        if (treeUrl.equals(genealogyTreeWebview.getUrl())) {
            genealogyTreeWebview.reload();
        } else {
            genealogyTreeWebview.loadUrl(treeUrl);
        }
    }

    /**
     * 接受数据
     *
     * @param msg
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Replies with a null body are ignored for every what-code.
        if (msg.obj != null) {
            switch (msg.what) {
                // Reply to a delete request (loadDelPerson sends what 0).
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Only replies carrying code 165 or 162 redraw the tree; others are
                        // dropped without a message.
                        if (jsonObject.has("code") && (jsonObject.getInt("code") == 165 || jsonObject.getInt("code") == 162)) {//刷新页面
                            CustomToast.showToast(mContext,jsonObject.getString("message"));
                            // This load leaves out the '#gid' fragment, so the next onResume sees
                            // a different URL and uses loadUrl rather than reload.
                            genealogyTreeWebview.loadUrl(AppNetConfig.BASE_URL + "api/mobile/familytree.aspx?treestr="
                                    + bean.getTreeid() + "&mygid=" + bean.getGid());
                            // The deleted person may have been the selection, so the bar goes back
                            // to the account's own node.
                            webBean = new WebBean(bean);
                            showBar();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to loadGid, sent when the invite button is in its "故人居" state.
                case 2:
                    if (msg.obj != null) {
                        try {
                            JSONObject mJob = new JSONObject(msg.obj.toString());
                            // The person record sits as a JSON string under "table" in the reply.
                            memorialPersonBean = JSON.parseObject(mJob.getString("table"), MemorialPersonBean.class);
                            // An mpid of -1 means no memorial exists yet for this gid, so a
                            // logged-in user is sent to create one for the selected person.
                            if (memorialPersonBean.getMpid() == -1) {//跳转创建
                                if (userBean != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "createTree");
                                    bundle.putString("gid", "" + webBean.getGid());
                                    Go(CreateHouseActivity.class, bundle, false);
                                } else {
                                    CustomToast.showToast(mContext, "请登录");
                                }
                            } else {
                                // An existing memorial opens its tombstone page, with the "tree"
                                // flag naming this screen as the caller.
                                Bundle bundle = new Bundle();
                                bundle.putString("Flag", "tree");
                                bundle.putSerializable("MemorialPersonBean", memorialPersonBean);
                                Go(DeadTombstoneActivity.class, bundle, false);
                            }

                        } catch (JSONException E) {
                            E.printStackTrace();
                        }
                    }
                default:
                    break;
            }
        }
        // Returning false leaves the message unconsumed for any other handling on the handler.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_ll://分享
                // The share link goes to the public tree page for the account's own tree,
                // whichever person is selected.
                shareBean = new ShareBean();
                shareBean.setTitle("我在根宗创建了家谱");
                shareBean.setContent(bean.getNick_name() + "的家谱树");
                shareBean.setShareUrl(AppNetConfig.BASE_URL + "api/mobile/familytreefx.aspx?treestr=" + bean.getTreeid() + "&" + "mygid=" + bean.getGid());
                share.shareApp(shareBean);
                break;
            case R.id.genealogy_data_text:
                // Other people's data can only be viewed; the account's own node opens the
                // add-person screen in edit mode (TYPE 1).
                if (!personFlag) {
                    Logs.w("查看资料");
                    Bundle bundle0 = new Bundle();
                    bundle0.putSerializable("WebBean", webBean);
                    Go(PersonalDetailsActivity.class, bundle0, false);
                } else {
                    Logs.w("编辑资料");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("WebBean", webBean);
                    bundle.putInt("Relation", 0);
                    bundle.putInt("TYPE", 1);
                    Go(TreeAddPersonActivity.class, bundle, false);
                }
                break;
            case R.id.genealogy_add_text://添加亲属
                Logs.w("添加亲属");
                // TYPE 0 opens the add-person screen in add mode, with the selected person as the
                // relative being added to.
                Bundle bundle = new Bundle();
                bundle.putSerializable("WebBean", webBean);
                bundle.putInt("Relation", 0);
                bundle.putInt("TYPE", 0);
                Go(TreeAddPersonActivity.class, bundle, false);
                break;
            case R.id.genealogy_del_text:
                Logs.w("删除");
                // Only reachable while the delete button has a listener, that is, when the
                // selected person is not the account's own node.
                popupWindow.showAtLocation((View) findViewById(R.id.activity_tree), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.genealogy_invite_text:
                // uliveFlag true makes this an invite share. False makes the button "故人居", which
                // looks up the memorial for the selected gid.
                if (uliveFlag) {
                    if (userBean == null) {
                        CustomToast.showToast(mContext, "请登录");
                        break;
                    }
                    Logs.w("邀请");
                    shareBean = new ShareBean();
                    shareBean.setTitle("我在根宗创建了家谱");
                    // userBean was checked above, so this branch has a logged-in user.
                    shareBean.setContent("加入" + userBean.getNick_name() + "的家谱，共同谱写家族故事");
                    // The invite link carries the selected person's ucode and the URL-encoded
                    // account nickname, so non-ASCII names stay valid in the query string.
                    shareBean.setShareUrl(Constants.inviteurl + "yqcode=" + webBean.getUcode() + "&" + "yqqy=" + Uri.encode(bean.getNick_name()));
                    share.shareApp(shareBean);
                } else {
                    loadGid();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.w("tree on Activity Result");
        // Forwards results to the share SDK so that third-party share screens can report back
        // through it.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 展示三个按钮
     */
    private void showBar() {
        // isHave feeds dataFlag, which greys out invites. isUlive decides between invite and
        // "故人居".
        dataFlag = webBean.isHave();
        // The selection counts as the account's own node when its gid equals the cached account
        // gid.
        personFlag = webBean.getGid() == bean.getGid() ? true : false;
        uliveFlag = webBean.isUlive();
        // Each helper restyles its own button; they share only the flags set just above.
        showData();
        delPerson();
        inviteKinsfolk();
    }
//--------------------------------------------------------------------------------------------------------------------

    /**
     * 查看或编辑资料
     */
    private void showData() {
        Drawable drawable;
        if (!personFlag) {//查看
            drawable = getResources().getDrawable(R.mipmap.genealogy_look_data);
            genealogyDataText.setText("查看资料");
        } else {//编辑
            drawable = getResources().getDrawable(R.mipmap.genealogy_data_press);
            genealogyDataText.setText("编辑资料");
        }
        // setCompoundDrawables uses the given bounds as they are, so bounds sized to the
        // drawable's minimum size must be set first or the icon is not drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genealogyDataText.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * 删除
     */
    private void delPerson() {
        Drawable drawable;
        // Only other people can be deleted: the button is coloured and clickable for them, and
        // grey with no listener for the account's own node.
        if (!personFlag) {//可以删除
            drawable = getResources().getDrawable(R.mipmap.genealogy_del_press);
            genealogyDelText.setTextColor(getResources().getColor(R.color.main));
            genealogyDelText.setOnClickListener(this);
        } else {//不能删除
            drawable = getResources().getDrawable(R.mipmap.genealogy_del_normal);
            genealogyDelText.setTextColor(getResources().getColor(R.color.gray_text));
            genealogyDelText.setOnClickListener(null);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genealogyDelText.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 亲属邀请
     */
    private void inviteKinsfolk() {
        Drawable drawable;
        // Three states: "故人居" when uliveFlag is false; grey and disabled invite when uliveFlag and
        // dataFlag are both true; active invite otherwise.
        if (!uliveFlag) {
            drawable = getResources().getDrawable(R.mipmap.invite_home_icon);
            genealogyInviteText.setTextColor(getResources().getColor(R.color.main));
            genealogyInviteText.setText("故人居");
            genealogyInviteText.setOnClickListener(this);
        } else {
            if (dataFlag) {
                drawable = getResources().getDrawable(R.mipmap.genealogy_invite_ormal);
                genealogyInviteText.setTextColor(getResources().getColor(R.color.gray_text));
                genealogyInviteText.setText("亲属邀请");
                genealogyInviteText.setOnClickListener(null);
            } else {
                drawable = getResources().getDrawable(R.mipmap.genealogy_invite_press);
                genealogyInviteText.setTextColor(getResources().getColor(R.color.main));
                genealogyInviteText.setText("亲属邀请");
                genealogyInviteText.setOnClickListener(this);
            }
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genealogyInviteText.setCompoundDrawables(null, drawable, null, null);
    }
//--------------------------------------------------------------------------------------------------------------------

    /**
     * 删除联网 彻底删除 familytree_user_delnode 删除 familytree_user_deluser
     *
     * @param url
     */
    private void loadDelPerson(String url) {
        // The request needs the user_name of a logged-in user, so without one only a toast is
        // shown.
        if (userBean == null) {
            CustomToast.showToast(mContext, "请登录");
            return;
        }
        // The same parameters serve both delete kinds; only the method name in url differs. The
        // reply comes back as what 0.
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("gid", "" + webBean.getGid());
        map.put("treeid", "" + bean.getTreeid());
        map.put("version", "");
        HttpUtil.getDataTree(url, mContext, handler, 0, map, true);
    }

    /**
     * 请求家谱分享数据
     */
    private void loadInvite() {
        // Unlike the other requests, this reads userBean with no null check; the reply would
        // arrive as what 1.
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("gid", "" + webBean.getGid());
        map.put("treeid", "" + bean.getTreeid());
        map.put("version", "");
        HttpUtil.getDataTree("familytree_fenxiang", mContext, handler, 1, map, true);
    }

    /**
     * 通过gid获取mpid
     */
    private void loadGid() {
        Map<String, String> map = new HashMap<>();
        // Sends an empty user_name when no one is logged in, so the lookup still runs;
        // handleMessage checks login again before offering to create a memorial.
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("gid", "" + webBean.getGid());
        map.put("sign", "");
        map.put("version", "");
        // The reply arrives in handleMessage as what 2.
        HttpUtil.getDataMemorial("memorial_person_gid", mContext, handler, 2, map, true);
    }

//--------------------------------------------------------------------------------------------------------------------

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is closed before either confirmation dialog opens.
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.popup_del_personal_message:
                    // The plain delete removes only this person (familytree_user_deluser). The
                    // deletion runs from the button set with setNegativeButton, labelled "确认".
                    new CustomDialog.Builder(mContext)
                            .setMessage("人物信息删除后将无法恢复是否确认删除")
                            .setPositiveButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            // The dialog closes before the request starts; the
                                            // tree is redrawn only when the reply reaches
                                            // handleMessage.
                                            loadDelPerson("familytree_user_deluser");
                                        }
                                    }).setCancelable(false).show();
                    break;
                case R.id.popup_thorough_del_personal_message:
                    // The full delete (familytree_user_delnode) also removes the person's
                    // children, and the message names the selected person from webBean.
                    new CustomDialog.Builder(mContext)
                            .setMessage("彻底删除后" + webBean.getName() + "的子女会一起被删除，是否删除")
                            .setPositiveButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            // Uses the same request path and reply handling as the
                                            // plain delete; only the method name differs.
                                            loadDelPerson("familytree_user_delnode");
                                        }
                                    }).setCancelable(false).show();
                default:
                    break;
            }
        }

    };


}
