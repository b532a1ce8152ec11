package com.ixsalin.genzong.ui.clan.hall;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.im.widget.viewpager.FadeInOutPageTransformer;
import com.ixsalin.genzong.im.widget.viewpager.PagerSlidingTabStrip;

/**
 * 排行榜：宗亲排行与姓氏排行两个标签页（两页都从 ACache "ClanDetailsBean" 读宗亲）
 */
public class HallRankingFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private View mContentView;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    private ClanRankingFragment clanRankingFragment = ClanRankingFragment.newInstance();
    private SurnameRankingFragment surnameRankingFragment = SurnameRankingFragment.newInstance();

    public static HallRankingFragment newInstance() {
        Bundle args = new Bundle();
        HallRankingFragment fragment = new HallRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_hall_ranking, container, false);
        return mContentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The tab strip is bound to the pager, so the pager and its adapter are set up first.
        initNoTitle();
        setupPager();
        setupTabs();
    }

    @Override
    protected void initViews() {
        tabs = (PagerSlidingTabStrip) mContentView.findViewById(R.id.tabs);
        pager = (ViewPager) mContentView.findViewById(R.id.tab_pager);
    }

    private void setupPager() {
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        pager.setOffscreenPageLimit(2);
        pager.setPageTransformer(true, new FadeInOutPageTransformer());
        pager.setOnPageChangeListener(this);
    }

    private void setupTabs() {
        tabs.setOnCustomTabListener(new PagerSlidingTabStrip.OnCustomTabListener() {
            @Override
            public int getTabLayoutResId(int position) {
                return R.layout.tab_layout_main;
            }

            @Override
            public boolean screenAdaptation() {
                return true;
            }
        });
        tabs.setViewPager(pager);
    }

    @Override
    protected void initObj() {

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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabs.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class FragmentAdapter extends FragmentPagerAdapter {
        private String[] mTab = {"宗亲排行", "姓氏排行"};

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? clanRankingFragment : surnameRankingFragment;
        }

        @Override
        public int getCount() {
            return mTab.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTab[position];
        }
    }
}
