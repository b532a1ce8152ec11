/*
 * Shows a clan ranking list under a header for the current clan. The clan comes from a cached
 * ClanDetailsBean, and each page of rankings is requested through HttpUtil. The reply returns
 * through the handler as message 1, which handleMessage parses: "table" holds the rows, "count"
 * the total, and "ctable" the header figures. Pull-down reloads from page 1, and pull-up requests
 * the next page only while count exceeds the rows already requested. pageIndex, count and list are
 * shared between the refresh callbacks and the reply handler.
 */
package com.ixsalin.genzong.ui.clan.hall;

import com.ixsalin.genzong.common.AppNetConfig;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.hall.RankingClanAdapter;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.clan.RankingClanBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanRankingFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private View mContentView;
    private ImageView rankingHeadImg;
    private TextView rankingNameText;
    private TextView rankingNumberText;
    private TextView rankingMemberText;
    private TextView rankingWorshipNumberText;
    private PullToRefreshListView listView;
    private RankingClanAdapter adapter;
    private List<RankingClanBean> list = new ArrayList<>();
    private ClanDetailsBean clanBean;
    /**
     * One-based page number. Page 1 also refreshes the header stats and replaces the adapter rows
     * rather than appending.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private RankingClanBean bean;
    /**
     * Total row count reported by the server, which pull-up compares against pageIndex * pageSize.
     */
    private int count;
    private LinearLayout noDataLl;
    private TextView noDataText;

    public static ClanRankingFragment newInstance() {
        Bundle args = new Bundle();
        ClanRankingFragment fragment = new ClanRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_clan_ranking, null);
        initNoTitle();
        return mContentView;
    }

    @Override
    protected void initViews() {
        rankingHeadImg = (ImageView) mContentView.findViewById(R.id.ranking_head_img);
        rankingNameText = (TextView) mContentView.findViewById(R.id.ranking_clan_name_text);
        rankingNumberText = (TextView) mContentView.findViewById(R.id.ranking_number_text);
        rankingMemberText = (TextView) mContentView.findViewById(R.id.ranking_member_text);
        rankingWorshipNumberText = (TextView) mContentView.findViewById(R.id.ranking_worship_number_text);
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.ranking_list);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);
        noDataText = (TextView) mContentView.findViewById(R.id.search_no_have_data_text);
    }

    @Override
    protected void initObj() {
        // initObj uses the views found in initViews, so initViews must have run first.
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        adapter = new RankingClanAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // The cached clan supplies the head image, the name and the id sent as curr_family_id, so
        // it must be cached before this fragment loads.
        clanBean = (ClanDetailsBean) ACache.get(mContext).getAsObject("ClanDetailsBean");
        setView();
    }

    public void setView() {
        ImageUtil.displayHead(rankingHeadImg, AppNetConfig.BASE_URL + clanBean.getHead_img(), true);
        rankingNameText.setText(TextUtils.isEmpty(clanBean.getFamily_name()) ? "" : clanBean.getFamily_name());
        loadData();
    }

    public void setHeadView() {
        // The header figures come from the "ctable" object and are applied only on the first page,
        // so appended pages leave the header unchanged.
        if (pageIndex == 1) {
            rankingNumberText.setText(bean.getCurrrow() + "");
            rankingMemberText.setText(bean.getMember_count() + "");
            rankingWorshipNumberText.setText(bean.getComm() + "");
        }
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("curr_family_id", clanBean.getId() + "");
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("page_index", pageIndex + "");
        map.put("pagesize", pageSize + "");
        map.put("sign", "");
        map.put("version", "");
        // Request code 1 is the what value that handleMessage parses; the final true flag is
        // passed to HttpUtil unchanged.
        HttpUtil.getData("user_clanhall_zqlist", mContext, handler, 1, map, true);
    }

    @Override
    public boolean handleMessage(Message message) {
        // This runs before the null check, so the refresh indicator stops for every message,
        // including the empty message 0 that pull-up sends when no pages remain.
        listView.onRefreshComplete();
        if (message.obj == null) {
            return false;
        }
        switch (message.what) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    // The list field is reassigned to just this page's rows, while the adapter
                    // keeps the running list through setItems or addItems.
                    list = JSON.parseArray(jsonObject.getString("table"), RankingClanBean.class);
                    count = jsonObject.getInt("count");
                    bean = JSON.parseObject(jsonObject.getString("ctable"), RankingClanBean.class);
                    setHeadView();
                    // A zero count swaps the list for the no-data panel.
                    if (count != 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLl.setVisibility(View.GONE);
                        if (pageIndex == 1) {
                            adapter.setItems(list);
                        } else {
                            adapter.addItems(list);
                        }
                    } else {
                        noDataLl.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Stepping back undoes the pageIndex++ from pull-up, so the next pull-up asks
                    // for the same page again.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes the reply replace the rows and refresh the header.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With count 25 and pageSize 10, the first pull moves to page 2 because 25 > 10, and the
        // next moves to page 3 because 25 > 20. At page 3, 25 <= 30, so no request is made and
        // message 0 only ends the refresh animation.
        if (count <= pageIndex * pageSize) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }
}
