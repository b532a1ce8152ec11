/*
 * Builds the home tab: it fetches home data from the server, fills the clan card, banner and goods
 * grid, and routes taps to other screens. loadData posts the "home_new_get" request with message
 * code 0, and handleMessage parses the JSON reply into family, banner and goods lists. Those lists
 * drive which layout is visible, the one-time banner setup and the adapter contents. A reload is
 * started each time the fragment becomes visible, and also when a local "NEW_MEMBER" broadcast
 * arrives; the receiver is registered in initObj and released in onDestroy. Taps that need a user
 * check the cached userBean and otherwise call MainActivity.logout and finish the host activity.
 */
package com.ixsalin.genzong.ui.main.fragment;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.main.GoodsAdapter;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.clan.ReportBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.bean.shopping.ShoppingBean;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.ui.clan.ClanDetailsMyActivity;
import com.ixsalin.genzong.ui.clan.ClanListActivity;
import com.ixsalin.genzong.ui.clan.ClanNoticeActivity;
import com.ixsalin.genzong.ui.clan.ClanUserListActivity;
import com.ixsalin.genzong.ui.clan.CreateClanActivity;
import com.ixsalin.genzong.ui.clan.hall.HallActivity;
import com.ixsalin.genzong.ui.clan.news.ClanArticleActivity;
import com.ixsalin.genzong.ui.clan.news.NewsDetailsActivity;
import com.ixsalin.genzong.ui.cyclopedia.SurnameCyclopediaActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.shopping.ShoppingActivity;
import com.ixsalin.genzong.ui.shopping.ShoppingDetailActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.GridViewForScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des:主Fragment
 */
public class HomePageFragment extends BaseMainFragment implements OnBannerClickListener, AdapterView.OnItemClickListener {
    private List<ShoppingBean> goodsList = null;    //数据源
    private List<ClanDetailsBean> clanDetailsBeanList = null;    //数据源
    private List<ReportBean> bannerList = null;    //数据源
    /**
     * Page number for the goods list. It starts at 1, so handleMessage takes the branch that
     * replaces the adapter items rather than appending.
     */
    private int pageIndex = 1;
    private int screenWidth = 0;
    /**
     * Taken from "acount" in the reply. Together with flag, it decides whether the banner is
     * built.
     */
    private int bannerCount = 0;    //banner集合数量
    private int goodsCount = 0;     //产品集合数量
    /**
     * Set once the banner has been built, so later reloads leave the running carousel and
     * bannerList unchanged.
     */
    private boolean flag = false;

    private TextView titleName, clanNameText, clanInfoText;
    private ImageView picImg;
    private Banner banner;
    private LinearLayout mineClanLayout, hotNewsLayout, clanEncyclopediaLayout, scrollLayout,
            clanNoticeLayout, clanMemberLayout, clanHallLayout, clanShareLayout, createClanLayout, searchClanArrow, searchClanLayout, clanShoppingLayout, storeLayout, noFamilyLayout;
    private FrameLayout haveFamilyLayout;

    private View noticeView, memberView;
    private GoodsAdapter<ShoppingBean> goodsAdapter;
    private GridViewForScrollView goodsGridView;

    private View mContentView;
    /**
     * First family from the last "familyinfo" reply. The clan card taps, the notice call and the
     * share link all read its id and flags.
     */
    private ClanDetailsBean bean = null;

    /**
     * Reports share results as toasts, naming the platform through getName. The favourite platform
     * gets a "collected" message and every other platform gets a "shared" message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // getName has no case for "WEIXIN_FAVORITE", so this toast starts with an empty name.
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

    private LocalBroadcastManager broadcastManager;
    /**
     * Any broadcast matching the filter set in initReceiver triggers a full home reload, which
     * refreshes the member and notice flags.
     */
    private BroadcastReceiver myReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. mContentView is kept because initViews looks up every view
        // through it.
        mContentView = inflater.inflate(R.layout.fragment_home_page, null);
        initNoTitle();
        return mContentView;
    }

    public static HomePageFragment newInstance() {
        // The bundle stays empty, so the fragment takes no arguments.
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取首页数据
     */
    @Override
    protected void loadData() {
        // Re-reads the cached user on every load, so the login checks in onClick and shareApp see
        // the latest login state.
        userBean = (UserBean) ACache.get(mContext).getAsObject("UserBean");

        Map<String, String> map = new HashMap<>();
        // A missing cached user is sent as an empty user name instead of skipping the request.
        map.put("user_name", userBean == null ? "" : userBean.getUser_name());
        map.put("sign", "");
        map.put("version", "");

        // Code 0 tags the reply, and handleMessage only acts on that code.
        HttpUtil.getData(mContext, AppNetConfig.URL, "home_new_get", map, handler, 0, false);
    }

    @Override
    protected void initViews() {
        haveFamilyLayout = mContentView.findViewById(R.id.have_family_layout);
        noFamilyLayout = mContentView.findViewById(R.id.no_family_layout);
        createClanLayout = mContentView.findViewById(R.id.create_clan_layout);
        searchClanArrow = mContentView.findViewById(R.id.search_clan_arrow);
        searchClanLayout = mContentView.findViewById(R.id.search_clan_layout);
        clanShoppingLayout = mContentView.findViewById(R.id.clan_shopping_layout);
        hotNewsLayout = mContentView.findViewById(R.id.hot_news_layout);
        clanEncyclopediaLayout = mContentView.findViewById(R.id.clan_encyclopedia_layout);
        mineClanLayout = mContentView.findViewById(R.id.mine_clan_layout);
        clanNoticeLayout = mContentView.findViewById(R.id.clan_notice_layout);
        clanMemberLayout = mContentView.findViewById(R.id.clan_member_layout);
        clanHallLayout = mContentView.findViewById(R.id.clan_hall_layout);
        clanShareLayout = mContentView.findViewById(R.id.clan_share_layout);
        scrollLayout = mContentView.findViewById(R.id.scroll_layout);
        storeLayout = mContentView.findViewById(R.id.store_layout);
        goodsGridView = mContentView.findViewById(R.id.goods_grid_view);
        titleName = mContentView.findViewById(R.id.title_name);
        clanNameText = mContentView.findViewById(R.id.clan_name_text);
        clanInfoText = mContentView.findViewById(R.id.clan_info_text);
        picImg = mContentView.findViewById(R.id.pic_img);
        banner = mContentView.findViewById(R.id.banner);

        noticeView = mContentView.findViewById(R.id.notice_view);
        memberView = mContentView.findViewById(R.id.member_view);

        // Fades in the scroll content once, when the views are bound.
        scrollLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_fade_in));
        goodsList = new ArrayList<>();
        // The adapter starts on the same empty list object that goodsList points to. handleMessage
        // later swaps in new lists through setItems.
        goodsAdapter = new GoodsAdapter<>(mContext, goodsList);
        goodsGridView.setAdapter(goodsAdapter);
        banner.isAutoPlay(true);
        // 设置banner样式
        banner.setBannerStyle(5);
        // 设置轮播间隔时间
        banner.setDelayTime(4000);

        // Banner height is two fifths of the screen width. For example, a 1080 px wide screen
        // gives a banner 1080 × 432 px.
        screenWidth = SystemUtil.getWidthPixels(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth * 2 / 5);
        banner.setLayoutParams(params);

        // The fragment handles clicks for all these layouts itself. onClick tells them apart by
        // view id.
        clanEncyclopediaLayout.setOnClickListener(this);
        hotNewsLayout.setOnClickListener(this);
        clanShoppingLayout.setOnClickListener(this);
        searchClanArrow.setOnClickListener(this);
        searchClanLayout.setOnClickListener(this);

        createClanLayout.setOnClickListener(this);
        mineClanLayout.setOnClickListener(this);
        clanNoticeLayout.setOnClickListener(this);
        clanMemberLayout.setOnClickListener(this);
        clanHallLayout.setOnClickListener(this);
        clanShareLayout.setOnClickListener(this);
        goodsGridView.setOnItemClickListener(this);
    }

    @Override
    protected void initObj() {
        // Makes the title focusable in touch mode, so it can hold focus. It reads titleName, so
        // initViews must run before this method.
        titleName.setFocusable(true);
        titleName.setFocusableInTouchMode(true);
        titleName.setText("首页");

        // Registering here pairs with the unregister in onDestroy.
        initReceiver();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // A null reply leaves every view and list as it was.
                if (message.obj != null) {
                    JSONObject object = JSON.parseObject(message.obj.toString());

                    // The three arrays are read from the "familyinfo", "atable" and "pable" keys.
                    // The counts for banners and goods come from "acount" and "pcount".
                    clanDetailsBeanList = JSON.parseArray(object.getString("familyinfo"), ClanDetailsBean.class);
                    List<ReportBean> newBannerList = JSON.parseArray(object.getString("atable"), ReportBean.class);
                    List<ShoppingBean> newGoodsList = JSON.parseArray(object.getString("pable"), ShoppingBean.class);
                    bannerCount = object.getIntValue("acount");
                    goodsCount = object.getIntValue("pcount");

                    // A non-empty family list shows the clan card. A null or empty list shows the
                    // create/search layout instead.
                    if (clanDetailsBeanList != null && clanDetailsBeanList.size() > 0) {
                        noFamilyLayout.setVisibility(View.GONE);
                        haveFamilyLayout.setVisibility(View.VISIBLE);
                    } else {
                        noFamilyLayout.setVisibility(View.VISIBLE);
                        haveFamilyLayout.setVisibility(View.GONE);
                    }

                    //当前登录用户所创建的家族相关数据
                    if (clanDetailsBeanList != null && clanDetailsBeanList.size() > 0) {
                        // Only the first family in the list is shown and used for the clan
                        // actions.
                        bean = clanDetailsBeanList.get(0);

                        clanNameText.setText(bean.getFamily_name());
                        // Builds text such as "已创建30天 | city+province", where the day count is the
                        // distance from now to the family's add_time converted to a timestamp.
                        clanInfoText.setText("已创建" + DateUtil.getDistanceDays(System.currentTimeMillis(), Long.parseLong(StringUtil.dateToTimestamp(bean.getAdd_time()))) + "天 | " + bean.getCity() + bean.getProvince());
                        ImageUtil.displayHead(picImg, AppNetConfig.BASE_URL + bean.getHead_img(), true);
                        // Flags equal to 1 show the unread markers on notice and member. Any other
                        // value hides them.
                        noticeView.setVisibility(bean.getNotice() == 1 ? View.VISIBLE : View.GONE);
                        memberView.setVisibility(bean.getMember() == 1 ? View.VISIBLE : View.GONE);
                    }

                    //banner数据相关
                    if (bannerCount != 0 && !flag) {
                        flag = true;
                        // bannerList is replaced only here. It therefore always matches the slides
                        // that OnBannerClick indexes into.
                        bannerList = newBannerList;
                        List<String> mList = new ArrayList<>();
                        for (int i = 0; i < bannerList.size(); i++) {
                            // Slide URLs and titles are built in the same order as bannerList, so
                            // slide i shows entry i.
                            mList.add(AppNetConfig.BASE_URL + bannerList.get(i).getImg_url());
                        }

                        List<String> mTitles = new ArrayList<>();
                        for (int i = 0; i < bannerList.size(); i++) {
                            mTitles.add(bannerList.get(i).getTitle());
                        }

                        banner.setImages(mList)
                                .setBannerTitles(mTitles)
                                .setImageLoader(new GlideImageLoader())
                                .setOnBannerClickListener(this)
                                .isAutoPlay(true)
                                .start();
                        banner.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_fade_in));
                    }

                    //熟客产品重载源
                    if (goodsCount != 0) {
                        // On the first page the fetched list replaces goodsList. On later pages it
                        // is appended to the adapter only.
                        if (pageIndex == 1) {
                            goodsList = newGoodsList;
                            goodsAdapter.setItems(goodsList);
                        } else {
                            goodsAdapter.addItems(newGoodsList);
                        }
                    }
                }
                break;
        }
        // Returns false for every message, including replies tagged 10 from loadDataNotice, which
        // match no case here.
        return false;
    }

    @Override
    public void onClick(View view) {
        // A fresh bundle is made for each tap. Only the branches that pass extras fill it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            //创建家族
            case R.id.create_clan_layout:
                //判断是否登录
                if (userBean != null) {
                    Go(CreateClanActivity.class, false);
                } else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;

            //搜索家族
            case R.id.search_clan_layout:
            // The search row and its arrow open the same clan list.
            case R.id.search_clan_arrow:
                Go(ClanListActivity.class, false);
                break;

            //家族详情
            case R.id.mine_clan_layout:
                //判断是否登录
                if (userBean != null) {
                    Go(ClanDetailsMyActivity.class, false);
                } else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;

            //家族通知
            case R.id.clan_notice_layout:
                //判断是否登录
                if (userBean != null) {
                    // When the unread flag is set, the server is told the notice was read (value
                    // 4) before the notice screen opens.
                    if (bean.getNotice() == 1) {
                        loadDataNotice(4);
                    }

                    bundle.putString("family_id", String.valueOf(bean.getId()));
                    // The admin value is passed along with the family id to the notice screen.
                    bundle.putInt("admin", bean.getAdmin());
                    Go(ClanNoticeActivity.class, bundle, false);
                } else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;

            //家族成员
            case R.id.clan_member_layout:
                //判断是否登录
                if (userBean != null) {
                    //是否已经阅读最新成员
                    if (bean.getMember() == 1) {
                        // Same pattern as notices, using value 5 for members. The whole family
                        // bean is then passed to the member list.
                        loadDataNotice(5);
                    }
                    bundle.putSerializable("ClanDetailsBean", bean);
                    Go(ClanUserListActivity.class, bundle, false);
                } else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;

            //宗祠
            case R.id.clan_hall_layout:
                //判断是否登录
                if (userBean != null) {
                    // The hall screen receives the current family bean as a Serializable extra.
                    bundle.putSerializable("ClanDetailsBean", bean);
                    Go(HallActivity.class, bundle, false);
                } else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;

            case R.id.clan_share_layout:
                if (userBean != null) {
                    // Sharing needs the user's nick name, family name and id, so it sits behind
                    // the login check.
                    shareApp(mContext);
                } else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;

            //百家姓
            case R.id.clan_encyclopedia_layout:
                Go(SurnameCyclopediaActivity.class, false);
                break;

            //宗亲热闻
            case R.id.hot_news_layout:
                bundle.putString("articleTitle", "宗亲活动");
                // The title and category id are passed as-is to the article list screen.
                bundle.putString("categoryId", "54");
                Go(ClanArticleActivity.class, bundle, false);
                break;

            //宗亲熟客
            case R.id.clan_shopping_layout:
                Go(ShoppingActivity.class, false);
                break;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logs.w("homePage onSupportVisible");
        // Reloads on every return to this tab, so the clan card and goods reflect changes made on
        // other screens.
        loadData();
        // banner is null until initViews binds it, hence the check here and in onSupportInvisible.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (banner != null) {
            // Stops the carousel while the tab is hidden. onSupportVisible restarts it.
            banner.stopAutoPlay();
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // Banner click positions are treated as 1-based here: position 1 opens bannerList index 0.
        // bannerList is set only when the banner images are set up, so a click reads the same
        // entries the slides were built from.
        ReportBean reportBean = bannerList.get(position - 1);
        Bundle bundle = new Bundle();
        // Each field is concatenated with "" so that a null value becomes the text "null" instead
        // of a null extra.
        bundle.putString("id", "" + reportBean.getId());
        bundle.putString("title", "" + reportBean.getTitle());
        bundle.putString("content", "" + reportBean.getZhaiyao());
        bundle.putString("url", "" + reportBean.getImg_url());
        Go(NewsDetailsActivity.class, bundle, false);
    }

    /**
     * 宗亲熟客
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes goodsList, which holds the list last handed to the adapter.
        bundle.putString("id", String.valueOf(goodsList.get(position).getId()));
        Go(ShoppingDetailActivity.class, bundle, false);

    }

    /**
     * Adapts the banner library's loader to ImageUtil. path is one of the URL strings built in
     * handleMessage, and each image is center-cropped.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageUtil.display(imageView, String.valueOf(path), ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * 家族信息更新标识
     */
    private void loadDataNotice(int notice) {
        // Reports a flag as read for the current family. The response comes back under message
        // code 10.
        Map<String, String> map = new HashMap<>();
        map.put("family_id", String.valueOf(bean.getId()));
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        // The caller passes 4 for notices or 5 for members. The value is sent as text.
        map.put("notice", "" + notice);
        map.put("sign", "");
        HttpUtil.getData("family_notice_over", mContext, handler, 10, map, false);
    }

    /**
     * 友盟分享三方
     */
    private void shareApp(Activity context) {
        // Offers Sina, QQ, Qzone, WeChat and WeChat Moments. The share result goes to
        // umShareListener.
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle((TextUtils.isEmpty(userBean.getNick_name()) ? "" : userBean.getNick_name()) + Constants.title + userBean.getFamily_name() + "宗亲")
                .withText(Constants.text)
                .withMedia(new UMImage(context, Constants.imageurl))
                .withTargetUrl(Constants.yqUrl + bean.getId() + "&u=" + (userBean != null ? userBean.getId() : ""))
                .setCallback(umShareListener)
                .open();
    }

    /**
     * Maps the platform enum name to a display name. Platforms not listed here return an empty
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

    /**
     * 初始化接收类
     */
    private void initReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter();
        // Only this action is received, and each one triggers loadData through myReceive.
        filter.addAction("com.ixsalin.genzong.NEW_MEMBER");
        //注册广播
        broadcastManager.registerReceiver(myReceive, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initReceiver, so broadcasts no longer reach this
        // destroyed fragment.
        broadcastManager.unregisterReceiver(myReceive);
    }

}
