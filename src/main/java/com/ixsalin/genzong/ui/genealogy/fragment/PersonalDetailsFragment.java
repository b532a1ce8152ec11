package com.ixsalin.genzong.ui.genealogy.fragment;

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

import com.ixsalin.genzong.common.AppNetConfig;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.genealogy.TreeBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.im.widget.viewpager.FadeInOutPageTransformer;
import com.ixsalin.genzong.im.widget.viewpager.PagerSlidingTabStrip;

/**
 * 个人主页：个人资料与个人家谱两个标签页
 */
public class PersonalDetailsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private View mContentView;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    private PersonalDataFragment dataFragment = PersonalDataFragment.newInstance();
    private PersonalGenealogyFragment genealogyFragment = PersonalGenealogyFragment.newInstance();

    /**
     * Data handed over before both tabs have their views; forwarded once they have.
     */
    private TreeBean pendingBean;

    public static PersonalDetailsFragment newInstance() {
        Bundle args = new Bundle();
        PersonalDetailsFragment fragment = new PersonalDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_personal_details, container, false);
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
     * Shows the person in the data tab; the family tree tab gets the person's tree page only when
     * the person has joined (userid != 0), otherwise it keeps its "invite first" hint.
     */
    public void setData(TreeBean bean) {
        pendingBean = bean;
        forwardData();
    }

    private void forwardData() {
        if (pendingBean == null || dataFragment.getView() == null || genealogyFragment.getView() == null) {
            return;
        }
        TreeBean bean = pendingBean;
        pendingBean = null;
        dataFragment.setView(bean);
        if (bean.getUserid() != 0) {
            genealogyFragment.setView(AppNetConfig.BASE_URL + "api/mobile/familytree.aspx?treestr="
                    + bean.getTreeid() + "&mygid=" + bean.getGid());
        }
    }

    private void setupPager() {
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        // A limit of 2 covers both pages, so both tabs have their views for setData.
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
        private String[] mTab = {"个人资料", "个人家谱"};

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? dataFragment : genealogyFragment;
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
