/*
 * Lists the user's shipping addresses and lets each row be set as the default, edited or deleted.
 * onResume reloads the full list every time the screen shows, so changes made in
 * CreateAddressActivity appear on return. Requests are tagged 0 for the list, 1 for setting the
 * default and 2 for deleting. handleMessage acts on the replies to tags 0 and 2, and a delete
 * reply starts a fresh list load.
 */
package com.ixsalin.genzong.ui.shopping;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.shopping.AddressManageAdapter;
import com.ixsalin.genzong.bean.shopping.AddressBean;
import com.ixsalin.genzong.common.BaseListActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAddressActivity extends BaseListActivity implements AddressManageAdapter.OnSelectListener {


    private List<AddressBean> list = new ArrayList<>();
    private AddressManageAdapter adapter;
    /**
     * The row chosen in OnCbSelect; loadDataDefault sends its fields.
     */
    private AddressBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(count, isEnd);
    }

    @Override
    protected void initViews() {
        bean = new AddressBean();

        // The adapter is built here because initObj registers this activity as its listener and
        // needs the adapter to exist already.
        adapter = new AddressManageAdapter<>(mContext, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("管理收货地址");

        rightTxt.setText("添加");
        rightLL.setOnClickListener(this);

        adapter.setOnSelectListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * A pagesize of 65535 asks for all addresses in one page, and case 0 of handleMessage replaces
     * the list with the reply instead of adding to it.
     */
    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name() == null ? "" : userBean.getUser_name());
        map.put("page_index", pageIndex + "");
        map.put("pagesize", "65535");
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getDataShopping("user_address", this, handler, 0, map, true);
    }

    /**
     * Posts the chosen row through the same user_address_action call the create form uses;
     * OnCbSelect has already set its is_default to 1.
     */
    private void loadDataDefault() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + (bean.getId() == -1 ? "" : bean.getId()));
        map.put("user_name", userBean.getUser_name() == null ? "" : userBean.getUser_name());
        map.put("accept_name", bean.getAccept_name());
        map.put("area", bean.getArea());
        map.put("address", bean.getAddress());
        map.put("mobile", bean.getMobile());
        map.put("is_default", bean.getIs_default() + "");
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getDataShopping("user_address_action", this, handler, 1, map, true);
    }


    private void loadDataDel(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("user_name", userBean.getUser_name() == null ? "" : userBean.getUser_name());
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getDataShopping("user_address_del", this, handler, 2, map, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // The list's refresh state is ended first, for every reply, even one whose obj is null.
        listView.onRefreshComplete();
        if (msg.obj != null) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        count = jsonObject.getInt("count");
                        // The parsed table replaces the list field. An empty table hides the list
                        // and shows the no-data view, and a parse error leaves the screen as it
                        // was.
                        list = JSON.parseArray(jsonObject.getString("table"), AddressBean.class);
                        if (list.size() > 0) {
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
                    break;
                case 2:
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        if (jsonObj.has("message")) {
                            CustomToast.showToast(mContext, jsonObj.getString("message"));
                        }
                        // The list is reloaded whatever the delete reply says, so the rows show
                        // the server's current state.
                        loadData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_ll:
                Go(CreateAddressActivity.class, false);
                break;
        }
    }

    /**
     * Row index of the last delete request, recorded by OnDeleteSelect.
     */
    private int position = 0;

    /**
     * Marks only the row at position as default and every other row as not default, e.g. three
     * rows with position 1 become 0, 1, 0. The local flags change either way, but the server is
     * told only when isChecked is true.
     */
    @Override
    public void OnCbSelect(Boolean isChecked, int position) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i == position) {
                ((AddressBean) adapter.getItem(i)).setIs_default(1);

                if (isChecked) {
                    bean = (AddressBean) adapter.getItem(position);
                    loadDataDefault();
                }

            } else
                ((AddressBean) adapter.getItem(i)).setIs_default(0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnEditSelect(int position) {
        Logs.w("OnEditSelect position = " + position);
        Bundle bundle = new Bundle();
        // "AddressBean" is the extra that CreateAddressActivity checks to switch into edit mode.
        bundle.putSerializable("AddressBean", (AddressBean) adapter.getItem(position));
        Go(CreateAddressActivity.class, bundle, false);
    }

    @Override
    public void OnDeleteSelect(int position) {
        Logs.w("OnDeleteSelect position = " + position);
        // Deletes by the row's server id, not by its list position; the reply to tag 2 then
        // reloads the list.
        loadDataDel(((AddressBean) adapter.getItem(position)).getId());
        this.position = position;
    }
}
