/*
 * Lists notable people for one surname, page by page, from the family_names_celebrity_list
 * request. The surname comes from the starting intent. Pulling down reloads page 1 and replaces
 * the list, and pulling up asks for the next page only while the server's total count exceeds what
 * the loaded pages can hold. pageIndex and count are shared between the pull handlers and
 * handleMessage, which shows an empty-state view instead when count is 0. Tapping a row opens
 * CelebrityDetailsActivity with that row's bean.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Intent;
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
import com.ixsalin.genzong.adapter.clan.SurnameCelebrityAdapter;
import com.ixsalin.genzong.bean.clan.SurnameCelebrityBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 姓氏名人
 */
public class SurnameCelebrityActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;
    private SurnameCelebrityAdapter adapter;
    private String surname;
    /**
     * pageIndex is the 1-based page last requested. count is the total from the last parsed reply
     * and decides whether more pages exist.
     */
    private int pageIndex = 1, count;
    private List<SurnameCelebrityBean> list;
    private LinearLayout noDataLl;
    private TextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surname_culture);
        init();
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.surname_celebrity_pull_list);
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        noDataText = (TextView) findViewById(R.id.search_no_have_data_text);
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("姓氏名人");
        Intent intent = getIntent();
        // The intent must carry extras, since getExtras() is used without a null check. The
        // surname sent with every request comes from here.
        surname = intent.getExtras().getString("surname");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundleBean = new Bundle();
                // PullToRefreshListView counts its header row in the position, so i - 1 is the
                // adapter index.
                bundleBean.putSerializable("bean", (SurnameCelebrityBean) adapter.getItem(i - 1));
                Go(CelebrityDetailsActivity.class, bundleBean, false);
            }
        });

        adapter = new SurnameCelebrityAdapter<>(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        loadData();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        /**
         * 姓氏
         */
        map.put("surname", surname);
        /**
         * 栏目id
         */
        map.put("channel_id", "12");
        /**
         * 栏目id
         */
        map.put("category_id", "57");

        /**
         * 当前页数
         */
        map.put("page_index", pageIndex + "");
        /**
         * 校验码
         */
        map.put("sign", "");
        // The reply arrives with what 0. The page sent is whatever pageIndex holds, which is how
        // the pull handlers choose the page.
        HttpUtil.getData("family_names_celebrity_list", this, handler, 0, map, true);

    }

    @Override
    public boolean handleMessage(Message message) {
        // Stops the refresh indicator first for every message, including the empty one that
        // onPullUpToRefresh sends when no pages remain.
        listView.onRefreshComplete();
        if (message.obj != null) {
            Logs.w("message obj = " + message.obj.toString());
            switch (message.what) {
                case 0:
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message.obj.toString());
                        list = JSON.parseArray(jsonObject.getString("table"), SurnameCelebrityBean.class);
                        count = jsonObject.getInt("count");
                        if (count != 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces the adapter's items, and later pages append to them.
                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            // A count of 0 hides the list and shows the no-data view instead.
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A failed parse undoes the page advance made by onPullUpToRefresh, so the
                        // next pull-up asks for the same page again. A bad page 3, for example,
                        // leaves pageIndex at 2.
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
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The check assumes 10 items per page. With count 25 at pageIndex 2, 20 are covered and
        // page 3 is loaded. At pageIndex 3, 25 <= 30, so nothing more is requested and the empty
        // message only ends the refresh animation.
        if (count <= pageIndex * 10) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }
}
