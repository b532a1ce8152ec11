/*
 * Hosts the five bottom-tab screens as child fragments and switches between them by showing one
 * and hiding the one shown before. The selected tab index lives in current, which is saved with
 * the instance state and read back when the view is recreated. On first creation the five screens
 * are made and loaded at once, with index 0 shown; after a recreation the existing children are
 * looked up by class instead. Clicking a tab text swaps the visible screen and moves the selected
 * state between the tab texts.
 */
package com.ixsalin.genzong.ui.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.common.me.yokeyword.fragmentation.SupportFragment;
import com.ixsalin.genzong.ui.main.fragment.ancestor.MemorialFragment;
import com.ixsalin.genzong.ui.main.fragment.chat.ChatContactsListFragment;

/**
 * 主页：底部五个标签（首页、资讯、亲友、故人居、我的）
 */
public class MainFragment extends BaseFragment {
    private static final int[] TAB_IDS = {R.id.tab_home_text, R.id.tab_news_text, R.id.tab_chat_text,
            R.id.tab_memorial_text, R.id.tab_mine_text};

    private View mContentView;
    /**
     * Index i in TAB_IDS, mFragments and tabs refers to the same tab, so all three must stay in
     * the same order.
     */
    private SupportFragment[] mFragments = new SupportFragment[TAB_IDS.length];
    private TextView[] tabs = new TextView[TAB_IDS.length];
    private int current;
    private static final String STATE_CURRENT = "main_current_tab";

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main, container, false);
        if (savedInstanceState != null) {
            // Falls back to tab 0 when the saved bundle holds no stored index.
            current = savedInstanceState.getInt(STATE_CURRENT, 0);
        }
        initNoTitle();
        if (savedInstanceState == null) {
            mFragments[0] = HomePageFragment.newInstance();
            mFragments[1] = NewsFragment.newInstance();
            mFragments[2] = ChatContactsListFragment.newInstance();
            mFragments[3] = MemorialFragment.newInstance();
            mFragments[4] = MineFragment.newInstance();
            loadMultipleRootFragment(R.id.main_tab_container, 0, mFragments);
        } else {
            mFragments[0] = findChildFragment(HomePageFragment.class);
            mFragments[1] = findChildFragment(NewsFragment.class);
            mFragments[2] = findChildFragment(ChatContactsListFragment.class);
            mFragments[3] = findChildFragment(MemorialFragment.class);
            mFragments[4] = findChildFragment(MineFragment.class);
        }
        return mContentView;
    }

    @Override
    protected void initViews() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) mContentView.findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        // After a recreation current may be nonzero, so the restored tab is the one marked
        // selected.
        tabs[current].setSelected(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT, current);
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

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A click on the tab already shown matches nothing. For example, with current 0,
            // tapping tab_chat_text shows mFragments[2], hides mFragments[0] and sets current to
            // 2.
            if (view.getId() == TAB_IDS[i] && i != current) {
                showHideFragment(mFragments[i], mFragments[current]);
                tabs[current].setSelected(false);
                tabs[i].setSelected(true);
                current = i;
            }
        }
    }
}
