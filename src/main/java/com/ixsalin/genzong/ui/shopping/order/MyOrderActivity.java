/*
 * Lists the user's product orders page by page, filtered by order state, and offers per-order
 * actions. The first load happens in onResume, which resets to page 1; pull-down reloads page 1
 * and pull-up fetches the next page until count is reached. Replies arrive in handleMessage as
 * what 0, which replaces or appends adapter items, or what 1, which confirms receipt and then
 * reloads page 1. type, pageIndex and count are shared by the tab clicks, refresh callbacks and
 * loadData. Adapter callbacks open the logistics or refund screens or confirm receipt for the
 * order at that position.
 */
package com.ixsalin.genzong.ui.shopping.order;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.shopping.MyOrderAdapter;
import com.ixsalin.genzong.bean.shopping.MyOrderBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.ui.shopping.ApplyRefundActivity;
import com.ixsalin.genzong.ui.shopping.CheckLogisticsActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, MyOrderAdapter.OnSelectListener {
    /**
     * Pull-to-refresh list; its header row shifts click positions by one in onItemClick.
     */
    protected PullToRefreshListView listView;
    protected LinearLayout noDataLl;

    //分页页号
    protected int pageIndex = 1;
    //分页每页数量
    protected int pageSize = 20;

    //请求数据总量
    protected int count = 0;
    //是否结束加载
    protected boolean isEnd = false;

    /**
     * Only the most recent page parsed from the server; the adapter holds the accumulated items.
     */
    private List<MyOrderBean> list = new ArrayList<>();

    private MyOrderBean bean;
    private MyOrderAdapter adapter;

    private TextView allOrderText;
    private TextView dueOrderText;
    private TextView receivedOrderText;

    /**
     * Sent to the server as "state"; initObj sets type to 0, so loads before any tab is tapped
     * send state 0.
     */
    public static final int ALL = 1;
    public static final int DUE = 2;
    public static final int RECEIVED = 3;

    private int type = 0;

    /**
     * Position of the last order whose receipt was confirmed.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Passes the current count and isEnd (0 and false at this point), so the overload stores
        // them back unchanged.
        init(count, isEnd);
    }

    /**
     * Finds the list views and wires its listeners before calling init(); initObj relies on
     * listView already being set to attach the adapter.
     */
    protected void init(int count, boolean isEnd) {
        listView = (PullToRefreshListView) findViewById(R.id.my_order_list);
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
    protected void initViews() {
        allOrderText = (TextView) findViewById(R.id.all_order_text);
        dueOrderText = (TextView) findViewById(R.id.due_order_text);
        receivedOrderText = (TextView) findViewById(R.id.received_order_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("我的订单");
        bean = new MyOrderBean();

        adapter = new MyOrderAdapter(mContext, list);
        adapter.setOnSelectListener(this);

        listView.setAdapter(adapter);

        allOrderText.setOnClickListener(this);
        dueOrderText.setOnClickListener(this);
        receivedOrderText.setOnClickListener(this);

        allOrderText.setTextColor(getResources().getColor(R.color.main));
        type = 0;
    }

    /**
     * Reloads page 1 whenever the screen becomes visible, which covers the first load and returns
     * from the detail, logistics and refund screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        loadData();
    }

    /**
     * A null user name is sent as an empty string; the reply returns as what 0.
     */
    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name() == null ? "" : userBean.getUser_name());
        map.put("page_index", "" + pageIndex);
        map.put("pagesize", "" + pageSize);
        map.put("state", "" + type);
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getDataShopping("product_order_list", this, handler, 0, map, true);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Stops the refresh indicator for every message, including the empty one sent from
        // onPullUpToRefresh.
        listView.onRefreshComplete();
        // Messages with no payload, such as that empty message, only stop the indicator.
        if (msg.obj != null) {
            JSONObject jsonObject;
            switch (msg.what) {
                case 0:
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        count = jsonObject.getInt("count");
                        list = JSON.parseArray(jsonObject.getString("table"), MyOrderBean.class);
                        // count is the total across all pages; zero swaps the list for the empty
                        // view.
                        if (count != 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces the adapter contents, and later pages append to
                            // them.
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
                        // Steps back after a parse error so the next pull-up asks for the same
                        // page again, e.g. a failed page 3 resets pageIndex to 2.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                    }
                    break;
                case 1://产品订单收货接口
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());

                        if (jsonObj.has("message")) {
                            CustomToast.showToast(mContext, jsonObj.getString("message"));
                        }

                        // After receipt is confirmed the list reloads from page 1 so the order
                        // shows its new state.
                        pageIndex = 1;
                        loadData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_order_text:
                setType(ALL);
                break;
            case R.id.due_order_text:
                setType(DUE);
                break;
            case R.id.received_order_text:
                setType(RECEIVED);
                break;
        }
    }

    /**
     * Switching tabs resets to page 1 and reloads before the highlight changes, so results always
     * match the highlighted tab.
     */
    private void setType(int type) {
        this.type = type;
        pageIndex = 1;
        loadData();
        switch (type) {
            case ALL:
                allOrderText.setTextColor(getResources().getColor(R.color.main));
                dueOrderText.setTextColor(getResources().getColor(R.color.title_bg));
                receivedOrderText.setTextColor(getResources().getColor(R.color.title_bg));
                break;
            case DUE:
                allOrderText.setTextColor(getResources().getColor(R.color.title_bg));
                dueOrderText.setTextColor(getResources().getColor(R.color.main));
                receivedOrderText.setTextColor(getResources().getColor(R.color.title_bg));
                break;
            case RECEIVED:
                allOrderText.setTextColor(getResources().getColor(R.color.title_bg));
                dueOrderText.setTextColor(getResources().getColor(R.color.title_bg));
                receivedOrderText.setTextColor(getResources().getColor(R.color.main));
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        isEnd = false;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Everything is loaded once count ≤ pageIndex × pageSize; e.g. with count 45 and pageSize
        // 20, page 2 covers 40 so page 3 is fetched, and at page 3 (60) loading stops.
        if (count <= pageIndex * pageSize) {
            // The empty message reaches handleMessage and stops the pull-up indicator.
            handler.sendEmptyMessage(0);
            isEnd = true;
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundleDetails = new Bundle();

        // position - 1 skips the header row the pull-to-refresh list places before the adapter
        // items.
        bundleDetails.putString("Id", "" + ((MyOrderBean) adapter.getItem(position - 1)).getId());

        Go(MyOrderDetailsActivity.class, bundleDetails, false);
    }

    /**
     * Positions from adapter callbacks are adapter positions, so no header offset is subtracted.
     */
    @Override
    public void OnCheckLogistics(int position) {
        Logs.w("OnCheckLogistics");
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyOrderBean", (MyOrderBean) adapter.getItem(position));
        Go(CheckLogisticsActivity.class, bundle, false);
    }

    @Override
    public void OnReimburse(int position) {
        Logs.w("OnReimburse");
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyOrderBean", (MyOrderBean) adapter.getItem(position));
        Go(ApplyRefundActivity.class, bundle, false);
    }

    @Override
    public void OnSalesReturn(int position) {
        // Only logs; no screen or request follows.
        Logs.w("OnSalesReturn");
    }

    @Override
    public void OnConfirmGoods(int position) {
        Logs.w("OnConfirmGoods");
        this.position = position;
        loadDataConfirmGoods(position);
    }

    /**
     * Sends the selected order's order_no to mark it received; the reply returns as what 1 and
     * triggers a reload.
     */
    private void loadDataConfirmGoods(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name() == null ? "" : userBean.getUser_name());
        map.put("order_no", "" + ((MyOrderBean) adapter.getItem(position)).getOrder_no());
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getDataShopping("product_order_receipt", this, handler, 1, map, true);
    }
}
