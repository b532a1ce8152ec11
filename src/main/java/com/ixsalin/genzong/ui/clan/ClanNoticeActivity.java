/*
 * Lists a clan's notices in a pull-to-refresh list and lets permitted members open the editor. The
 * paging state (pageIndex, count, isEnd) is shared by loadData, handleMessage and the two pull
 * callbacks. Pull-down and onResume reset to page 1, and pull-up advances one page until count is
 * reached. Each response either replaces the adapter's items for page 1 or appends them for later
 * pages, and a total of zero swaps in the no-data view. Tapping a row opens the detail screen with
 * the notice's id, author, time and the admin flag.
 */
package com.ixsalin.genzong.ui.clan;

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
import com.ixsalin.genzong.adapter.clan.ClanNoticeAdapter;
import com.ixsalin.genzong.bean.clan.NoticeBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宗亲公告
 */
public class ClanNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private String familyId;
    private Intent intent;
    private Bundle bundle;

    private PullToRefreshListView listView;//宗亲公告列表
    private LinearLayout noDataLl;

    private List<NoticeBean> list;
    private ClanNoticeAdapter adapter;
    private int pageIndex = 1;//分页页码
    /**
     * Total number of notices reported by the server, used to decide whether another page exists.
     */
    private int count;
    private boolean isEnd = false;//是否已加载全部数据
    /**
     * Admin flag from the caller; it is part of the edit permission check and is forwarded to the
     * detail screen.
     */
    private int admin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clan_notice);
        this.init();
    }

    @Override
    protected void onResume() {
        // Coming back from the editor or the detail screen restarts at page 1, so new or deleted
        // notices show up.
        pageIndex = 1;
        isEnd = false;
        this.loadData();
        super.onResume();
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) this.findViewById(R.id.clan_notice_list);
        noDataLl = (LinearLayout) this.findViewById(R.id.no_data_ll);

        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);

        list = new ArrayList<NoticeBean>();
        adapter = new ClanNoticeAdapter(mContext, list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);

        rightLL.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Once the last page is reached, loads stop until a pull-down or onResume resets isEnd.
        // onResume reloads from page 1.
        if (!isEnd) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("family_id", familyId);
            map.put("page_index", String.valueOf(pageIndex));
            map.put("sign", "");
            HttpUtil.getData("family_notice_list", mContext, handler, 0, map, true);
        }
    }

    @Override
    protected void initObj() {
        intent = this.getIntent();
        bundle = intent.getExtras();
        familyId = bundle.getString("family_id");
        admin = bundle.getInt("admin");
        titleTxt.setText("宗亲公告");
        rightTxt.setText("编辑");

        // && binds tighter than ||, so the edit button shows when the user's family id matches
        // this family and either family_zhiwu is neither 0 nor 100, or admin is 1; e.g. zhiwu 100
        // with admin 1 still shows it.
        if (userBean != null && familyId.equals(userBean.getFamily_id() + "") && (userBean.getFamily_zhiwu() != 0 && userBean.getFamily_zhiwu() != 100 || admin == 1)) {
            rightLL.setVisibility(View.VISIBLE);
            rightLL.setOnClickListener(this);
        } else {
            rightLL.setVisibility(View.INVISIBLE);
            rightLL.setOnClickListener(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Called first so the refresh spinner stops even when obj is null, as with the
                // empty message sent from onPullUpToRefresh.
                listView.onRefreshComplete();// 通知listview 刷新完成

                if (msg.obj != null) {
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    list = JSON.parseArray(jsonObject.getString("table"), NoticeBean.class);
                    count = jsonObject.getIntValue("count");
                    // A total of 0 hides the list behind the no-data view; the adapter keeps
                    // whatever items it already had.
                    if (count != 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLl.setVisibility(View.GONE);
                        // Page 1 replaces the adapter's items; later pages are appended.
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

            }
            break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_ll:
                Bundle bundle = new Bundle();
                bundle.putString("family_id", familyId);
                Go(ClanNoticeReleaseActivity.class, bundle, false);

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter indexes here, so position - 1 selects the tapped
        // notice.
        NoticeBean noticeBean = (NoticeBean) adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("article_id", noticeBean.getId() + "");
        bundle.putString("family_id", familyId);
        bundle.putString("nick_user", noticeBean.getNickuser() + "");
        bundle.putString("add_time", noticeBean.getAdd_time() + "");
        bundle.putInt("admin", admin);
        Go(ClanNoticeDetailActivity.class, bundle, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        isEnd = false;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Assumes ten notices per page: with count 25, page 2 covers 20, so page 3 is loaded; page
        // 3 covers 30, so the next pull-up ends paging.
        if (count <= (pageIndex * 10)) {
            // The empty message only ends the refresh animation; with no obj, nothing is parsed.
            handler.sendEmptyMessage(0);
            isEnd = true;
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }
}
