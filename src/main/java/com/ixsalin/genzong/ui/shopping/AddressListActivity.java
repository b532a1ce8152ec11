/*
 * Lists the user's shipping addresses and lets the caller pick one. Addresses are requested from
 * user_address on every onResume, so changes made in ManageAddressActivity, opened from the title
 * bar's right button, show up on return. A single page of up to 65535 rows is requested, and each
 * reply replaces the adapter's rows in one step. Tapping an address returns its id, recipient,
 * phone and full address as RESULT_OK data and closes the screen.
 */
package com.ixsalin.genzong.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.shopping.AddressAdapter;
import com.ixsalin.genzong.bean.shopping.AddressBean;
import com.ixsalin.genzong.common.BaseListActivity;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseListActivity
{
    private List<AddressBean> list=new ArrayList<>();
    private AddressAdapter adapter;
    private AddressBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(count,isEnd);
    }
    @Override
    protected void initViews()
    {
        bean=new AddressBean();
        adapter=new AddressAdapter<>(mContext, list);
        listView.setAdapter(adapter);
    }
    @Override
    protected void initObj()
    {
        titleTxt.setText("收货地址");
        rightTxt.setText("管理");
        rightLL.setOnClickListener(this);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading here, rather than in onCreate, is what refreshes the list after returning from
        // the management screen.
        loadData();
    }
    @Override
    protected void loadData()
    {
        Map<String, String> map = new HashMap<>();
        // A null user name is sent as an empty string.
        map.put("user_name",userBean.getUser_name()==null?"":userBean.getUser_name());
        map.put("page_index",""+pageIndex);
        map.put("pagesize","65535");
        map.put("sign","");
        map.put("version","");
        HttpUtil.getDataShopping("user_address", this, handler, 0, map, true);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position counts the refresh list's header row, so one is subtracted before indexing
        // the adapter.
        AddressBean addrBean=(AddressBean) adapter.getItem(position-1);
        // Reuses the launching intent, so the result carries that intent's extras plus the chosen
        // address fields.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("addrId",String.valueOf(addrBean.getId()));
        bundle.putString("name",addrBean.getAccept_name());
        bundle.putString("phone",addrBean.getMobile());
        // Area and street are joined with no separator, e.g. area X and address Y give XY.
        bundle.putString("address",addrBean.getArea()+addrBean.getAddress());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean handleMessage(Message msg)
    {
        listView.onRefreshComplete();
        if (msg.obj != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // The envelope is read with org.json and the table is mapped to beans by fastjson;
                // a missing count or table key throws JSONException, which is logged and leaves
                // the views unchanged.
                count = jsonObject.getInt("count");
                list = JSON.parseArray(jsonObject.getString("table"),AddressBean.class);
                // Every reply replaces the rows, and an empty table switches to the no-data
                // layout.
                if (list.size() > 0){
                    listView.setVisibility(View.VISIBLE);
                    noDataLl.setVisibility(View.GONE);
                    adapter.setItems(list);
                } else {
                    noDataLl.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_right_ll:
                Go(ManageAddressActivity.class, false);
                break;
        }
    }
}
