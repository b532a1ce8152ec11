/*
 * Splits the memorial screen into two swipeable tabs, the message list (SouvenirLeaveFragment) and
 * the worship feed (SouvenirWorshipFragment). Both page fragments are created along with this
 * object and receive its own arguments bundle in initViews, so they read the same
 * "MemorialPersonBean". The pager and tab strip are built lazily in onLazyInitView, and
 * page-change events from the pager are forwarded to the strip.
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
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.im.widget.viewpager.FadeInOutPageTransformer;
import com.ixsalin.genzong.im.widget.viewpager.PagerSlidingTabStrip;

/**
 * 纪念动态：追思留言与祭拜动态两个标签页
 */

public class SouvenirStateFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

    private View mContentView;

    private ClanDetailsBean bean;

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MemorialPersonBean memorialPersonBean;//纪念馆


    /**
     * Created once with this fragment and returned by FragmentAdapter.getItem, so the pager shows
     * these same instances.
     */
    private SouvenirLeaveFragment leaveFragment=SouvenirLeaveFragment.newInstance();
    private SouvenirWorshipFragment worshipFragment=SouvenirWorshipFragment.newInstance();




    public static SouvenirStateFragment newInstance() {

        Bundle args = new Bundle();

        SouvenirStateFragment fragment = new SouvenirStateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView=inflater.inflate(R.layout.fragment_sourvenir,container,false);
        return mContentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initNoTitle();
        // setupPager must run first so that the pager handed to the tab strip in setupTabs already
        // has its adapter.
        setupPager();
        setupTabs();
    }

    @Override
    protected void initViews() {
        tabs= (PagerSlidingTabStrip) mContentView.findViewById(R.id.tabs);
        pager= (ViewPager) mContentView.findViewById(R.id.tab_pager);
        Bundle bundle=getArguments();
        memorialPersonBean= (MemorialPersonBean) bundle.getSerializable("MemorialPersonBean");
        // The same Bundle object is set on both children, replacing their empty newInstance
        // bundles. Fragment.setArguments has to be called before the pager adds them.
        leaveFragment.setArguments(bundle);
        worshipFragment.setArguments(bundle);
    }





    /**
     * 设置ViewPager
     */
    private void setupPager() {
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        // With only two pages, a limit of 2 keeps both pages' views alive while switching tabs.
        pager.setOffscreenPageLimit(2);
        pager.setPageTransformer(true, new FadeInOutPageTransformer());
        // This fragment is the pager's listener and passes scroll and selection events on to the
        // tabs below.
        pager.setOnPageChangeListener(this);
    }

    /**
     * 设置Tab标签
     */
    private void setupTabs() {
        tabs.setOnCustomTabListener(new PagerSlidingTabStrip.OnCustomTabListener() {
            @Override
            public int getTabLayoutResId(int position) {
                // Every tab uses the same layout, whatever its position.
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
        switch (view.getId()){

        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the tab strip in step with the swipe offset.
        tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabs.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * ViewPager fragment Adapter
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * The array length sets the page count. Index 0 is the message page, and getItem maps any
         * other position to the worship page.
         */
        private String[] mTab = {"追思留言","祭拜动态"};

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position==0?leaveFragment:worshipFragment;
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
