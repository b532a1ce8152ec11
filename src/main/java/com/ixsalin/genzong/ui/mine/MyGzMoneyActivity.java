/*
 * Shows the user's balance and a paged list of balance log entries with pull-to-refresh, and links
 * to the top-up screen. onResume rereads the cached UserBean for the balance, resets to page 1 and
 * reloads. Pulling down also restarts at page 1, and pulling up asks for the next page until count
 * is covered. handleMessage parses each reply's "table" into PayLogBean items and its "count"
 * total. On page 1 it replaces the adapter's items, on later pages it appends them, and it
 * switches to the empty view when count is 0.
 */
package com.ixsalin.genzong.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.mine.MyGzAdapter;
import com.ixsalin.genzong.bean.ancestor.PayLogBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGzMoneyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private LinearLayout activityMyGzMoney;
    private TextView myGzMoneyText;
    private TextView myPayMoneyText;
    private PullToRefreshListView listView;
    /**
     * Handed to the adapter at creation; handleMessage reassigns this field to each parsed page,
     * and rows reach the adapter through setItems or addItems.
     */
    private List<PayLogBean> list = new ArrayList<>();
    /**
     * 1-based page number sent as page_index; together with pageSize and count, it decides whether
     * more pages exist.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Total entries the server reports, taken from the latest reply.
     */
    private int count = 0;
    private MyGzAdapter adapter;
    private LinearLayout noDataLl;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gz_money);
        init();
    }
    @Override
    protected void initViews() {
        activityMyGzMoney = (LinearLayout) findViewById(R.id.activity_my_gz_money);
        myGzMoneyText = (TextView) findViewById(R.id.my_gz_money_text);
        myPayMoneyText = (TextView) findViewById(R.id.my_pay_money_text);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        noDataText = (TextView) findViewById(R.id.search_no_have_data_text);

    }

    @Override
    protected void initObj() {
        titleTxt.setText("我的财富");
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        adapter = new MyGzAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        myPayMoneyText.setOnClickListener(this);
        // initObj loads once, and onResume, which follows onCreate in the lifecycle, loads page 1
        // again.
        loadData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached user is reread on each resume, so the balance shown reflects the cache at
        // that moment.
        userBean = (UserBean) ACache.get(this).getAsObject("UserBean");
        myGzMoneyText.setText("" + userBean.getAmount());
        pageIndex = 1;
        loadData();
    }

    @Override
    protected void loadData() {

        Map<String, String> map = new HashMap<>();
        // An empty user name is sent when no user is loaded.
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("page_index", pageIndex + "");
        map.put("pagesize", pageSize + "");
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getDataMemorial("user_amount_log", mContext, handler, 0, map, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Stops the refresh indicator for every message, including the empty one pull-up sends
        // when no pages remain.
        listView.onRefreshComplete();
        // The empty message from onPullUpToRefresh has no obj, so it only ends the refresh.
        if (msg.obj != null) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        list = JSON.parseArray(jsonObject.getString("table"), PayLogBean.class);
                        count = jsonObject.getInt("count");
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
                        // A failed parse undoes the page step from pull-up, so the next pull asks
                        // for the same page again: if page 3 fails, pageIndex returns to 2 and the
                        // next pull-up requests 3.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_pay_money_text:
                Logs.w("充值");
                Go(MyPayGzMoneyActivity.class, false);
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
        // With pageSize 20 and count 45, page 2 gives 45 > 40, so page 3 is requested; on page 3,
        // 45 <= 60, so no request is made.
        if (count <= pageIndex * pageSize) {
            // Sends message 0 with no obj, so handleMessage ends the pull indicator without
            // touching the list.
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            ++pageIndex;
            loadData();
        }
    }
}
