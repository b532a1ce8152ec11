/*
 * Base screen for paged, pull-to-refresh lists. It binds a list and an empty-state view from a
 * fixed layout, resets to page 1 on pull-down, and on pull-up either advances the page or stops
 * once the total fits within the pages already loaded. Subclasses handle item clicks, and the
 * inherited loadData is called after each change to pageIndex.
 */
package com.ixsalin.genzong.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.utils.CustomToast;

/**
 * 刷新;
 */
public abstract class BaseListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * pageIndex is 1-based; count is the total passed to init and is compared against pageIndex
     * times a fixed page size of 10.
     */
    protected int pageIndex = 1, count = 0;
    protected PullToRefreshListView listView;
    protected LinearLayout noDataLl;
    protected boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_notice);
    }


    /**
     * Call only after onCreate, since the views are looked up in the layout set there. After
     * binding listeners and storing the total, it ends with the inherited no-argument init.
     */
    protected void init(int count, boolean isEnd) {
        listView = (PullToRefreshListView) findViewById(R.id.clan_notice_list);
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);

        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        this.count = count;
        this.isEnd = isEnd;

        init();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        isEnd = false;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With count 25, page 2 covers 20 items, so pull-up loads page 3. On page 3, 25 <= 30, so
        // it sends message 0 to the inherited handler, marks the end and shows a toast instead of
        // loading.
        if (count <= pageIndex * 10) {
            handler.sendEmptyMessage(0);
            isEnd = true;
            CustomToast.showToast(mContext, "没有更多数据了");
            return;
        }
        pageIndex++;
        loadData();
    }

    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

}
