/*
 * Shows a family tree in a JavaScript-enabled WebView above a bottom bar with data, add, delete
 * and invite buttons. The page's JavaScript alerts act as the signal back to native code: each
 * alert resets dataFlag and personFlag to false, then showBar restyles the bar from those two
 * flags. The flags also decide whether the delete and invite buttons keep a click listener. Clicks
 * go through onClick, which opens the details or add-person screen or shows a delete confirmation.
 * A share listener turns share results into toasts, using getName for the platform label.
 */
package com.ixsalin.genzong.ui.genealogy.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.ui.genealogy.PersonalDetailsActivity;
import com.ixsalin.genzong.ui.genealogy.TreeAddPersonActivity;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.CustomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 族谱
 */
public class TreeFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; initViews looks up every bar button and the WebView
     * inside it, so it must be set before initViews runs.
     */
    private View mContentView;
    private RelativeLayout genealogyTreeFragment;
    private LinearLayout genealogyBottomBarLl;
    private TextView genealogyDataText;
    private TextView genealogyAddText;
    private TextView genealogyDelText;
    private TextView genealogyInviteText;
    private WebView genealogyTreeWebview;

    /**
     * When true, the data button reads 查看资料 and the invite button is greyed and loses its
     * listener; when false, the button reads 编辑资料 and invite is active. personFlag alone decides
     * whether delete is active.
     */
    private Boolean dataFlag = false;
    private Boolean personFlag = false;


    /**
     * Returns a fragment with an empty argument bundle; nothing here reads from it.
     */
    public static TreeFragment newInstance() {
        Bundle args = new Bundle();
        TreeFragment fragment = new TreeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root attributes are not resolved against a
        // container.
        mContentView = inflater.inflate(R.layout.fragment_tree, null);
        initNoTitle();
        return mContentView;
    }

    @Override
    protected void initViews() {
        genealogyTreeFragment = (RelativeLayout) mContentView.findViewById(R.id.genealogy_tree_fragment);
        genealogyBottomBarLl = (LinearLayout) mContentView.findViewById(R.id.genealogy_bottom_bar_ll);
        genealogyDataText = (TextView) mContentView.findViewById(R.id.genealogy_data_text);
        genealogyAddText = (TextView) mContentView.findViewById(R.id.genealogy_add_text);
        genealogyDelText = (TextView) mContentView.findViewById(R.id.genealogy_del_text);
        genealogyInviteText = (TextView) mContentView.findViewById(R.id.genealogy_invite_text);
        genealogyTreeWebview = (WebView) mContentView.findViewById(R.id.genealogy_tree_webview);
    }

    @Override
    protected void initObj() {
        genealogyDataText.setOnClickListener(this);
        genealogyAddText.setOnClickListener(this);
        genealogyInviteText.setOnClickListener(this);
        // JavaScript must be on for the page script to run and raise the alerts that drive the
        // bar.
        WebSettings webSettings = genealogyTreeWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        genealogyTreeWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logs.w("onJsAlert message = " + message);
                dataFlag = false;
                personFlag = false;
                showBar();
                result.confirm();
                return true;
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message message) {
        // Whatever the message holds, it always returns false.
        if (message.obj != null) {
            switch (message.what) {
                default:
                    break;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.genealogy_data_text:
                Logs.w("资料");
                Bundle bundle = new Bundle();
                Go(PersonalDetailsActivity.class, false);
                break;
            case R.id.genealogy_add_text:
                Logs.w("添加");
                bundle = new Bundle();
                // Opens the add-person screen with a Relation value of 0.
                bundle.putInt("Relation", 0);
                Go(TreeAddPersonActivity.class, bundle, false);
                break;
            case R.id.genealogy_del_text:
                Logs.w("删除");
                // Non-cancelable confirmation dialog, so the user must tap a button. The positive
                // button carries the 取消 label and only dismisses. The negative button carries 确认
                // and calls loadDelPerson after dismissing.
                new CustomDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("亲属删除后将无法恢复\n确认要删除此亲属吗？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loadDelPerson();
                            }
                        })
                        .setCancelable(false)
                        .show();

                break;
            case R.id.genealogy_invite_text:
                Logs.w("邀请");

                break;
            default:
                break;
        }
    }

    /**
     * Redraws all three stateful buttons from the current flags. Each helper reads the flags on
     * its own, so their order does not matter.
     */
    private void showBar() {
        showData();
        delPerson();
        inviteKinsfolk();
    }

    private void showData() {
        Drawable drawable;
        if (dataFlag) {
            drawable = getResources().getDrawable(R.mipmap.genealogy_look_data);
            genealogyDataText.setText("查看资料");
        } else {
            drawable = getResources().getDrawable(R.mipmap.genealogy_data_press);
            genealogyDataText.setText("编辑资料");
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to the drawable's minimum size first. The same step appears in each bar helper.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genealogyDataText.setCompoundDrawables(null, drawable, null, null);
    }

    private void delPerson() {
        Drawable drawable;
        // Delete is highlighted and clickable only when personFlag is true; otherwise it turns
        // grey and its listener is cleared, so taps do nothing.
        if (personFlag) {
            drawable = getResources().getDrawable(R.mipmap.genealogy_del_press);
            genealogyDelText.setTextColor(getResources().getColor(R.color.main));
            genealogyDelText.setOnClickListener(this);
        } else {
            drawable = getResources().getDrawable(R.mipmap.genealogy_del_normal);
            genealogyDelText.setTextColor(getResources().getColor(R.color.gray_text));
            genealogyDelText.setOnClickListener(null);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genealogyDelText.setCompoundDrawables(null, drawable, null, null);
    }

    private void inviteKinsfolk() {
        Drawable drawable;
        // The state is the inverse of dataFlag. For example, after an alert both flags are false:
        // data shows 编辑资料, delete is grey and unclickable, and invite is highlighted and
        // clickable.
        if (dataFlag) {
            drawable = getResources().getDrawable(R.mipmap.genealogy_invite_ormal);
            genealogyInviteText.setTextColor(getResources().getColor(R.color.gray_text));
            genealogyInviteText.setOnClickListener(null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.genealogy_invite_press);
            genealogyInviteText.setTextColor(getResources().getColor(R.color.main));
            genealogyInviteText.setOnClickListener(this);

        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genealogyInviteText.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Builds request parameters keyed by the current userBean's user name.
     */
    private void loadDelPerson() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("sign","");
    }

    /**
     * Shows a toast for each share outcome. WEIXIN_FAVORITE gets the 收藏 wording on success and
     * every other platform gets 分享; errors also log the throwable's message when one is present.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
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
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, getName(platform) + "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Opens the share panel listing five platforms, with results reported to umShareListener.
     */
    private void shareApp(Activity context) {
        new ShareAction(context)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener).open();
    }

    /**
     * Maps the enum constant's name to a display label. For example, QZONE gives QQ空间. Any
     * unlisted platform, such as WEIXIN_FAVORITE, gets an empty label, so its toast shows only the
     * message text.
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
            default:
                break;
        }
        return name;
    }
}
