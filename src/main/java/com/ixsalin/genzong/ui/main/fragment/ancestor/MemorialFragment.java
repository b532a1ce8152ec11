package com.ixsalin.genzong.ui.main.fragment.ancestor;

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

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.ancestor.MemorialInfoBean;
import com.ixsalin.genzong.common.AppNetConfig;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.im.widget.viewpager.PagerSlidingTabStrip;
import com.ixsalin.genzong.ui.ancestor.SearchHouseActivity;
import com.ixsalin.genzong.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 故人居：搜索故人，以及亲人馆、名人馆、明星馆三个标签页（馆的列表来自 memorial_info_list）
 */
public class MemorialFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private View mContentView;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private List<MemorialInfoBean> infoList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public static MemorialFragment newInstance() {
        return new MemorialFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_memorial, container, false);
        initNoTitle();
        return mContentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadData();
    }

    @Override
    protected void initViews() {
        tabs = (PagerSlidingTabStrip) mContentView.findViewById(R.id.tabs);
        pager = (ViewPager) mContentView.findViewById(R.id.tab_pager);
        mContentView.findViewById(R.id.memorial_search_text).setOnClickListener(this);
    }

    @Override
    protected void initObj() {
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, AppNetConfig.MEMORIAL_INFO_LIST, map, handler, 0, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj == null || !fragments.isEmpty()) {
            return false;
        }
        try {
            infoList = JSON.parseArray(new JSONObject(msg.obj.toString()).getString("table"), MemorialInfoBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        for (MemorialInfoBean bean : infoList) {
            if ("qinrenguan".equals(bean.getMiNum())) {
                fragments.add(FamilyFragment.newInstance(bean));
            } else if ("mingrenguan".equals(bean.getMiNum())) {
                fragments.add(FameFragment.newInstance(bean));
            } else {
                fragments.add(StarFragment.newInstance(bean));
            }
        }
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        pager.setOffscreenPageLimit(fragments.size());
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
        return false;
    }

    @Override
    public void onClick(View view) {
        Go(SearchHouseActivity.class, false);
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

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return infoList.get(position).getMiName();
        }
    }
}
