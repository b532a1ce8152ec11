/*
 * Lists pending membership requests for the current user's clan, ten per page going by the paging
 * check. It lets the user tick up to ten of them and accepts or refuses the ticked ones in a
 * single request. The ticked names are kept in userNameAll through StringUtil. The count lives in
 * the static UserCheckListAdapter.selectNumInt, which this class and the adapter share. In
 * handleMessage, what 0 carries a page of the list, and what 1 or 2 follows a refuse or accept;
 * both reset the selection and reload page 1.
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
import com.ixsalin.genzong.adapter.clan.UserCheckListAdapter;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.clan.ClanUserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核宗亲成员
 *
 */
public class ClanUserCheckActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2
        ,UserCheckListAdapter.OnCheckBoxChangeListener{

    private PullToRefreshListView listView;
    private UserCheckListAdapter adapter;
    private TextView submitText,refuseText,acceptText;
    /**
     * pageIndex counts from 1; count is the total the server reports, and paging compares it with
     * pageIndex * 10.
     */
    private int pageIndex = 1,count = 0;
    private LinearLayout noDataLl;
    private TextView noDataText;

    private List<ClanUserBean> list;
    private ClanDetailsBean bean;
    /**
     * Names of the ticked members, joined by StringUtil.add and split by StringUtil.remove; sent
     * whole as "user_name" on accept or refuse.
     */
    private String userNameAll = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_user_check);
        init();
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.clan_user_list);
        submitText = (TextView) findViewById(R.id.clan_user_submit_text);
        refuseText = (TextView) findViewById(R.id.clan_user_refuse_text);
        acceptText = (TextView) findViewById(R.id.clan_user_accept_text);

        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        noDataText = (TextView) findViewById(R.id.search_no_have_data_text);

        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("审核成员");

        Intent intent = getIntent();
        intent.getExtras();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logs.w("cleck");
                Bundle bundle = new Bundle();
                // Subtracts one because the pull-to-refresh list puts its header before the items.
                bundle.putSerializable("ClanUserBean", (ClanUserBean) adapter.getItem(position-1));
                Go(ClanUserInfoActivity.class, bundle,false);
            }
        });

        // list is still unset here; rows arrive later through setItems or addItems.
        adapter = new UserCheckListAdapter<ClanUserBean>(mContext,list);
        adapter.setOnCheckBoxChangeListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        loadData();
        refuseText.setOnClickListener(this);
        acceptText.setOnClickListener(this);
        // The counter is static, so a value left over from an earlier screen must be cleared.
        UserCheckListAdapter.selectNumInt = 0;
    }

    @Override
    protected void loadData() {
        // Without a logged-in user, no request is sent.
        if(userBean != null){
            Map<String, String> map = new HashMap<String, String>();
            map.put("family_id",userBean.getFamily_id()+"");
            map.put("page_index",pageIndex+"");
            map.put("sign","");
            HttpUtil.getData("family_user_list_check",this,handler,0,map,true);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every message, including the empty one sent from onPullUpToRefresh, so the
        // refresh indicator always stops.
        listView.onRefreshComplete();
        Logs.w("message.what = "+msg.what);
        switch (msg.what){
            case 0:
                if(msg.obj != null){
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        list = JSON.parseArray(jsonObject.getString("table"),ClanUserBean.class);
                        count = jsonObject.getInt("count");
                        // A zero total swaps in the empty view; otherwise page 1 replaces the rows
                        // and later pages append to them.
                        if(count != 0){
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            if(pageIndex == 1){
                                adapter.setItems(list);
                            }else{
                                adapter.addItems(list);
                            }
                        }else{
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Rolls the page back after a bad reply, so the next pull-up asks for the
                        // same page again.
                        if(pageIndex > 1){
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext,R.string.data_loading_anomaly);
                    }
                }
                break;

            case 1:
            case 2:
                // Both replies are treated alike, without reading their content: selection is
                // cleared and the list reloads from page 1.
                UserCheckListAdapter.selectNumInt = 0;
                submitText.setText("选择(0/10)");
                userNameAll = "";
                pageIndex = 1;
                loadData();
                break;

            default:
                Logs.w("default");
                break;
        }
        return false;
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clan_user_accept_text:
                loadDataAccept();
                break;
            case R.id.clan_user_refuse_text:
                loadDataRefuse();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        UserCheckListAdapter.selectNumInt = 0;
        submitText.setText("选择(0/10)");
        userNameAll = "";
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With count 25 and pageIndex 2, 25 <= 20 is false, so page 3 loads. At pageIndex 3, 25 <=
        // 30 is true, so only an empty message 0 is sent, which stops the refresh while obj is
        // null.
        if(count <= pageIndex*10){
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext,"没有更多数据了");
        }else{
            pageIndex ++;
            loadData();
        }
    }

    @Override
    public void OnCheckBox(ClanUserBean clanUserBean, Boolean state) {
        // Ticking at the limit shows a toast and does not add the name, yet the counter still
        // rises and is then clamped back to 10 below.
        if(state){
            if(UserCheckListAdapter.selectNumInt >= 10){
                CustomToast.showToast(mContext,"最多一次选择十个成员");
            }else{
                userNameAll = StringUtil.add(userNameAll,clanUserBean.getUser_name()+"");
            }
            UserCheckListAdapter.selectNumInt ++;
        }else{
            String before = userNameAll;
            // The counter drops only when a name was really removed, so unticking a row that was
            // refused at the limit leaves the count alone.
            userNameAll = StringUtil.remove(userNameAll,clanUserBean.getUser_name()+"");
            if(!before.equals(userNameAll)){
                UserCheckListAdapter.selectNumInt --;
            }
        }
        if(UserCheckListAdapter.selectNumInt >= 10){
            UserCheckListAdapter.selectNumInt = 10;
        }
        Logs.w("userNameAll = "+userNameAll);
        submitText.setText("选择("+UserCheckListAdapter.selectNumInt+"/10)");
    }



    /**
     * Refuses the ticked members; the reply comes back as what 1.
     */
    private void loadDataRefuse() {
        if(userBean != null){
            Map<String, String> map = new HashMap<String, String>();
            map.put("actuser_name",userBean != null? userBean.getUser_name() : "");
            map.put("family_id",userBean.getFamily_id()+"");
            map.put("user_name",userNameAll+"");
            map.put("sign","");
            HttpUtil.getData("family_user_checklost_qx",this,handler,1,map,true);
        }
    }

    /**
     * Accepts the ticked members; the reply comes back as what 2.
     */
    private void loadDataAccept() {
        if(userBean != null){
            Map<String, String> map = new HashMap<String, String>();
            map.put("actuser_name",userBean != null? userBean.getUser_name() : "");
            map.put("family_id",userBean.getFamily_id()+"");
            map.put("user_name",userNameAll+"");
            map.put("sign","");
            HttpUtil.getData("family_user_checkok_qx",this,handler,2,map,true);
        }
    }
}
