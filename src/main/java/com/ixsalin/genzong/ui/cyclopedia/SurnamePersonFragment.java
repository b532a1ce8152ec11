/*
 * Lists famous people with one surname in a pull-to-refresh list, using pages of ten, as the
 * paging check assumes. setView stores the surname and loads page one. Each reply replaces the
 * rows when it is for page one and appends them for later pages, and a total of zero swaps the
 * list for a no-data panel. Pulling down restarts at page one, pulling up requests the next page
 * only while the total exceeds the rows already covered, and tapping a row opens that person's
 * details.
 */
package com.ixsalin.genzong.ui.cyclopedia;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.SurnameCelebrityAdapter;
import com.ixsalin.genzong.bean.clan.SurnameCelebrityBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.ui.clan.CelebrityDetailsActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：姓氏百科：名人
 */
public class SurnamePersonFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{

    private View mContentView;
    private PullToRefreshListView listView;
    private SurnameCelebrityAdapter adapter;

    private List<SurnameCelebrityBean> list;
    private LinearLayout noDataLl;
    private TextView noDataText;

    /**
     * A page number that starts at 1 and is sent as page_index; handleMessage uses it to choose
     * between replacing and appending rows.
     */
    private int pageIndex = 1; //页码
    /**
     * The server's total row count from the last reply, used to decide whether another page
     * exists.
     */
    private int count = 0; //数据总条数
    private String surname;

    public static SurnamePersonFragment newInstance() {
        Bundle args = new Bundle();
        SurnamePersonFragment fragment = new SurnamePersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_surname_personal,null);

        initNoTitle();
        return mContentView;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView)mContentView.findViewById(R.id.surname_celebrity_pull_list);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);
        noDataText = (TextView)mContentView.findViewById(R.id.search_no_have_data_text);
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
    }

    @Override
    protected void initObj() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表点击
                Bundle bundleBean = new Bundle();
                // The list's click position runs one ahead of the adapter index, so one is
                // subtracted to fetch the tapped bean.
                bundleBean.putSerializable("bean",(SurnameCelebrityBean) adapter.getItem(position-1));
                Go(CelebrityDetailsActivity.class,bundleBean,false);
            }
        });

        // The adapter starts with the list field as it is before any reply; later replies fill it
        // through setItems or addItems.
        adapter = new SurnameCelebrityAdapter(mContext,list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

    }

    /**
     * Must be called before any refresh, because loadData sends whatever surname is stored here.
     */
    public void setView(String surname){
        this.surname = surname;
        loadData();
    }

    @Override
    protected void loadData() {
        Map<String,String> map = new HashMap<>();
        map.put("surname",surname);
        map.put("channel_id","12");
        map.put("category_id","57");
        map.put("page_index",pageIndex+"");
        map.put("sign","");
        HttpUtil.getData("family_names_celebrity_list",mContext,handler,0,map,true);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Ends the refresh indicator on every message, including the empty one sent when no more
        // pages exist.
        listView.onRefreshComplete();
        if (message.obj != null){
            Logs.w("message obj = "+message.obj.toString());
            switch (message.what){
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        list = JSON.parseArray(jsonObject.getString("table"),SurnameCelebrityBean.class);
                        count = jsonObject.getInt("count");

                        // count is the server total, not the size of this page; zero hides the
                        // list and shows noDataLl.
                        if (count == 0){
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);

                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        // On a parse failure the page number is rolled back, so the next pull-up
                        // asks for the same page again; page one is never lowered.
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
    public void onClick(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With ten rows per page, pages up to pageIndex already cover pageIndex * 10 rows. For
        // count 25 at page 2, 25 > 20, so page 3 is loaded. At page 3, 25 <= 30, so the empty
        // message 0 only stops the spinner, because handleMessage skips parsing when obj is null.
        if (count <= pageIndex * 10) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex += 1;
            loadData();
        }
    }
}
