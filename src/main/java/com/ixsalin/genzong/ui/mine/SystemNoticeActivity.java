/*
 * Shows the signed-in user's system notices in a pull-to-refresh list, paging through the
 * user_notice_sys endpoint on the assumption of ten rows per page. loadData posts the request, and
 * handleMessage receives the reply as message 0. On page 1 the reply replaces the rows, and on
 * later pages it appends them. Pull-down resets pageIndex and isEnd before reloading, while
 * pull-up either advances pageIndex or, once count is reached, marks the list ended. Tapping a row
 * opens OfficialNoticeDetailActivity for a result, and the position it returns is handed back to
 * the adapter.
 */
package com.ixsalin.genzong.ui.mine;

import android.content.Context;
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

public class SystemNoticeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    private LinearLayout noDataLl;
    private OfficialNoticeAdapter adapter;
    private List<OfficialNoticeBean> list;
    /**
     * Sent as the Reserve request parameter and keeps its initial value throughout this class.
     */
    private String keyWord="";
    /**
     * pageIndex starts at 1; count holds the total row count from the last reply and drives the
     * end-of-list test in onPullUpToRefresh.
     */
    private int pageIndex=1,count;
    /**
     * Set once pull-up finds no further pages; while it is true loadData sends nothing, until a
     * pull-down clears it.
     */
    private boolean isEnd=false;
    /**
     * Launches this screen from any Context, marking the intent with the EXTRA_JPUSH extra.
     */
    public static void start(Context context, String jpush) {
        Intent intent = new Intent(context, SystemNoticeActivity.class);
        intent.putExtra("EXTRA_JPUSH","EXTRA_JPUSH");
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);
        // init must set up the views and adapter before loadData requests the first page, because
        // the reply writes into them.
        init();
        loadData();
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.refresh_list);
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        list = new ArrayList<>();
        adapter = new OfficialNoticeAdapter(mContext,list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initObj() {
        titleTxt.setText("系统消息");
    }

    @Override
    protected void loadData() {
        // No request is made without a signed-in user or after the last page has been reached.
        if(userBean != null && !this.isEnd) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_name", userBean.getUser_name());
            map.put("page_index", String.valueOf(pageIndex));
            map.put("Reserve", keyWord);
            map.put("sign", "");
            // The reply comes back to handler with what set to 0 and is processed in
            // handleMessage.
            HttpUtil.getData("user_notice_sys", this, handler, 0, map, true);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                // Stops the refresh spinner even when obj is null, which is how onPullUpToRefresh
                // ends a pull that sends no request.
                listView.onRefreshComplete();
                if(msg.obj!=null){
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    list = JSON.parseArray(object.getString("table"),OfficialNoticeBean.class);
                    count = object.getIntValue("count");
                    // A total of zero shows the empty-state layout in place of the list.
                    if (count != 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLl.setVisibility(View.GONE);
                        // Page 1 replaces the adapter's rows, so a pull-down drops the old
                        // notices; any later page is appended.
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
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        this.isEnd = false;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With ten rows per page and count 25: at pageIndex 2, 25 > 20 so page 3 loads; at
        // pageIndex 3, 25 <= 30 so the list is marked ended.
        if (count <= (pageIndex * 10)) {
            handler.sendEmptyMessage(0);
            this.isEnd = true;
            CustomToast.showToast(mContext, "没有更多数据了");
        }else {
            pageIndex++;
            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position counts the refresh list's header row, so one is subtracted to index
        // the adapter; the same shifted index goes to the detail screen and comes back in
        // onActivityResult.
        OfficialNoticeBean bean = (OfficialNoticeBean) adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("id",(bean.getId()+""));
        bundle.putString("add_time",(bean.getPost_time()+""));
        bundle.putString("name","消息详情");
        bundle.putInt("position",position-1);
        Intent intent = new Intent(mContext,OfficialNoticeDetailActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent,REQUEST_CODE_CALL_BACK);
    }
    private static final int REQUEST_CODE_CALL_BACK = 1000;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 and -1 are Activity.RESULT_CANCELED and RESULT_OK; only an OK reply to this request
        // code updates the row at the returned position.
        if (resultCode == 0){
            return;
        }
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_CODE_CALL_BACK:
                    int position = data.getExtras().getInt("position");
                    adapter.updateStatus(position);
                    break;
            }
        }
    }
}
