/*
 * Shows a paged, pull-to-refresh list of people for one memorial and opens the celebrity detail
 * screen when a row is tapped. newInstance puts the memorial bean into the arguments, initObj
 * reads it back, and loadData sends a memorial_person_list request keyed by the bean's miid.
 * handleMessage parses each reply and fills the adapter. Pull-down resets to page 1 and replaces
 * the rows; pull-up asks for the next page while count says more rows remain, and appends them.
 * pageIndex, count and the adapter rows are the state these steps share.
 */
package com.ixsalin.genzong.ui.main.fragment.ancestor;

import com.ixsalin.genzong.common.AppNetConfig;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.ancestor.FameAdapter;
import com.ixsalin.genzong.bean.ancestor.MemorialInfoBean;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.ui.ancestor.DeadCelebrityActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FameFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private View mContentView;
    private PullToRefreshListView listView;
    private LinearLayout noDataLl;
    /**
     * Holds the most recently created instance; onDestroy clears it only while it still points at
     * the instance being destroyed.
     */
    public static FameFragment fragment;
    private boolean flag = false;
    private FameAdapter adapter;
    /**
     * Starts as the list handed to the adapter, then is replaced by each parsed page, so after a
     * reply it holds only that page while the adapter keeps every loaded row.
     */
    private List<MemorialPersonBean> list;
    /**
     * 1-based page number sent as page_index; raised on pull-up, reset on pull-down, and stepped
     * back when a reply fails to parse.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total row count reported by the last reply; onPullUpToRefresh compares it with pageIndex *
     * pageSize to decide whether another page exists.
     */
    private int count;
    private MemorialInfoBean memorialInfoBean;

    /**
     * Every call builds a new fragment for the bean passed in and keeps it in the static field.
     */
    public static FameFragment newInstance(MemorialInfoBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment = new FameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_fame, container, false);
        initNoTitle();
        // The first page is requested each time the view is created; loadData reads
        // memorialInfoBean, so initObj must already have run by this point.
        loadData();
        return mContentView;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.chat_contacts_list);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        list = new ArrayList<>();
        adapter = new FameAdapter(mContext, list);
        listView.setAdapter(adapter);

    }

    @Override
    protected void initObj() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new FameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        // loadData dereferences this bean for its miid, so the fragment needs the arguments that
        // newInstance sets.
        memorialInfoBean = (MemorialInfoBean) getArguments().getSerializable("bean");
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // Falls back to an empty user name when no user bean is set, so the request is still sent.
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("page_index", String.valueOf(pageIndex));
        map.put("pagesize", String.valueOf(pageSize));
        map.put("miid", String.valueOf(memorialInfoBean.getMiid()));
        map.put("openid", "");
        map.put("strWhere", "");
        map.put("sign", "");
        map.put("version", "");
        // The handler and code 0 are passed here, and case 0 in handleMessage is where the reply
        // is read.
        HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, "memorial_person_list", map, handler, 0, true);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Ends the refresh animation first, also when msg.obj is null, which is how
                // onPullUpToRefresh stops a pull that has nothing more to load.
                listView.onRefreshComplete();
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        list = JSON.parseArray(jsonObject.getString("table"), MemorialPersonBean.class);
                        count = jsonObject.getInt("count");
                        // The empty view is shown only when the server reports zero rows and the
                        // page is empty; in that branch the adapter keeps whatever rows it had.
                        if (count == 0 && list.size() <= 0) {
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces the rows, so a pull-down drops earlier pages; any
                            // later page is appended.
                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The failed page is given back, so the next pull-up asks for it again;
                        // page 1 stays at 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("Flag", "fame");
        // List positions run one ahead of adapter indexes, so position 1 reads item 0.
        bundle.putSerializable("MemorialPersonBean", (MemorialPersonBean) adapter.getItem(position - 1));
        Go(DeadCelebrityActivity.class, bundle, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stops when the loaded pages already cover count: with count 25 and pageSize 10, page 2
        // gives 20 < 25 and loads page 3, while page 3 gives 30 >= 25 and stops.
        if (count <= pageIndex * pageSize) {
            // An empty message with code 0 has no obj, so handleMessage only ends the refresh
            // animation.
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            // pageIndex is raised before the request so that the reply is appended rather than
            // replacing the rows.
            pageIndex += 1;
            loadData();
        }
    }
}
