/*
 * Lists the user's past clan activities in a pull-to-refresh list, fetched ten per page. loadData
 * sends the request with the current pageIndex. handleMessage parses the reply, then either
 * replaces the list (page 1) or appends to it, and shows an empty view when the server count is
 * zero. Pulling down resets to page 1, and pulling up moves to the next page until count says
 * nothing is left. Tapping a row opens the details screen in history mode, and the adapter
 * callback opens the create screen with the activity as a template.
 */
package com.ixsalin.genzong.ui.clan;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.ActHistoryListAdapter;
import com.ixsalin.genzong.bean.clan.ActListBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanActHistoryListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, ActHistoryListAdapter.OnViewChangeListener {

    private PullToRefreshListView listView;
    private ActHistoryListAdapter adapter;
    private LinearLayout noDataLl;
    private TextView noDataText;
    /**
     * Holds every loaded page in order. Page 1 replaces it, and each later page is appended.
     */
    private List<ActListBean> list = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Total number of activities the server reported in the last reply, used to decide whether
     * another page exists.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_act_history_list);

        init();
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView)findViewById(R.id.act_list);
        noDataLl = (LinearLayout)findViewById(R.id.no_data_ll);
        noDataText = (TextView)findViewById(R.id.search_no_have_data_text);

        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("历史活动");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Row positions in this list view are one past the data index, so position 1 opens
                // list entry 0.
                bundle.putSerializable("bean",list.get(i - 1));
                bundle.putString("flag","history");
                Go(ClanActDetailsActivity.class,bundle,false);
            }
        });

        adapter = new ActHistoryListAdapter(mContext, list);
        adapter.setViewOnChangeListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        loadData();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        // A visitor who is not logged in sends an empty user_name instead.
        if (userBean != null) {
            map.put("user_name", userBean.getUser_name());
        }else {
            map.put("user_name", "");
        }
        map.put("pageIndex", pageIndex + "");
        map.put("sign", "");
        HttpUtil.getData("family_activity_mylist", this, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Runs first, even for the empty message sent from onPullUpToRefresh, so the refresh
        // spinner always stops.
        listView.onRefreshComplete();
        if (message.obj != null) {
            Logs.w("message obj = " + message.obj.toString());
            switch (message.what) {
                case 0: //请求列表
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        List<ActListBean> listTemp = JSON.parseArray(jsonObject.getString("table"), ActListBean.class);
                        count = jsonObject.getInt("count");
                        if (count != 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            if (pageIndex == 1) {
                                list.clear();
                                // The parsed first page becomes the list object itself, and
                                // setItems points the adapter at it so later appends reach the
                                // adapter too.
                                list = listTemp;
                                adapter.setItems(list);
                            } else {
                                list.addAll(listTemp);
                                adapter.notifyItems(list);
                            }
                        } else {
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a bad reply the page counter steps back, so the next pull-up asks for
                        // the same page again. Page 1 is never decremented.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                    }
                    break;
                default:
                    Logs.w("default");
                    break;
            }

        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Assumes ten rows per page. With count 25, pageIndex 2 gives 20 < 25, so page 3 loads,
        // and at pageIndex 3 the value 30 ≥ 25 stops paging. The empty message 0 only ends the
        // spinner.
        if (count <= (pageIndex * 10)) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }

    @Override
    public void OnClick(int i) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean",list.get(i));
        bundle.putString("flag","history");
        Go(CreateActActivity.class,bundle,false);
    }
}
