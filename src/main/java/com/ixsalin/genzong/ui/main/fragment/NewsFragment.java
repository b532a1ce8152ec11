/*
 * Shows the news tab: an auto-playing image banner above an article list, plus four buttons that
 * open article category lists. initViews binds the views, sizes the banner and wires listeners.
 * initObj sets the title and calls loadData, which sends one request tagged 0. handleMessage case
 * 0 fills bannerList from "ttable" and gives the banner its image URLs and titles, then fills the
 * article list from "rtable". Banner, slider and list taps all open NewsDetailsActivity with the
 * same id, title, content and url extras.
 */
package com.ixsalin.genzong.ui.main.fragment;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.ClanArticleAdapter;
import com.ixsalin.genzong.bean.clan.ArticleBean;
import com.ixsalin.genzong.bean.clan.ReportBean;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.ui.clan.news.ClanArticleActivity;
import com.ixsalin.genzong.ui.clan.news.NewsDetailsActivity;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.SystemUtil;
import com.ixsalin.genzong.widget.ListViewForScrollView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The slider and page-change callbacks come from the daimajia slider library. Only the slider
 * click does anything here.
 */
public class NewsFragment extends BaseMainFragment implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener,
        AdapterView.OnItemClickListener, OnBannerClickListener {
    private static final String TAG = NewsFragment.class.getSimpleName();

    private View mContentView;
    private TextView titleName;
    private Button clanActButton,clanFriendshipButton,findClanButton,clanAncestralHallButton;
    private Banner banner;
    private int screenWidth;
    private boolean isrefresh=true;
    private List<ArticleBean> list;
    /**
     * Replaced as a whole on each reply. OnBannerClick and onSliderClick index into it.
     */
    private List<ReportBean> bannerList;
    private ClanArticleAdapter adapter;
    private ListViewForScrollView mainListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_news, null);
        super.initNoTitle();
        return mContentView;
    }

    public static NewsFragment newInstance() {
        Bundle args = new Bundle();
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void loadData() {
        Constants.IS_FIRST_LOAD = false;
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", "");
        // The request carries only a sign parameter, and its reply arrives as what 0.
        HttpUtil.getData("home_article_get", mContext, handler, 0, map, false);
    }

    @Override
    protected void initViews() {
        banner = (Banner) mContentView.findViewById(R.id.banner);
        // Turns on autoplay with banner style 5 and 4000 ms between pages.
        banner.isAutoPlay(true);
        banner.setBannerStyle(5);
        banner.setDelayTime(4000);
        mainListView = (ListViewForScrollView) mContentView.findViewById(R.id.main_list);
        clanActButton=(Button) mContentView.findViewById(R.id.clan_act_button);
        clanFriendshipButton=(Button) mContentView.findViewById(R.id.clan_friendship_button);
        findClanButton=(Button) mContentView.findViewById(R.id.find_clan_button);
        clanAncestralHallButton=(Button) mContentView.findViewById(R.id.clan_ancestral_hall_button);
        titleName=(TextView) mContentView.findViewById(R.id.title_name);
        screenWidth= SystemUtil.getWidthPixels(mContext);
        // The banner fills the screen width and is three fifths as tall, using integer math: a
        // 1080 px screen gives 1080 by 648.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(screenWidth,screenWidth*3/5);
        banner.setLayoutParams(layoutParams);
        // Both lists start empty and are replaced when the reply is parsed.
        list = new ArrayList<>();
        bannerList = new ArrayList<>();
        mainListView.setFocusable(false);
        mainListView.setFocusableInTouchMode(false);
        clanActButton.setOnClickListener(this);
        clanFriendshipButton.setOnClickListener(this);
        findClanButton.setOnClickListener(this);
        clanAncestralHallButton.setOnClickListener(this);
        mainListView.setOnItemClickListener(this);
    }

    @Override
    protected void initObj() {
        titleName.setText("资讯");
        // Data is fetched only when the fragment is set up, not each time it becomes visible.
        loadData();
    }

    /**
     * 轮播图
     */
    @Override
    public void OnBannerClick(int position) {
        // The position is shifted down by one before indexing, so position 1 opens bannerList
        // entry 0. Each field is joined to "", so a null value becomes the text "null".
        ReportBean b = bannerList.get(position-1);
        Bundle bundle = new Bundle();
        bundle.putString("id",""+b.getId());
        bundle.putString("title",""+b.getTitle());
        bundle.putString("content",""+b.getZhaiyao());
        bundle.putString("url",""+b.getImg_url());
        Go(NewsDetailsActivity.class, bundle, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    JSONObject obj = JSON.parseObject(msg.obj.toString());
                    /*轮播图相关接口*/
                    bannerList=JSON.parseArray(obj.getString("ttable"),ReportBean.class);
                    List<String> mList = new ArrayList<>();
                    for(int i=0;i<bannerList.size();i++){
                        mList.add(AppNetConfig.BASE_URL+bannerList.get(i).getImg_url());
                    }
                    List<String> mTitles = new ArrayList<>();
                    for(int i=0;i<bannerList.size();i++){
                        mTitles.add(bannerList.get(i).getTitle());
                    }
                    /*设置图片集合*/
                    banner.setImages(mList)
                            .setBannerTitles(mTitles)
                            /*设置图片加载器*/
                            .setImageLoader(new GlideImageLoader())
                            .setOnBannerClickListener(this)
                            .isAutoPlay(true)
                            .start();
                    // Autoplay is stopped right after start, so the banner stays still until the
                    // next onSupportVisible restarts it.
                    banner.stopAutoPlay();
                    // A new adapter is built for each reply, which drops the earlier article list.
                    list = JSON.parseArray(obj.getString("rtable"), ArticleBean.class);
                    adapter=new ClanArticleAdapter(mContext,list,null);
                    mainListView.setAdapter(adapter);
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Each button opens ClanArticleActivity with a display title and a category id passed
            // as a string.
            case R.id.clan_act_button:
                bundle.putString("articleTitle","宗亲活动");
                bundle.putString("categoryId","54");
                Go(ClanArticleActivity.class, bundle, false);
                break;
            case R.id.clan_friendship_button:
                bundle.putString("articleTitle","宗亲联谊");
                bundle.putString("categoryId","53");
                Go(ClanArticleActivity.class, bundle, false);
                break;
            case R.id.find_clan_button:
                bundle.putString("articleTitle","寻根问宗");
                bundle.putString("categoryId","55");
                Go(ClanArticleActivity.class, bundle, false);
                break;
            case R.id.clan_ancestral_hall_button:
                bundle.putString("articleTitle","祠堂家庙");
                bundle.putString("categoryId","62");
                Go(ClanArticleActivity.class, bundle, false);
                break;
        }    }
    /**
     * 自定义加载图片类
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageUtil.display(imageView, String.valueOf(path), ImageView.ScaleType.CENTER_CROP);
        }
    }
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // banner is null until initViews runs, so a visibility change before that is ignored.
        if(banner!=null){
            banner.startAutoPlay();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops paging while the tab is hidden.
        if(banner!=null){
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The slider stores its index as text under "extra". That index is parsed back and used to
        // pick the entry from bannerList.
        ReportBean b = bannerList.get(Integer.parseInt(slider.getBundle().get("extra").toString()));
        Bundle bundle = new Bundle();
        bundle.putString("id", "" + b.getId());
        bundle.putString("title", "" + b.getTitle());
        bundle.putString("content", "" + b.getZhaiyao());
        bundle.putString("url", "" + b.getImg_url());
        Go(NewsDetailsActivity.class, bundle, false);
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener. Page changes need no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the banner row; article k stands at row k + 1.
        if (position == 0) {
            return;
        }
        // The same four extras as the banner click are passed to NewsDetailsActivity.
        ArticleBean b = (ArticleBean) adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("id",""+b.getId());
        bundle.putString("title",""+b.getTitle());
        bundle.putString("content",""+b.getZhaiyao());
        bundle.putString("url",""+b.getImg_url());
        Go(NewsDetailsActivity.class, bundle, false);
    }
}
