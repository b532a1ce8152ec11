/*
 * Shows the paged worship feed for one memorial: the same comment_list request as the message tab,
 * but with column type 5 and a read-only list with no posting. The memorial comes from the
 * "MemorialPersonBean" argument set by SouvenirStateFragment. Each request goes to
 * HttpUtil.getData with this fragment's handler and tag 0, which handleMessage matches. Pull-down
 * resets pageIndex to 1, pull-up advances it while count says more rows exist, and a failed parse
 * steps it back.
 */
package com.ixsalin.genzong.ui.ancestor;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.ancestor.CommentSouvenirAdapter;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.bean.clan.HallRetableBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 祭拜动态
 */

public class SouvenirWorshipFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{

    private View mContentView;

    private PullToRefreshListView listView;
    private LinearLayout noDataLl;
    private TextView noDataText;
    private CommentSouvenirAdapter adapter;
    /**
     * Overwritten by each parsed page, so it reflects only the latest reply.
     */
    private List<HallRetableBean> list = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Total row count from the last successful reply; pull-up compares it with pageIndex *
     * pageSize.
     */
    private int count = 0;


    private MemorialPersonBean memorialPersonBean;//纪念馆




    public static SouvenirWorshipFragment newInstance() {

        Bundle args = new Bundle();

        SouvenirWorshipFragment fragment = new SouvenirWorshipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView=inflater.inflate(R.layout.fragment_souvenir_worship,null);
        initNoTitle();
        return mContentView;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // list is the last parsed page, so an empty reply keeps it empty and the page fetches
        // again whenever it becomes visible.
        if (list.size()==0){
            loadData();
        }
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.pull_refresh_list);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);
        noDataText = (TextView) mContentView.findViewById(R.id.search_no_have_data_text);
    }

    @Override
    protected void initObj() {

        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        adapter=new CommentSouvenirAdapter(mContext,list,1);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // loadData reads memorialPersonBean, so this must run before the first request.
        memorialPersonBean= (MemorialPersonBean) getArguments().getSerializable("MemorialPersonBean");
    }

    @Override
    protected void loadData() {
        Map<String,String> map=new HashMap<>();
        map.put("user_name",userBean!=null?userBean.getUser_name():"");
        map.put("re_id",memorialPersonBean.getMpid()+"");
        map.put("columntype","5");
        map.put("page_index",""+pageIndex);
        map.put("pagesize",""+pageSize);
        map.put("sign","");
        map.put("version","");
        // The last flag is always true here, unlike the message tab's reload after a post.
        HttpUtil.getData("comment_list",mContext,handler,0,map,true);
    }


    @Override
    public boolean handleMessage(Message message) {
        // Called for every message, including the empty one posted by onPullUpToRefresh, so the
        // refresh indicator stops even when there is no data.
        listView.onRefreshComplete();
        if (message.obj!=null){
            switch (message.what){
                case 0:
                    try {
                        JSONObject jsonObject=new JSONObject(message.obj.toString());
                        list= JSON.parseArray(jsonObject.getString("table"),HallRetableBean.class);
                        count=jsonObject.getInt("count");
                        if(count!=0){
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces the adapter's rows, and later pages are appended
                            // below them.
                            if (pageIndex==1) {
                                adapter.setItems(list);
                            }
                            else {
                                adapter.addItems(list);
                            }
                        }else {
                            // A count of 0 swaps in the empty view regardless of which page was
                            // asked for.
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The failed page was already counted in pageIndex, so undoing it lets the
                        // next pull-up request that page again. Page 1 stays as it is.
                        if (pageIndex>1){
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext,R.string.data_loading_anomaly);
                    }

                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Back to page 1, so the reply replaces the rows rather than appending to them.
        pageIndex=1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Stops once the loaded pages cover the total. Example with count 30 and pageSize 20:
        // pageIndex 1 gives 20 < 30, so page 2 loads; then 40 >= 30, so the toast says there is no
        // more. The empty message has no obj, so handleMessage only ends the refresh.
        if (count<=(pageIndex*pageSize)){
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext,"没有更多数据了");
        }else {
            pageIndex++;
            loadData();
        }
    }
}
