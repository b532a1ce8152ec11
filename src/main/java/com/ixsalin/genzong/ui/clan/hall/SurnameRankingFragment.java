/*
 * Shows a paged surname ranking list for the clan cached under "ClanDetailsBean", with a header
 * row holding that clan's own figures. Pull gestures call loadData, which sends the surname, user
 * name and page to the user_clanhall_xslist endpoint. The reply comes back to handleMessage with
 * what 1. There, page one replaces the adapter items and later pages are appended. pageIndex and
 * count are shared between the refresh callbacks and the reply handler, so a failed parse rolls
 * pageIndex back to keep the two in step.
 */
package com.ixsalin.genzong.ui.clan.hall;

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
import com.ixsalin.genzong.adapter.clan.hall.RankingSurnameAdapter;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.clan.RankingSurnameBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SurnameRankingFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private View mContentView;

    private LinearLayout noDataLl;
    private TextView noDataText;

    private PullToRefreshListView listView;
    private RankingSurnameAdapter adapter;
    private ImageView rankingHeadImg;
    private TextView rankingNameText;
    private TextView rankingNumberText;
    private TextView rankingMemberText;
    private TextView rankingWorshipNumberText;
    /**
     * Starts empty so that the first onSupportVisible triggers a load. handleMessage then points
     * this field at each newly parsed page.
     */
    private List<RankingSurnameBean> list = new ArrayList<>();
    /**
     * Total number of rows reported by the latest reply. It is compared with pageIndex * pageSize
     * to decide whether more pages exist.
     */
    private int count;
    /**
     * Page number sent as page_index, counted from 1.
     */
    private int pageIndex = 1;
    private int pageSize = 8;
    private ClanDetailsBean clanBean;
    private RankingSurnameBean bean;

    public static SurnameRankingFragment newInstance() {
        Bundle args = new Bundle();
        SurnameRankingFragment fragment = new SurnameRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_surname_ranking, null);
        initNoTitle();
        return mContentView;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Loads only while nothing has been received yet, so showing this fragment again does not
        // refetch.
        if (list.size() == 0) {
            loadData();
        }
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
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);

        adapter = new RankingSurnameAdapter(mContext, list);

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        // Read from the ACache store. setView and loadData both dereference it, so this must run
        // before either of them.
        clanBean = (ClanDetailsBean) ACache.get(mContext).getAsObject("ClanDetailsBean");
        setView();
    }

    public void setView() {
        // Shows the surname followed by 氏, or nothing when the surname is empty.
        rankingNameText.setText(TextUtils.isEmpty(clanBean.getSurname())?"":clanBean.getSurname()+"氏");
    }

    public void setHeadView() {
        // The header figures come from the ctable object and are set only for page one, so
        // appended pages leave the header unchanged.
        if (pageIndex == 1) {
            rankingNumberText.setText(""+bean.getCurrrow());
            rankingMemberText.setText(""+bean.getMember_count());
            rankingWorshipNumberText.setText(""+bean.getComm());
        }
    }


    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("surname_name", ""+clanBean.getSurname());
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("page_index", "" + pageIndex);
        map.put("pagesize", "" + pageSize);
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData("user_clanhall_xslist", mContext, handler, 1, map, true);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Ends the refresh animation for every message, including the empty one posted by
        // onPullUpToRefresh when there are no more pages.
        listView.onRefreshComplete();
        if (message.obj != null) {
            switch (message.what) {
                case 1:
                    try {

                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        // table holds this page's ranking rows, count holds the total number of
                        // rows and ctable holds the single entry shown in the header.
                        list = JSON.parseArray(jsonObject.getString("table"), RankingSurnameBean.class);
                        count = jsonObject.getInt("count");
                        bean = JSON.parseObject(jsonObject.getString("ctable"), RankingSurnameBean.class);
                        setHeadView();
                        // A total of zero hides the list and shows the no-data layout.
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
                        // Undoes the increment made by onPullUpToRefresh, so the next pull-up asks
                        // for the same page again. Page one is never decremented.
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
        // Going back to the first page makes the reply replace the items instead of appending to
        // them.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With pageSize 8, count 20 and pageIndex 3, the product 24 already covers every row, so
        // no request is sent and the empty message only stops the spinner. With count 30,
        // pageIndex advances to 4 and page 4 is requested.
        if (count <= pageIndex * pageSize) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }
}
