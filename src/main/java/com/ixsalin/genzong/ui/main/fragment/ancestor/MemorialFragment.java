/*
 * Memorial screen whose tabs are not fixed: createPages and getTitles return nothing, and the tabs
 * are built from the server's memorial_info_list reply instead. The request goes out in
 * onLazyInitView with the user's name, or an empty name when no user is set. Each entry of the
 * reply's table array becomes one tab titled by its miName. Any click on this screen opens
 * SearchHouseActivity.
 */
package com.ixsalin.genzong.ui.main.fragment.ancestor;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.ancestor.MemorialInfoBean;
import com.ixsalin.genzong.common.AppNetConfig;
import com.ixsalin.genzong.common.BaseTabsFragment;
import com.ixsalin.genzong.ui.ancestor.SearchHouseActivity;
import com.ixsalin.genzong.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 故人居：搜索故人，以及亲人馆、名人馆、明星馆三个标签页（馆的列表来自 memorial_info_list）
 */
public class MemorialFragment extends BaseTabsFragment {

    public static MemorialFragment newInstance() {
        return new MemorialFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_memorial;
    }

    @Override
    protected Fragment[] createPages() {
        return null;
    }

    @Override
    protected String[] getTitles() {
        return null;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContentView.findViewById(R.id.memorial_search_text).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, AppNetConfig.MEMORIAL_INFO_LIST, map, handler, 0, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Skips an empty reply and any reply that arrives after the tabs exist, so a later
        // response does not build a second set of pages.
        if (msg.obj == null || pages != null) {
            return false;
        }
        List<MemorialInfoBean> infoList;
        try {
            // A reply that is not a JSON object with a table field throws here and leaves the
            // screen without tabs.
            infoList = JSON.parseArray(new JSONObject(msg.obj.toString()).getString("table"), MemorialInfoBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        Fragment[] halls = new Fragment[infoList.size()];
        String[] names = new String[infoList.size()];
        for (int i = 0; i < halls.length; i++) {
            MemorialInfoBean bean = infoList.get(i);
            names[i] = bean.getMiName();
            // miNum picks the page: qinrenguan gives a FamilyFragment, mingrenguan a FameFragment,
            // and any other value, null included, a StarFragment.
            if ("qinrenguan".equals(bean.getMiNum())) {
                halls[i] = FamilyFragment.newInstance(bean);
            } else if ("mingrenguan".equals(bean.getMiNum())) {
                halls[i] = FameFragment.newInstance(bean);
            } else {
                halls[i] = StarFragment.newInstance(bean);
            }
        }
        showPages(halls, names);
        return false;
    }

    @Override
    public void onClick(View view) {
        Go(SearchHouseActivity.class, false);
    }
}
