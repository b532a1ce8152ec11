package com.ixsalin.genzong.ui.cyclopedia;

import android.support.v4.app.Fragment;

import com.ixsalin.genzong.bean.clan.SurnameCultureBean;
import com.ixsalin.genzong.common.BaseTabsFragment;

/**
 * 姓氏百科：来源与名人两个标签页
 */
public class SurnameDetailsFragment extends BaseTabsFragment {

    /**
     * Data handed over before both tabs have their views; forwarded once they have.
     */
    private SurnameCultureBean pendingBean;
    private String pendingSurname;

    public static SurnameDetailsFragment newInstance() {
        return new SurnameDetailsFragment();
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{SurnameCyclopediaFragment.newInstance(), SurnamePersonFragment.newInstance()};
    }

    @Override
    protected String[] getTitles() {
        return new String[]{"来源", "名人"};
    }

    /**
     * The article goes to the origin tab, the surname to the celebrity tab (which then loads its
     * list).
     */
    public void setView(SurnameCultureBean bean, String surname) {
        pendingBean = bean;
        pendingSurname = surname;
        onPagesReady();
    }

    @Override
    protected void onPagesReady() {
        if (pendingBean == null || !pagesHaveViews()) {
            return;
        }
        SurnameCultureBean bean = pendingBean;
        pendingBean = null;
        ((SurnameCyclopediaFragment) pages[0]).setView(bean);
        ((SurnamePersonFragment) pages[1]).setView(pendingSurname);
    }
}
