/*
 * Lists the people signed up for one activity, with a name search and pull-to-refresh paging. The
 * activity comes from the intent's "bean" extra. loadData sends its aid together with the page and
 * the current search text. onResume, each text change and pull-down all restart at page 1.
 * handleMessage parses the reply, shows the total as the sign-up count, and either replaces the
 * adapter's rows on page 1 or adds to them on later pages.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.UserActListAdapter;
import com.ixsalin.genzong.bean.clan.ActListBean;
import com.ixsalin.genzong.bean.clan.ClanActUserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 文件名：ClanActUserListActivity
 * 功能详述：活动名单
 *
 **/
public class ClanActUserListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, UserActListAdapter.OnViewChangeListener {

    private PullToRefreshListView listView;
    private TextView numberText;
    private ContainsEmojiEditText userSerchEdit;
    private ImageView deleteImg;
    /**
     * Holds only the rows of the most recent reply; the adapter keeps the accumulated rows.
     */
    private List<ClanActUserBean> list;
    private UserActListAdapter adapter;
    private int pageIndex = 1;
    private int count = 0;
    private LinearLayout noDataLl;
    private TextView noDataText;
    private ActListBean bean;
    /**
     * Trimmed search text sent as key; an empty string means no name filter.
     */
    private String serch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_user_list);

        init();
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.clan_user_list);
        numberText = (TextView) findViewById(R.id.clan_user_number_text);
        userSerchEdit = (ContainsEmojiEditText) findViewById(R.id.clan_user_serch_edit);
        deleteImg = (ImageView) findViewById(R.id.clan_user_delete_img);
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        noDataText = (TextView) findViewById(R.id.search_no_have_data_text);

        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("活动成员");

        Intent intent = getIntent();
        // Requires the launching intent to carry an ActListBean under "bean"; loadData reads its
        // aid on every request.
        bean = (ActListBean)intent.getExtras().getSerializable("bean");

        userSerchEdit.setHint("请按姓名搜索");

        adapter = new UserActListAdapter<>(mContext,list);
        adapter.setViewOnChangeListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        userSerchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit sends a new page-1 request with the trimmed text, and the clear icon
                // shows only while that text is non-empty.
                serch = userSerchEdit.getText().toString().trim();
                pageIndex = 1;
                if (serch.length() >0){
                    deleteImg.setVisibility(View.VISIBLE);
                } else {
                    deleteImg.setVisibility(View.GONE);
                }
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        deleteImg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads on every resume from page 1, using the current search text.
        pageIndex = 1;
        loadData();
    }

    @Override
    protected void loadData() {
        Map<String,String> map = new HashMap<>();
        map.put("activityid",bean.getAid() + "");
        map.put("page_index",pageIndex + "");
        // The page goes under page_index and the search text under key.
        map.put("key",serch);
        map.put("sign","");
        HttpUtil.getData("family_activity_signlist", this, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        listView.onRefreshComplete();
        switch (msg.what) {
            case 0:
                if (msg.obj != null){
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        list = JSON.parseArray(object.getString("table"),ClanActUserBean.class);

                        count = object.getInt("count");
                        // The header shows the total from the reply, so a search with no matches
                        // shows a count of 0.
                        numberText.setText("报名成员(" + count + ")");
                        if (count != 0){
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces the adapter's rows, so a new search or refresh drops
                            // earlier results; later pages are added after them.
                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        }else{
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Roll back the page that failed so the next pull-up requests it again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                    }
                }
                break;
            default:
                Logs.w("default");
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down keeps the current search text and reloads its first page.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Same ten-rows-per-page check: with count 12, page 1 gives 12 > 10 so page 2 loads, and
        // at page 2, 12 <= 20 ends paging. The empty message makes handleMessage stop the refresh
        // indicator.
        if (count <= 10 * pageIndex) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }

    @Override
    public void OnClick(String mode, int position) {

    }
}
