/*
 * Hosts the clan ranking screen: it needs a ClanDetailsBean extra, caches it in ACache, and places
 * a HallRankingFragment in the tab container. Its view, data, message and click hooks are empty.
 */
package com.ixsalin.genzong.ui.clan.hall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;

/**
 * 排行榜
 */

public class HallRankingActivity extends BaseActivity{
    private ClanDetailsBean clanBean;
    private HallRankingFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_ranking);
        init();
        fragment = HallRankingFragment.newInstance();
        // Adds the fragment only on first creation; after a recreate the fragment manager restores
        // the one already added.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.tab_container_fl, fragment);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initObj() {
        titleTxt.setText("排行榜");

        Intent intent = getIntent();
        if (intent.hasExtra("ClanDetailsBean")) {
            clanBean = (ClanDetailsBean) intent.getSerializableExtra("ClanDetailsBean");
            // The fragment is created without arguments; the clan bean is kept in the cache under
            // this key instead.
            ACache.get(mContext).put("ClanDetailsBean",clanBean);
        } else {
            CustomToast.showToast(mContext, "需要从宗亲进入祠堂");
            finish();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

}
