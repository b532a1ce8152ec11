/*
 * Hosts two child pages, a tree page and a photo page, in one container and switches between them
 * with a two-tab bar. The title bar's left area closes the host activity and its right area opens
 * a share panel. onCreateView either creates both children or, on restore, looks up the ones the
 * fragment manager kept, and only then calls initView, whose tab listener indexes mFragments by
 * tab position. Share outcomes come back through umShareListener, which turns them into toasts
 * labelled by getName.
 */
package com.ixsalin.genzong.ui.genealogy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.common.me.yokeyword.fragmentation.SupportFragment;
import com.ixsalin.genzong.widget.GenealogyBar;
import com.ixsalin.genzong.widget.GenealogyBarTab;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.List;

/**
 * 家谱 / 族谱 标签页
 */

public class GenealogyFragment extends BaseFragment {
    /**
     * Tab positions double as indexes into mFragments, so the tabs added in initView must stay in
     * the same order as these constants.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    private static final int REQ_MSG = 10;
    private SupportFragment[] mFragments = new SupportFragment[2];
    private GenealogyBar bar;
    private View mContentView;
    private List<OnlineClient> onlineClients;

    public static GenealogyFragment newInstance() {
        Bundle args = new Bundle();
        GenealogyFragment fragment = new GenealogyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_genealogy, container, false);
        // A null state means a fresh start. On restore the fragment manager has already re-created
        // the children, and making new ones here would add duplicates.
        if (savedInstanceState == null) {
            mFragments[FIRST] = TreeFragment.newInstance();
            mFragments[SECOND] = PhotoFragment.newInstance();

            // Adds both children to the tab container at once and shows the one at index FIRST, so
            // later tab switches only toggle visibility instead of replacing fragments.
            loadMultipleRootFragment(R.id.genealogy_tab_container, FIRST, mFragments[FIRST], mFragments[SECOND]);
        } else {
            // 恢复时取回已存在的子Fragment引用
            mFragments[FIRST] = findChildFragment(TreeFragment.class);
            mFragments[SECOND] = findChildFragment(PhotoFragment.class);
        }
        // Must follow the branch above, because the tab listener installed by initView reads
        // mFragments, which is only filled at this point.
        initView(mContentView);

        return mContentView;
    }

    private void initView(View mContentView) {
        bar = (GenealogyBar) mContentView.findViewById(R.id.genealogy_bar);
        bar.addItem(new GenealogyBarTab(_mActivity, "家谱"))
                .addItem(new GenealogyBarTab(_mActivity, "族谱"));

        bar.setOnTabSelectedListener(new GenealogyBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Shows the newly chosen child and hides the old one. For example, going from tab
                // 0 to tab 1 shows mFragments[1], the PhotoFragment, and hides mFragments[0].
                showHideFragment(mFragments[position], mFragments[prePosition]);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {


            }
        });
        // getViews uses the mContentView field, set in onCreateView before initView runs, not the
        // parameter of the same name.
        getViews();
    }

    protected void getViews() {
        rightTxt = (TextView) mContentView.findViewById(R.id.text_right);
        leftTxt = (TextView) mContentView.findViewById(R.id.text_left);
        rightLL = (LinearLayout) mContentView.findViewById(R.id.title_right_ll);
        leftLL = (LinearLayout) mContentView.findViewById(R.id.title_left_ll);

        // The title texts carry their icons as backgrounds, while the clickable areas are the
        // surrounding layouts, and both of those route to onClick below.
        leftTxt.setBackgroundResource(R.mipmap.mine_back);
        leftLL.setOnClickListener(this);

        rightTxt.setBackgroundResource(R.mipmap.icon_news_share);
        rightLL.setOnClickListener(this);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initObj() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    protected LinearLayout leftLL;
    protected TextView leftTxt;
    protected TextView titleTxt;
    protected TextView rightTxt;
    protected LinearLayout rightLL;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_ll:
                // Finishes the whole host activity rather than leaving only this fragment.
                getActivity().finish();
                break;
            case R.id.title_right_ll:
                shareApp(getActivity());
                break;
        }

    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            // The favorite target gets a "saved" message, and every other platform gets the
            // "shared" one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, getName(platform) + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, getName(platform) + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, getName(platform) + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The failure toast is shown either way, and the throwable is only logged when one is
            // given.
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
     * The share board offers five targets. The share itself happens after the user picks one, and
     * its outcome arrives later at umShareListener.
     */
    private void shareApp(Activity context) {
        new ShareAction(context)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)

                .open();
    }

    /**
     * 分享平台名称
     */
    private String getName(SHARE_MEDIA platform) {
        String name = "";
        // Matches on the enum constant's name. Any constant not listed, such as WEIXIN_FAVORITE,
        // keeps the initial value, so the toast text starts straight with its message.
        switch (platform.name()) {
            case "SINA": {
                name = "新浪";
                break;
            }
            case "WEIXIN": {
                name = "微信";
                break;
            }
            case "WEIXIN_CIRCLE": {
                name = "朋友圈";
                break;
            }
            case "QQ": {
                name = "QQ";
                break;
            }
            case "QZONE": {
                name = "QQ空间";
                break;
            }
            default:
                break;
        }
        return name;
    }
}
