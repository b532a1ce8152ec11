/*
 * Lists pending friend applications for the logged-in user and lets the user approve one by
 * tapping it. Each resume resets paging to page 1 and requests a page from the IM endpoint. The
 * reply arrives in handleMessage under tag 0, where page 1 replaces the adapter's rows and later
 * pages append to them. Tapping a row sends an approve request under tag 1, and that reply closes
 * the screen. The tags passed to HttpUtil.getData are the msg.what values that handleMessage
 * switches on.
 */
package com.ixsalin.genzong.im.ui;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.adapter.im.AddUserAdapter;
import com.ixsalin.genzong.common.BaseListActivity;
import com.ixsalin.genzong.im.bean.ContactsBean;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：新的亲友
 */
public class AddUserActivity extends BaseListActivity{
    private Intent intent;
    private Bundle bundle;
    private List<ContactsBean> list;
    private AddUserAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(count, isEnd);
    }
    @Override
    protected void onResume() {
        // Runs before super.onResume on every resume, so returning to this screen requests page 1
        // again.
        pageIndex = 1;
        isEnd = false;
        loadData();
        super.onResume();
    }
    @Override
    protected void initViews() {
        list = new ArrayList<ContactsBean>();
        adapter = new AddUserAdapter<ContactsBean>(mContext, list);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AddUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The adapter supplies the row's bean, and its from_user_name names the applicant
                // to approve.
                ContactsBean bean = (ContactsBean) adapter.getItem(position);
                userFriendApplyPass(bean.getFrom_user_name());
            }
        });
    }

    @Override
    protected void loadData() {
        // Skips the request when no user is logged in or paging is marked finished. onResume
        // clears isEnd first, so a resume always fetches unless userBean is null.
        if (userBean == null  || isEnd) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_name", userBean.getUser_name());
        map.put("page_index", String.valueOf(pageIndex));
        // The page size is the literal 10, which matches PAGE_NUM but is not tied to it.
        map.put("pagesize", "10");
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext, AppNetConfig.URL_IM, "user_friend_apply_list", map, handler, 0, true);

    }

    @Override
    protected void initObj() {
        intent = getIntent();
        bundle = intent.getExtras();
        titleTxt.setText("新的亲友");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Ends the pull-to-refresh state even when msg.obj is null.
                listView.onRefreshComplete();
                if (msg.obj != null) {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    list = JSON.parseArray(object.getString("table"), ContactsBean.class);
                    // The reply's count decides what is shown. If it is 0, the empty view replaces
                    // the list whatever page was asked for. If it is non-zero, page 1 replaces the
                    // rows and, for example, page 2 appends to them.
                    count = object.getIntValue("count");
                    if (count != 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLl.setVisibility(View.GONE);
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
                break;
            case 1:
                // Tag 1 is the approve reply. The screen closes without reading msg.obj.
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }
    private void userFriendApplyPass(String from_user_name){
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_name", userBean.getUser_name());
        map.put("from_user_name", from_user_name);
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext, AppNetConfig.URL_IM, "user_friend_apply_pass", map, handler, 1, true);
    }
}
