/*
 * Shows two paged lists of the user's clan activities, switched by two tabs: the ones the user
 * created and the ones the user joined. The flag field records the active tab. onResume, the tab
 * clicks and pull-down each reset pageIndex to 1 and call loadData or loadDataJoin, which send the
 * same parameters to different endpoints with message code 0. handleMessage parses the reply's
 * "table" rows and total "count", replaces the list on page 1 or appends to it otherwise, and
 * switches between the list and the empty-data view. Pull-up fetches the next page only while the
 * total exceeds ten rows per loaded page.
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
import com.ixsalin.genzong.adapter.clan.ActListAdapter;
import com.ixsalin.genzong.bean.clan.ActListBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 文件名：ClanActMyListActivity
 * 功能详述：我的族群活动
 *
 **/
public class ClanActMyListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;
    private TextView createText,joinText;
    /**
     * Backing rows read by item clicks; replaced by each page-1 result and extended by later
     * pages, so positions match what the adapter shows.
     */
    private List<ActListBean> list = new ArrayList<>();
    private ActListAdapter adapter;
    /**
     * One-based page sent as pageIndex; reset to 1 before every fresh load and rolled back when a
     * later page fails to parse.
     */
    private int pageIndex = 1;
    /**
     * Total row count from the last reply; pull-up compares it with ten rows per page to decide
     * whether another page exists.
     */
    private int count = 0;
    private LinearLayout noDataLl;
    private TextView noDataText;
    private int flag = 0;//0：我创建的；1：我参与的


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_act_my_list);

        init();
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.act_list);
        createText = (TextView) findViewById(R.id.my_act_create_text);
        joinText = (TextView) findViewById(R.id.my_act_join_text);
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        noDataText = (TextView) findViewById(R.id.search_no_have_data_text);

        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("我的活动");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundleBean = new Bundle();
                // The position is reduced by one to skip the leading header row, so position 1
                // maps to list index 0; the bean goes to the detail screen with flag "mylist".
                bundleBean.putSerializable("bean",(Serializable) list.get(position - 1));
                bundleBean.putString("flag","mylist");
                Go(ClanActDetailsActivity.class,bundleBean,false);
            }
        });
        adapter = new ActListAdapter<>(mContext,list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);



        createText.setOnClickListener(this);
        joinText.setOnClickListener(this);
        rightLL.setOnClickListener(this);

        // Starts with the created tab highlighted, matching flag 0.
        createText.setTextColor(getResources().getColor(R.color.main));
        createText.setBackgroundResource(R.drawable.my_act_tittle_white_bg);
        joinText.setTextColor(getResources().getColor(R.color.white));
        joinText.setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 of whichever tab is active each time the screen returns, so rows changed
        // on the detail or create screens show up.
        pageIndex = 1;
        if (flag == 0){
            loadData();
        }else{
            loadDataJoin();
        }
    }

    @Override
    protected void loadData() {
        Map<String,String> map = new HashMap<>();
        // With no user the request is still sent, with an empty user_name.
        if (userBean != null){
            map.put("user_name",userBean.getUser_name());
        }else{
            map.put("user_name","");
        }
        map.put("pageIndex",pageIndex + "");
        map.put("sign","");
        HttpUtil.getData("family_activity_mylist", this, handler, 0, map, true);
    }

    private void loadDataJoin(){
        Map<String,String> map = new HashMap<>();
        if (userBean != null){
            map.put("user_name",userBean.getUser_name());
        }else{
            map.put("user_name","");
        }
        map.put("pageIndex",pageIndex + "");
        map.put("sign","");
        HttpUtil.getData("family_activity_myjoinlist", this, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs first for every message, including the empty one posted by onPullUpToRefresh, so
        // the refresh indicator stops either way.
        listView.onRefreshComplete();
        if (msg.obj != null){
            Logs.w("message obj = " + msg.obj.toString());
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        List<ActListBean> listTemp = JSON.parseArray(object.getString("table"),ActListBean.class);

                        count = object.getInt("count");
                        // A count of 0 hides the list and shows the empty-data layout; the rows
                        // already in list are left as they were.
                        if (count != 0){
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            if (pageIndex == 1) {
                                list.clear();
                                list = listTemp;
                                adapter.setItems(list);
                            } else {
                                list.addAll(listTemp);
                                adapter.notifyItems(list);
                            }
                        }else{
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Undo the increment from onPullUpToRefresh so the next pull-up asks for
                        // the same page again.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_ll:
                // Creating an activity requires a user with a nonzero family_id.
                if (userBean == null || userBean.getFamily_id() == 0){
                    CustomToast.showToast(mContext,"您还没有加入任何宗亲，请先创建或加入宗亲");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("flag","mylist");
                Go(CreateActActivity.class,bundle,false);
                break;
            case R.id.my_act_create_text:
                // Switching tabs resets to page 1 so the new tab's first reply replaces the old
                // rows instead of being appended to them.
                flag = 0;
                pageIndex = 1;
                createText.setTextColor(getResources().getColor(R.color.main));
                createText.setBackgroundResource(R.drawable.my_act_tittle_white_bg);
                joinText.setTextColor(getResources().getColor(R.color.white));
                joinText.setBackgroundResource(R.color.transparent);
                loadData();
                break;
            case R.id.my_act_join_text:
                flag = 1;
                pageIndex = 1;
                createText.setTextColor(getResources().getColor(R.color.white));
                createText.setBackgroundResource(R.color.transparent);
                joinText.setTextColor(getResources().getColor(R.color.main));
                joinText.setBackgroundResource(R.drawable.my_act_tittle_white_bg);
                loadDataJoin();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        if (flag == 0){
            loadData();
        }else{
            loadDataJoin();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Assumes ten rows per page: with count 25, pageIndex 2 gives 25 > 20 so page 3 loads, and
        // then 25 <= 30 stops further loads. The empty message only lets handleMessage end the
        // refresh.
        if (count <= 10 * pageIndex) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            if (flag == 0){
                loadData();
            }else{
                loadDataJoin();
            }
        }
    }
}
