/*
 * Base fragment for paged, pull-to-refresh lists, matching the activity version but finding its
 * views through the inflated root view. Pull-down resets to page 1 and reloads; pull-up advances
 * the page unless the total already fits in the pages loaded. Subclasses handle item clicks, and
 * init must run once the view exists.
 */
package com.ixsalin.genzong.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.utils.CustomToast;

public abstract class BaseListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    protected PullToRefreshListView listView;
    protected LinearLayout noDataLl;
    protected View mContentView;
    /**
     * pageIndex is 1-based and count is the total compared against pages of 10 items each.
     */
    protected int pageIndex = 1, count = 0;
    protected boolean isEnd = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout parameters from XML are not
        // applied. The root is kept because init finds its views through it.
        mContentView = inflater.inflate(R.layout.fragment_chat_room, null);
        return mContentView;
    }

    /**
     * Call only after onCreateView, because mContentView is null before then and the lookups would
     * throw NullPointerException. Unlike the activity version, it ends with initNoTitle.
     */
    protected void init(int count, boolean isEnd) {
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.refresh_list);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);

        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        this.count = count;
        this.isEnd = isEnd;
        initNoTitle();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        isEnd = false;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With count 0 or 10, the first pull-up already stops, since 0 <= 10 and 10 <= 10. With
        // count 11, page 2 is loaded, and the next pull-up stops because 11 <= 20.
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
