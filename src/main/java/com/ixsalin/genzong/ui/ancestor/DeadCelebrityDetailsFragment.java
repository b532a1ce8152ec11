/*
 * Shows three tabbed pages for one person, titled 事迹, 信笺 and 馆排行 and backed by the story, leave
 * and ranking fragments. The arguments handed in by the details activity are passed on to all
 * three child fragments in initObj. When the lazy init hook runs, the ViewPager gets its adapter
 * first and the tab strip is then bound to it. The pager's scroll and select events are forwarded
 * back to the strip through this fragment.
 */
package com.ixsalin.genzong.ui.ancestor;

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
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.im.widget.viewpager.FadeInOutPageTransformer;
import com.ixsalin.genzong.im.widget.viewpager.PagerSlidingTabStrip;

/** 故人详情主页面 */
public class DeadCelebrityDetailsFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    private View mContentView;
    /** 装载tab的容器 */
    private PagerSlidingTabStrip tabs;
    /** 业务Fragment容器 */
    private ViewPager pager;
    /**
     * The children are created once with this fragment, so the same instances get arguments in
     * initObj and are returned by getItem.
     */
    private DeadCelebrityLeaveFragment leaveFragment = DeadCelebrityLeaveFragment.newInstance();
    private DeadCelebrityRankingFragment rankingFragment = DeadCelebrityRankingFragment.newInstance();
    private DeadCelebrityStoryFragment storyFragment = DeadCelebrityStoryFragment.newInstance();
    private MemorialPersonBean memorialPersonBean;

    /** 获取实例 */
    public static DeadCelebrityDetailsFragment newInstance() {
        // Starts with empty arguments; the caller replaces them through setArguments.
        Bundle args = new Bundle();
        DeadCelebrityDetailsFragment fragment = new DeadCelebrityDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_celebrity, container, false);
        return mContentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initNoTitle();
        // The pager must have its adapter before setupTabs binds the strip to it.
        setupPager();
        setupTabs();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews() {
        tabs = (PagerSlidingTabStrip) mContentView.findViewById(R.id.tabs);//tab标签
        pager = (ViewPager) mContentView.findViewById(R.id.tab_pager);//viewpage容器
    }

    /** 设置ViewPager */
    private void setupPager() {
        // Uses the child fragment manager because the pages live inside this fragment.
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        // With three pages, a limit of 3 keeps every page alive off screen, so switching tabs does
        // not rebuild them.
        pager.setOffscreenPageLimit(3);
        pager.setPageTransformer(true, new FadeInOutPageTransformer());
        pager.setOnPageChangeListener(this);
    }

    /** 设置Tab */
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
        Bundle bundle = getArguments();
        // All three children share the same Bundle object, which holds Flag and
        // MemorialPersonBean.
        leaveFragment.setArguments(bundle);
        rankingFragment.setArguments(bundle);
        storyFragment.setArguments(bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The strip is driven through these calls, since the pager's single listener is this
        // fragment.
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
        /**
         * Titles in tab order; the array length gives the page count, 3.
         */
        private String[] mTab = {"事迹", "信笺", "馆排行"};

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTab.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to story, 1 to leave, and any other position to ranking.
            return position == 0
                    ? storyFragment
                    : position == 1
                    ? leaveFragment : rankingFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTab[position];
        }
    }
}
