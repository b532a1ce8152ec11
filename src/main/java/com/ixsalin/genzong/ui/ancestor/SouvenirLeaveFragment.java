/*
 * Shows the paged list of remembrance messages for one memorial (request column type 4) and lets a
 * logged-in user post a new one. The memorial comes from the "MemorialPersonBean" argument, which
 * SouvenirStateFragment puts in place of the empty bundle that newInstance sets. Both the list
 * request and the post go through HttpUtil.getData with this fragment's handler, tagged 0 and 1,
 * and handleMessage branches on that tag. pageIndex and count are shared between the pull gestures
 * and handleMessage: the gestures move pageIndex, the list reply stores the server total in count,
 * and a failed page steps pageIndex back.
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
import com.ixsalin.genzong.ui.mine.LoginRegisterActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追思留言
 */
public class SouvenirLeaveFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{

    private View mContentView;

    private PullToRefreshListView listView;
    private LinearLayout noDataLl;
    private TextView noDataText;
    private CommentSouvenirAdapter adapter;
    /**
     * Replaced by each parsed page in handleMessage, so it holds only the latest page, not every
     * row on screen.
     */
    private List<HallRetableBean> list = new ArrayList<>();
    /**
     * One-based page number sent as page_index; at 1 the reply replaces the adapter's rows, and
     * higher values append to them.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Server-reported total number of messages, which onPullUpToRefresh uses to decide whether
     * another page exists.
     */
    private int count = 0;



    private ContainsEmojiEditText commentSendContextEdit;
    private TextView commentSendText;

    private MemorialPersonBean memorialPersonBean;//纪念馆



    public static SouvenirLeaveFragment newInstance() {

        Bundle args = new Bundle();

        SouvenirLeaveFragment fragment = new SouvenirLeaveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView=inflater.inflate(R.layout.fragment_souvenir_leave,null);
        initNoTitle();
        return mContentView;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // list is the last parsed page, so an empty reply leaves it empty and every later return
        // to this page fetches again.
        if (list.size()==0){
            loadData();
        }
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.pull_refresh_list);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);
        noDataText = (TextView) mContentView.findViewById(R.id.search_no_have_data_text);
        commentSendContextEdit= (ContainsEmojiEditText) mContentView.findViewById(R.id.comment_send_context_edit);
        commentSendText= (TextView) mContentView.findViewById(R.id.comment_send_text);
    }

    @Override
    protected void initObj() {

        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        adapter=new CommentSouvenirAdapter(mContext,list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        commentSendText.setOnClickListener(this);
        // loadDataFalse and sendData both read memorialPersonBean, so this must run before any
        // request is made.
        memorialPersonBean= (MemorialPersonBean) getArguments().getSerializable("MemorialPersonBean");
    }

    @Override
    protected void loadData() {
        loadDataFalse(true);
    }

    /**
     * The dialog flag is passed straight to HttpUtil.getData. Ordinary loads pass true, while the
     * reload after a successful post passes false. Sign and version are sent empty.
     */
    private void loadDataFalse(boolean dialog){
        Map<String,String> map=new HashMap<>();
        map.put("user_name",userBean!=null?userBean.getUser_name():"");
        map.put("re_id",memorialPersonBean.getMpid()+"");
        map.put("columntype","4");
        map.put("page_index",""+pageIndex);
        map.put("pagesize",""+pageSize);
        map.put("sign","");
        map.put("version","");
        HttpUtil.getData("comment_list",mContext,handler,0,map,dialog);
    }


    private void sendData(){
        Map<String,String> map=new HashMap<>();
        map.put("user_name",userBean!=null?userBean.getUser_name():"");
        map.put("re_id",memorialPersonBean.getMpid()+"");
        map.put("columntype","4");
        // The trimmed text is sent, and onClick has already refused text that trims to nothing.
        map.put("contents",commentSendContextEdit.getText().toString().trim());
        map.put("sign","");
        map.put("version","");
        HttpUtil.getData("comment_add",mContext,handler,1,map,true);
    }


    @Override
    public boolean handleMessage(Message message) {
        // Runs for every message, including the one without data from onPullUpToRefresh, so the
        // pull indicator stops even when obj is null.
        listView.onRefreshComplete();
        if (message.obj!=null){
            switch (message.what){
                case 0:
                    try {
                            JSONObject jsonObject=new JSONObject(message.obj.toString());
                            list= JSON.parseArray(jsonObject.getString("table"),HallRetableBean.class);
                            count=jsonObject.getInt("count");
                        // A count of 0 hides the list and shows the empty view, whatever page was
                        // asked for.
                        if(count!=0){
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            if (pageIndex==1) {
                                adapter.setItems(list);
                            }
                            else {
                                adapter.addItems(list);
                            }
                        }else {
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // pageIndex was raised before this page was requested, so stepping it back
                        // lets the next pull-up ask for the same page again. Page 1 is never
                        // lowered.
                        if (pageIndex>1){
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext,R.string.data_loading_anomaly);
                    }

                    break;
                case 1:
                    try {
                        JSONObject jsonObject=new JSONObject(message.obj.toString());
                        // Only code 114 counts as posted: the server message is shown, the first
                        // page is fetched again and the input is cleared. Any other reply leaves
                        // the typed text in place.
                        if (jsonObject.has("code")&&jsonObject.getInt("code")==114){
                            CustomToast.showToast(mContext,jsonObject.getString("message"));
                            pageIndex=1;
                            loadDataFalse(false);
                            commentSendContextEdit.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.comment_send_text:
                // Without a logged-in user the login screen opens with flag "code", and nothing is
                // sent.
                if (userBean==null){
                    Bundle bundleLogin=new Bundle();
                    bundleLogin.putString("flag","code");
                    Go(LoginRegisterActivity.class,bundleLogin,false);
                }else {
                    if (commentSendContextEdit.getText().toString().trim().length()>0){
                        sendData();
                    }else {
                        CustomToast.showToast(mContext,"请添加评论内容再发送");
                    }
                }

                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes the reply replace the rows instead of appending to them.
        pageIndex=1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The last page is reached once pageIndex * pageSize covers count. Example with count 45
        // and pageSize 20: pageIndex 1 gives 20, so page 2 loads; 2 gives 40, so page 3 loads; 3
        // gives 60, so loading stops. The empty message carries no obj, so handleMessage only ends
        // the refresh.
        if (count<=(pageIndex*pageSize)){
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext,"没有更多数据了");
        }else {
            pageIndex++;
            loadData();
        }
    }
}
