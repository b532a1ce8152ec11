package com.ixsalin.genzong.ui.cyclopedia;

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
import com.ixsalin.genzong.bean.clan.SurnameCultureBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.im.widget.viewpager.FadeInOutPageTransformer;
import com.ixsalin.genzong.im.widget.viewpager.PagerSlidingTabStrip;

/**
 * 姓氏百科：来源与名人两个标签页
 */
public class SurnameDetailsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private View mContentView;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    private SurnameCyclopediaFragment cyclopediaFragment = SurnameCyclopediaFragment.newInstance();
    private SurnamePersonFragment personFragment = SurnamePersonFragment.newInstance();

    /**
     * Data handed over before both tabs have their views; forwarded once they have.
     */
    private SurnameCultureBean pendingBean;
    private String pendingSurname;

    public static SurnameDetailsFragment newInstance() {
        Bundle args = new Bundle();
        SurnameDetailsFragment fragment = new SurnameDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_surname_details, container, false);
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

    /**
     * The article goes to the origin tab, the surname to the celebrity tab (which then loads its
     * list).
     */
    public void setView(SurnameCultureBean bean, String surname) {
        pendingBean = bean;
        pendingSurname = surname;
        forwardData();
    }

    private void forwardData() {
        if (pendingBean == null || cyclopediaFragment.getView() == null || personFragment.getView() == null) {
            return;
        }
        SurnameCultureBean bean = pendingBean;
        pendingBean = null;
        cyclopediaFragment.setView(bean);
        personFragment.setView(pendingSurname);
    }

    private void setupPager() {
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        // A limit of 2 covers both pages, so both tabs have their views for setView.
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
        private String[] mTab = {"来源", "名人"};

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? cyclopediaFragment : personFragment;
        }

        @Override
        public int getCount() {
            return mTab.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTab[position];
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // The tab fragments get their views here, so data that arrived earlier goes out now.
            super.finishUpdate(container);
            forwardData();
        }
    }
}
