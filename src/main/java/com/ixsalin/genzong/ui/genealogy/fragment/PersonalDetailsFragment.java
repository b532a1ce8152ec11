package com.ixsalin.genzong.ui.genealogy.fragment;

import android.support.v4.app.Fragment;

import com.ixsalin.genzong.bean.genealogy.TreeBean;
import com.ixsalin.genzong.common.AppNetConfig;
import com.ixsalin.genzong.common.BaseTabsFragment;

/**
 * 个人主页：个人资料与个人家谱两个标签页
 */
public class PersonalDetailsFragment extends BaseTabsFragment {

    /**
     * Data handed over before both tabs have their views; forwarded once they have.
     */
    private TreeBean pendingBean;

    public static PersonalDetailsFragment newInstance() {
        return new PersonalDetailsFragment();
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{PersonalDataFragment.newInstance(), PersonalGenealogyFragment.newInstance()};
    }

    @Override
    protected String[] getTitles() {
        return new String[]{"个人资料", "个人家谱"};
    }

    /**
     * Shows the person in the data tab; the family tree tab gets the person's tree page only when
     * the person has joined (userid != 0), otherwise it keeps its "invite first" hint.
     */
    public void setData(TreeBean bean) {
        pendingBean = bean;
        onPagesReady();
    }

    @Override
    protected void onPagesReady() {
        if (pendingBean == null || !pagesHaveViews()) {
            return;
        }
        TreeBean bean = pendingBean;
        pendingBean = null;
        ((PersonalDataFragment) pages[0]).setView(bean);
        if (bean.getUserid() != 0) {
            ((PersonalGenealogyFragment) pages[1]).setView(AppNetConfig.BASE_URL + "api/mobile/familytree.aspx?treestr="
                    + bean.getTreeid() + "&mygid=" + bean.getGid());
        }
    }
}
