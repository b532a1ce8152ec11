/*
 * Shows a paged, pull-to-refresh ranking of memorial persons fetched from memorial_person_order.
 * The "Flag" argument picks the miid sent, "1" when it equals "fame" and "2" otherwise. loadData
 * requests the page in pageIndex, and handleMessage, under tag 0, replaces the adapter rows on
 * page 1 and appends them on later pages. pageIndex, pageSize and the server's count decide
 * whether a pull-up asks for another page.
 */
package com.ixsalin.genzong.ui.ancestor;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.ancestor.CelebrityRankingAdapter;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.bean.ancestor.PersonRankingBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 纪念人物排行
 * fragment_souvenir_worship
 */
public class DeadCelebrityRankingFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * Replaced by each parsed page in handleMessage, so it reflects only the last response, not
     * everything shown.
     */
    private List<PersonRankingBean> list = new ArrayList<>();
    private CelebrityRankingAdapter adapter;
    private PullToRefreshListView listView;
    private LinearLayout noDataLl;
    private TextView noDataText;
    private View mContentView;
    private int pageIndex = 1, pageSize = 20, count = 0;

    private String flag = "";
    private MemorialPersonBean memorialPersonBean;

    /**
     * The arguments start empty; the caller must add "Flag" before initObj runs, since loadData
     * calls equals on it and a null flag would throw.
     */
    public static DeadCelebrityRankingFragment newInstance() {
        Bundle args = new Bundle();
        DeadCelebrityRankingFragment fragment = new DeadCelebrityRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_souvenir_worship, null);
        initNoTitle();
        return mContentView;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Resets pageIndex before loading, so when the last parsed page was empty the tab starts
        // over from page 1 on becoming visible.
        if (list.size() == 0) {
            pageIndex = 1;
            loadData();
        }
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.pull_refresh_list);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);
        noDataText = (TextView) mContentView.findViewById(R.id.search_no_have_data_text);

    }

    @Override
    protected void initObj() {
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        adapter = new CelebrityRankingAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);


        Bundle bundle = getArguments();
        flag = bundle.getString("Flag");
        memorialPersonBean = (MemorialPersonBean) bundle.getSerializable("MemorialPersonBean");
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("page_index", pageIndex + "");
        map.put("pagesize", pageSize + "");
        map.put("miid", flag.equals("fame") ? "1" : "2");
        map.put("strWhere", "");
        map.put("sign", "");
        map.put("version", "");

        HttpUtil.getDataMemorial("memorial_person_order", mContext, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Called for every message, including the empty one sent on the last page, so the pull
        // indicator always stops.
        listView.onRefreshComplete();
        if (message.obj != null) {
            switch (message.what) {
                case 0://排行列表
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        list = JSON.parseArray(jsonObject.getString("table"), PersonRankingBean.class);
                        count = jsonObject.getInt("count");
                        if (count != 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces the rows, which is how pull-down discards the old
                            // ranking.
                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            // A zero count swaps the list for the empty view.
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Steps back so the failed page is requested again on the next pull-up.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With count 20 and pageSize 20, page 1 already gives 20 <= 20, so no second request is
        // made and only the refresh indicator is stopped.
        if (count <= pageIndex * pageSize) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }
}
