/*
 * Lists the articles of one category, given by the categoryId intent extra, with a banner set
 * shown above them. Pull-down reloads the list and pull-up loads the next page. loadData sends the
 * category, page and user to home_article_getlist, and the reply arrives in handleMessage with
 * what 0. Page one replaces both the articles and the banners in the adapter, while later pages
 * append articles only. Tapping an article opens NewsDetailsActivity with its id, title, summary
 * and image path.
 */
package com.ixsalin.genzong.ui.clan.news;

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
import com.ixsalin.genzong.adapter.clan.ClanArticleAdapter;
import com.ixsalin.genzong.bean.clan.ArticleBean;
import com.ixsalin.genzong.bean.clan.ReportBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClanArticleActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ListView actualList;
    private PullToRefreshListView clanActList;

    private LinearLayout noDataLl;

    /**
     * Empty list handed to the adapter when it is created. After that, replies reach the adapter
     * only through setItems and addItems.
     */
    private List<ArticleBean> articleBeanList;
    /**
     * Still null when the adapter is built. Each reply fills it from ttable.
     */
    private List<ReportBean> bannerList;
    private ClanArticleAdapter clanArticleAdapter;
    private String categoryId;
    private String articleTitle;

    private List<ArticleBean> newsList;

    private int count;
    private int pageIndex = 1;
    /**
     * Number of articles requested per page.
     */
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_article);
        init();

        // The first page is requested as soon as the screen is created.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        clanActList = (PullToRefreshListView) findViewById(R.id.clan_act_list);
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        clanActList.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);

        articleBeanList = new ArrayList<>();
        clanArticleAdapter = new ClanArticleAdapter(mContext, articleBeanList, bannerList);

        clanActList.setAdapter(clanArticleAdapter);

        clanActList.setOnItemClickListener(this);
        clanActList.setOnRefreshListener(this);
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", categoryId);
        map.put("page_index", String.valueOf(pageIndex));
        map.put("pagesize", String.valueOf(pageSize));
        map.put("user_name", userBean == null ? "" : userBean.getUser_name());
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData("home_article_getlist", mContext, handler, 0, map, true);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("资讯");
        // Read here and sent as category_id by every loadData call.
        categoryId = getIntent().getStringExtra("categoryId");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Ends the refresh animation whether or not the message carries data. This is how
                // the empty message from onPullUpToRefresh stops the spinner.
                clanActList.onRefreshComplete();
                if (msg.obj != null) {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // rcount is the total number of articles, ttable holds the banner rows and
                    // rtable holds this page's articles.
                    count = object.getIntValue("rcount");
                    bannerList = JSON.parseArray(object.getString("ttable"), ReportBean.class);
                    newsList = JSON.parseArray(object.getString("rtable"), ArticleBean.class);

                    if (count != 0) {
                        clanActList.setVisibility(View.VISIBLE);
                        noDataLl.setVisibility(View.GONE);

                        // Only page one resets the banners. Later pages append their articles and
                        // keep the existing banners.
                        if (pageIndex == 1) {
                            clanArticleAdapter.setItems( newsList, bannerList);
                        } else {
                            clanArticleAdapter.addItems(newsList);
                        }
                    } else {
                        noDataLl.setVisibility(View.VISIBLE);
                        clanActList.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 1 opens nothing. For any other position the adapter index is two lower, so
        // tapping position 3 opens adapter item 1.
        if (position == 1) {
            return;
        }
        ArticleBean articleBean = (ArticleBean) clanArticleAdapter.getItem(position - 2);
        // NewsDetailsActivity.initObj reads these same four keys. Because of the "" + prefix, a
        // null field is stored as the text "null" rather than as null.
        Bundle bundle = new Bundle();
        bundle.putString("id", "" + articleBean.getId());
        bundle.putString("title", "" + articleBean.getTitle());
        bundle.putString("content", "" + articleBean.getZhaiyao());
        bundle.putString("url", "" + articleBean.getImg_url());

        Go(NewsDetailsActivity.class, bundle, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging stops once the pages fetched so far cover rcount. With count 45 and pageIndex 3,
        // the product 60 ends paging. With pageIndex 2, the product 40 falls short, so page 3 is
        // requested.
        if (count <= pageIndex * pageSize) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }


    private void getListInfo(int pageIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("channel_id", "6");
        map.put("category_id", categoryId);
        map.put("page_index", String.valueOf(pageIndex));
        map.put("sign", "");
        HttpUtil.getData(
                "article_get_article_list",
                mContext,
                handler,
                0,
                map,
                true
        );
    }
}
