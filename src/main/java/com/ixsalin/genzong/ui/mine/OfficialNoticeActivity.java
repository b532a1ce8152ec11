/*
 * Shows the user's official notices as a paged pull-to-refresh list, opens a tapped notice in
 * OfficialNoticeDetailActivity and updates that row when the detail screen returns. loadData
 * requests the page held in pageIndex, and handleMessage either replaces the adapter items for
 * page 1 or appends them for later pages. Pull-down resets paging; pull-up advances it until the
 * server's total count is covered, after which isEnd blocks further requests until the next
 * pull-down.
 */
package com.ixsalin.genzong.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.OfficialNoticeAdapter;
import com.ixsalin.genzong.bean.mine.OfficialNoticeBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @aboutContent: (官方通知)
 */
public class OfficialNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    private OfficialNoticeAdapter adapter;
    private List<OfficialNoticeBean> list;
    /**
     * pageIndex starts at 1; count is the total reported by the server and drives the end-of-list
     * check.
     */
    private int pageIndex = 1, count;
    private LinearLayout noDataLl;
    /**
     * Set once the last page is reached; loadData sends nothing while it is true.
     */
    private boolean isEnd = false;
    private String reserve = "";
    private static final int REQUEST_CODE_CALL_BACK = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_notice);
        init();
        loadData();
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) this.findViewById(R.id.refresh_list);

        noDataLl = (LinearLayout) this.findViewById(R.id.no_data_ll);

        // Starts with the list shown and the empty view hidden until the first reply decides which
        // one stays.
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);

        list = new ArrayList<>();
        adapter = new OfficialNoticeAdapter(mContext, list);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initObj() {
        titleTxt.setText("官方通知");
    }

    @Override
    protected void loadData() {
        // No request is sent without a cached user or after the last page has been reached.
        if (userBean != null && !isEnd) {

            Map<String, String> map = new HashMap<>();
            map.put("user_name", userBean.getUser_name());
            map.put("page_index", String.valueOf(pageIndex));
            map.put("Reserve", reserve);
            map.put("sign", "");

            // Request code 0 routes the reply to handleMessage.
            HttpUtil.getData("user_notice_app", this, handler, 0, map, true);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Stops the refresh indicator first, also for the empty message sent from
                // onPullUpToRefresh, which carries no obj and so changes nothing else.
                listView.onRefreshComplete();

                if (msg.obj != null) {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());

                    list = JSON.parseArray(jsonObject.getString("table"), OfficialNoticeBean.class);
                    count = jsonObject.getIntValue("count");
                    // A zero count means there are no notices at all, so the empty view replaces
                    // the list.
                    if (count != 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLl.setVisibility(View.GONE);
                        // Page 1 replaces the items so a pull-down does not duplicate rows; later
                        // pages append.
                        if (pageIndex == 1) {
                            adapter.setItems(list);
                        } else {
                            adapter.addItems(list);
                        }
                    } else {
                        noDataLl.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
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
        // Assumes 10 notices per page: with count 25, pages 1 and 2 cover 20, so pull-up loads
        // page 3; at page 3, 30 >= 25 ends paging.
        if (count <= pageIndex * 10) {
            // Sends message 0 with no obj only to stop the refresh indicator.
            handler.sendEmptyMessage(0);
            isEnd = true;
            CustomToast.showToast(mContext, "没有更多数据了");
            return;
        }
        pageIndex++;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The list view's positions run one ahead of the adapter's items, hence position - 1; the
        // same index is passed on so the returned result can update this row.
        OfficialNoticeBean bean = (OfficialNoticeBean) adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("id", "" + bean.getId());
        bundle.putString("add_time", "" + bean.getPost_time());
        bundle.putString("name", "通知详情");
        bundle.putInt("position", position - 1);
        Intent intent = new Intent(mContext, OfficialNoticeDetailActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_CALL_BACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return carries no data, so nothing is updated.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_CALL_BACK:
                        // The detail screen returns the index it was given under the position key
                        // on both of its exit paths.
                        Bundle extras = data.getExtras();
                        int position = extras.getInt("position");
                        adapter.updateStatus(position);
                        break;
                }
                break;
        }
    }
}
