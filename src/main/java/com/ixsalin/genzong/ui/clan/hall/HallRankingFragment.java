/*
 * Ranking screen with two tabs, clan ranking then surname ranking.
 */
package com.ixsalin.genzong.ui.clan.hall;

import android.support.v4.app.Fragment;

import com.ixsalin.genzong.common.BaseTabsFragment;

/**
 * 排行榜：宗亲排行与姓氏排行两个标签页（两页都从 ACache "ClanDetailsBean" 读宗亲）
 */
public class HallRankingFragment extends BaseTabsFragment {

    public static HallRankingFragment newInstance() {
        return new HallRankingFragment();
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{ClanRankingFragment.newInstance(), SurnameRankingFragment.newInstance()};
    }

    @Override
    protected String[] getTitles() {
        // Titles follow the createPages order: index 0 names the clan page and index 1 the surname
        // page.
        return new String[]{"宗亲排行", "姓氏排行"};
    }
}
