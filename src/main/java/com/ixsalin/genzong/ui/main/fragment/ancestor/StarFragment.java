/*
 * Shows a paged, pull-to-refresh list of people for one memorial, fetched by memorial_person_list
 * with the memorial's miid, and opens the celebrity detail screen marked star for a tapped row.
 * The first page is requested only the first time the fragment becomes visible, guarded by flag;
 * after that only pull-down and pull-up reload. handleMessage parses each reply into the adapter,
 * replacing rows on page 1 and appending otherwise. pageIndex and count decide whether pull-up
 * asks for another page, and the newest instance is kept in a static field.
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
import com.ixsalin.genzong.adapter.ancestor.StarAdapter;
import com.ixsalin.genzong.bean.ancestor.MemorialInfoBean;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.ui.ancestor.DeadCelebrityActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StarFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private View mContentView;
    private PullToRefreshListView listView;
    private LinearLayout noDataLl;
    /**
     * Holds the most recently created instance; onDestroy clears it only while it still points at
     * the instance being destroyed.
     */
    public static StarFragment fragment;
    /**
     * Set on the first onSupportVisible so that automatic loading happens once per instance.
     */
    private boolean flag = false;
    private StarAdapter adapter;
    private MemorialInfoBean memorialInfoBean;
    /**
     * Replaced by each parsed page, so after a reply it holds only that page while the adapter
     * holds all loaded rows.
     */
    private List<MemorialPersonBean> list;
    /**
     * 1-based page number sent as page_index; reset on pull-down, raised on pull-up, and lowered
     * again when a reply fails to parse.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total rows reported by the last reply; onPullUpToRefresh compares it with pageIndex *
     * pageSize.
     */
    private int count;

    /**
     * Stores the new instance in the static field, replacing any earlier one, and passes the bean
     * through the arguments under the key bean.
     */
    public static StarFragment newInstance(MemorialInfoBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment = new StarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_star, container, false);
        initNoTitle();
        // No request is sent here; the first load waits for onSupportVisible.
        return mContentView;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.chat_contacts_list);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        list = new ArrayList<>();
        adapter = new StarAdapter(mContext, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initObj() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new StarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        // Arguments are read from this instance, so it keeps the bean it was created with.
        memorialInfoBean = (MemorialInfoBean) getArguments().getSerializable("bean");
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // userBean is inherited and not re-read here; when it is null an empty user name is sent.
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("page_index", String.valueOf(pageIndex));
        map.put("pagesize", String.valueOf(pageSize));
        // miid selects whose people are listed and needs the bean read in initObj; the remaining
        // fields are sent empty.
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
                // Ends the refresh animation first, also for the empty message onPullUpToRefresh
                // sends when nothing is left to load.
                listView.onRefreshComplete();
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        list = JSON.parseArray(jsonObject.getString("table"), MemorialPersonBean.class);
                        count = jsonObject.getInt("count");
                        // The no-data view appears only for zero count and an empty page; in that
                        // branch the adapter rows are left unchanged.
                        if (count == 0 && list.size() <= 0) {
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces the rows so a pull-down starts fresh; later pages
                            // are appended.
                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The failed page is given back so the next pull-up asks for it again;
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
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("Flag", "star");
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
        // With count 25 and pageSize 10, page 2 gives 20 < 25 and loads page 3, while page 3 gives
        // 30 >= 25 and stops.
        if (count <= pageIndex * pageSize) {
            // An empty message with code 0 carries no obj, so handleMessage only ends the pull
            // animation.
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex += 1;
            loadData();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logs.e("star");
        // Later visibility changes skip the load, so rows stay as they are until the user pulls.
        if (!flag) {
            flag = true;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }
}
