package com.ixsalin.genzong.common;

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
import com.ixsalin.genzong.im.widget.viewpager.FadeInOutPageTransformer;
import com.ixsalin.genzong.im.widget.viewpager.PagerSlidingTabStrip;

/**
 * Tab pages under a tab strip, laid out as in SouvenirStateFragment: subclasses give the pages and
 * their titles (createPages, or showPages once they are known), and hand their data on in
 * onPagesReady once every page has its view.
 */
public abstract class BaseTabsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    protected View mContentView;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    protected Fragment[] pages;
    private CharSequence[] titles;

    /**
     * The pages when they are known from the start, or null.
     */
    protected abstract Fragment[] createPages();

    protected abstract String[] getTitles();

    protected int getLayoutId() {
        return R.layout.fragment_tabs;
    }

    /**
     * Called each time the pager has updated its pages, so data that arrived earlier can go out.
     */
    protected void onPagesReady() {
    }

    protected boolean pagesHaveViews() {
        if (pages == null) {
            return false;
        }
        for (Fragment page : pages) {
            if (page.getView() == null) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(getLayoutId(), container, false);
        return mContentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initNoTitle();
        Fragment[] created = createPages();
        if (created != null) {
            showPages(created, getTitles());
        }
    }

    protected void showPages(Fragment[] pages, CharSequence[] titles) {
        this.pages = pages;
        this.titles = titles;
        // The tab strip is bound to the pager, so the pager and its adapter are set up first.
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        // Every page is kept, so each has its view for the data handed on.
        pager.setOffscreenPageLimit(pages.length);
        pager.setPageTransformer(true, new FadeInOutPageTransformer());
        pager.setOnPageChangeListener(this);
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
    protected void initViews() {
        tabs = (PagerSlidingTabStrip) mContentView.findViewById(R.id.tabs);
        pager = (ViewPager) mContentView.findViewById(R.id.tab_pager);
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

    private class FragmentAdapter extends FragmentPagerAdapter {

        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        /**
         * A page restored with the activity stands in for the new one that pages holds.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            pages[position] = (Fragment) super.instantiateItem(container, position);
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            onPagesReady();
        }
    }
}
