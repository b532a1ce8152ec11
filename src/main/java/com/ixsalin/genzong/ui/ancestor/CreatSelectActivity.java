/*
 * Runs a chain of three requests through one handler. loadData asks for the memorial halls; case 0
 * picks the hall whose miNum matches, and loadPersons asks for that hall's people; case 1 fills
 * the list. A tap sends the chosen person back through submitSelect, and its reply in case 2 opens
 * the tombstone page or shows the server's message. The what value given with each request picks
 * its case in handleMessage.
 */
package com.ixsalin.genzong.ui.ancestor;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.ancestor.CreateSelectAdapter;
import com.ixsalin.genzong.bean.ancestor.MemorialInfoBean;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.common.AppNetConfig;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.JSONHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择已有故人居: lists the user's own memorials (亲人馆) for a tree person ("gid" extra, from
 * CreateHouseActivity). Choosing one links it to that person with memorial_person_edit and opens
 * its tombstone page.
 */
public class CreatSelectActivity extends BaseActivity {
    private ListView listView;
    private CreateSelectAdapter<MemorialPersonBean> adapter;
    /**
     * Shared with the adapter, so a clicked position indexes the same rows the list shows.
     */
    private List<MemorialPersonBean> list = new ArrayList<>();
    /**
     * Kept so case 2 can pass the tapped person on once the save replies.
     */
    private MemorialPersonBean selectBean;
    /**
     * Sent as gid when the intent has no "gid" extra.
     */
    private String gid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_select);
        init();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.create_select_list);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("选择故人居");
        if (getIntent().hasExtra("gid")) {
            gid = getIntent().getStringExtra("gid");
        }
        adapter = new CreateSelectAdapter<>(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectBean = list.get(position);
                submitSelect(selectBean);
            }
        });
        // Starts the request chain once the list and its click handling are in place.
        loadData();
    }

    /**
     * Asks for the memorial halls first; the user's own memorials are the ones in 亲人馆.
     */
    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // An empty user name is sent when no user is logged in.
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, AppNetConfig.MEMORIAL_INFO_LIST, map, handler, 0, true);
    }

    private void loadPersons(int miid) {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("page_index", "1");
        // Page 1 with pagesize 65535 asks for all the people in a single page, so no paging is
        // done here.
        map.put("pagesize", "65535");
        map.put("miid", String.valueOf(miid));
        map.put("openid", "");
        map.put("strWhere", "");
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, AppNetConfig.MEMORIAL_PERSON_LIST, map, handler, 1, true);
    }

    /**
     * Saves the chosen memorial unchanged except for gid, which ties it to the tree person.
     */
    private void submitSelect(MemorialPersonBean bean) {
        Map<String, String> personstr = new HashMap<>();
        personstr.put("mpid", String.valueOf(bean.getMpid()));
        personstr.put("mpName", bean.getMpName());
        personstr.put("mpSex", bean.getMpSex());
        personstr.put("mpAge", String.valueOf(bean.getMpAge()));
        personstr.put("mpPhoto", bean.getMpPhoto());
        personstr.put("mpBgImg", bean.getMpBgImg());
        personstr.put("mpDay", bean.getMpDay());
        personstr.put("mpRemark", bean.getMpRemark());
        personstr.put("mpStatus", String.valueOf(bean.getMpStatus()));
        personstr.put("miName", bean.getMiName());
        personstr.put("called", bean.getCalled());
        personstr.put("gid", gid);
        personstr.put("user_name", userBean != null ? userBean.getUser_name() : "");
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        // The person travels as a JSON string inside the form map.
        map.put("personstr", JSONHelper.toJSONString(personstr));
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, AppNetConfig.MEMORIAL_PERSON_EDIT, map, handler, 2, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj == null) {
            // A reply without a body is ignored.
            return false;
        }
        switch (msg.what) {
            case 0:
                List<MemorialInfoBean> infoList = JSON.parseArray(JSON.parseObject(msg.obj.toString()).getString("table"), MemorialInfoBean.class);
                if (infoList != null) {
                    for (MemorialInfoBean info : infoList) {
                        // Only the first matching hall is used; if none matches, no people are
                        // requested and the list stays empty.
                        if ("qinrenguan".equals(info.getMiNum())) {
                            loadPersons(info.getMiid());
                            break;
                        }
                    }
                }
                break;
            case 1:
                List<MemorialPersonBean> listTemp = JSON.parseArray(JSON.parseObject(msg.obj.toString()).getString("table"), MemorialPersonBean.class);
                if (listTemp != null) {
                    // The field and the adapter both take the new list so they stay the same
                    // object; a null parse keeps the old rows.
                    list = listTemp;
                    adapter.setItems(list);
                }
                break;
            case 2:
                JSONObject obj = JSON.parseObject(msg.obj.toString());
                // Only code 213 counts as done here: it opens DeadTombstoneActivity with Flag
                // "tree" and the chosen bean. Any other reply shows its message if it has one, and
                // otherwise nothing happens.
                if (obj != null && obj.getIntValue("code") == 213) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Flag", "tree");
                    bundle.putSerializable("MemorialPersonBean", selectBean);
                    Go(DeadTombstoneActivity.class, bundle, true);
                } else if (obj != null && obj.containsKey("message")) {
                    CustomToast.showToast(mContext, obj.getString("message"));
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
