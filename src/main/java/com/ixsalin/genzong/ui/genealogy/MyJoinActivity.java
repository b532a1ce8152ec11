/*
 * Lists the genealogies the user has joined, fetched from the familytree_myjoin_tree endpoint each
 * time the screen resumes. A non-empty reply replaces the adapter's items; an empty one swaps the
 * list for the no-data view. Tapping a row passes that row's MyJoinBean to JoinTreeActivity.
 */
package com.ixsalin.genzong.ui.genealogy;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.adapter.genealogy.MyJoinAdapter;
import com.ixsalin.genzong.bean.genealogy.MyJoinBean;
import com.ixsalin.genzong.common.BaseListActivity;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyJoinActivity extends BaseListActivity
{
    private List<MyJoinBean> list;
    private MyJoinAdapter adapter;
    private MyJoinBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init(count, isEnd);
    }

    @Override
    protected void onResume()
    {
        // Runs on every resume, including the first after onCreate, so returning from a tree page
        // refreshes the list.
        loadData();
        super.onResume();
    }

    @Override
    protected void initViews()
    {
        list = new ArrayList<>();
        adapter = new MyJoinAdapter<>(mContext, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initObj()
    {
        titleTxt.setText("我加入的家谱");
    }

    @Override
    protected void loadData()
    {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("version", "");
        HttpUtil.getDataTree("familytree_myjoin_tree", mContext, handler, 0, map, true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // List positions are one ahead of adapter positions: tapping position 1 reads adapter item
        // 0.
        MyJoinBean bean = (MyJoinBean) adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyJoinBean", bean);
        Go(JoinTreeActivity.class, bundle, false);
    }


    @Override
    public void onClick(View view)
    {

    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Called before the payload check so the refresh indicator stops even when a message
        // carries no data.
        listView.onRefreshComplete();
        if (msg.obj != null)
        {
            switch (msg.what)
            {
                case 0:
                    // The field is replaced by the parsed array; the adapter keeps the list from
                    // initViews until setItems gives it this one.
                    list = JSON.parseArray(msg.obj.toString(), MyJoinBean.class);
                    if (list.size() > 0)
                    {
                        listView.setVisibility(View.VISIBLE);
                        noDataLl.setVisibility(View.GONE);
                        adapter.setItems(list);
                    } else
                    {
                        noDataLl.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                    break;
            }
        }
        return false;
    }
}
