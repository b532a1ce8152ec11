/*
 * Searches memorial halls by text and opens the matching detail screen. The search button calls
 * loadData with the trimmed text, and the reply to request 0 is parsed into list and shown through
 * SearchAdapter or through the no-data panel. Two click paths exist. The adapter's listener sends
 * qinrenguan entries to CreateHouseActivity in update or see mode depending on ownership, and
 * other entries to DeadCelebrityActivity. The list view's own item click instead sends qinrenguan
 * entries to DeadTombstoneActivity. pageIndex is never changed here, so each reply replaces the
 * shown items.
 */
package com.ixsalin.genzong.ui.ancestor;

import com.ixsalin.genzong.common.AppNetConfig;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.ancestor.SearchAdapter;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索祖坟
 */
public class SearchHouseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private LinearLayout noDataLl;
    /**
     * Replaced by the parsed table of each search reply before it is handed to the adapter.
     */
    private List<MemorialPersonBean> list;
    private SearchAdapter adapter;
    /**
     * Total reported by the server; handleMessage uses it with the list size to choose between
     * results and the no-data panel.
     */
    private int count;
    private int pageIndex = 1;
    /**
     * Sent as pagesize together with pageIndex, so every search asks for the first page of this
     * size.
     */
    private int pageSize = 65535;
    private ContainsEmojiEditText searchEdit;
    private TextView searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_house);
        init();
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.list_search);
        noDataLl = findViewById(R.id.no_data_ll);
        // Before any search the list is visible and the no-data panel is hidden.
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        list = new ArrayList<>();
        adapter = new SearchAdapter(mContext, list);
        listView.setAdapter(adapter);
        searchEdit = findViewById(R.id.search_edit);
        searchText = findViewById(R.id.search_text);
        searchText.setOnClickListener(this);
        // The keyboard is requested once, 500 ms later, on the timer's thread, and the task then
        // cancels its own timer.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(mContext.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEdit, 0);
                timer.cancel();
            }
        }, 500); //延迟500毫秒弹出软键盘
        adapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MemorialPersonBean bean = (MemorialPersonBean) adapter.getItem(position);
                // For qinrenguan entries, an owner equal to the current user opens the editor in
                // update mode, and any other owner opens it in see mode. A null owner leads
                // nowhere, and a user who is not signed in is compared as an empty name.
                if (bean.getMiNum().equals("qinrenguan")) {
                    if (bean.getUser_name()!=null) {
                        if (bean.getUser_name().equals(userBean!=null?userBean.getUser_name():"")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            bundle.putString("type", "update");
                            Go(CreateHouseActivity.class, bundle, false);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            bundle.putString("type", "see");
                            Go(CreateHouseActivity.class, bundle, false);
                        }
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Flag", "fame");
                    bundle.putSerializable("MemorialPersonBean", bean);
                    Go(DeadCelebrityActivity.class, bundle, false);
                }
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("故人居");
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("page_index", String.valueOf(pageIndex));
        map.put("pagesize", String.valueOf(pageSize));
        // The search text is trimmed; onClick refuses to call this with empty text.
        map.put("strWhere", searchEdit.getText().toString().trim());
        map.put("openid", "");
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, "memorial_person_search", map, handler, 0, true);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (message.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());

                        list = JSON.parseArray(jsonObject.getString("table"), MemorialPersonBean.class);
                        count = jsonObject.getInt("count");
                        // Count 0 with an empty table shows the no-data panel. Count 0 with rows
                        // still shows the rows, and a non-zero count shows the list even when the
                        // table is empty.
                        if (count == 0) {
                            if (list.size() <= 0) {
                                noDataLl.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                noDataLl.setVisibility(View.GONE);
                                // Page 1 replaces the adapter's items and later pages append; with
                                // pageIndex fixed at 1 every reply replaces.
                                if (pageIndex == 1) {
                                    adapter.setItems(list);
                                } else {
                                    adapter.addItems(list);
                                }
                            }
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_text:
                // Whitespace-only text counts as empty and sends no request.
                if (searchEdit.getText().toString().trim()
                        .equals("")) {
                    CustomToast.showToast(mContext, "请输入搜索内容");
                } else {
                    loadData();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by one because the pull-to-refresh list places its header row
        // before the items.
        MemorialPersonBean bean = (MemorialPersonBean) adapter
                .getItem(position - 1);
        // Here qinrenguan entries open the tomb screen with Flag family and the bean, the extras
        // DeadTombstoneActivity.showView reads.
        if (bean.getMiNum().equals("qinrenguan")) {
            Bundle bundle = new Bundle();
            bundle.putString("Flag", "family");
            bundle.putSerializable("MemorialPersonBean",
                    bean);
            Go(DeadTombstoneActivity.class, bundle, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("Flag", "fame");
            bundle.putSerializable("MemorialPersonBean",
                    bean);
            Go(DeadCelebrityActivity.class, bundle, false);
        }
    }
}
