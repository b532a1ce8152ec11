/*
 * Shows a paged, pull-to-refresh list of a memorial's family members, fetched by
 * memorial_person_list with the memorial's miid and reloaded from page 1 every time the fragment
 * becomes visible. List position 1 opens CreateHouseActivity in create mode when a user is cached,
 * or logs out and finishes the activity when none is; later positions open the tombstone screen
 * for the chosen person. The adapter's own click callback opens CreateHouseActivity in update mode
 * for a person. loadData, handleMessage and the pull callbacks share pageIndex, count and the
 * adapter rows.
 */
package com.ixsalin.genzong.ui.main.fragment.ancestor;

import com.ixsalin.genzong.common.AppNetConfig;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.ancestor.FamilyAdapter;
import com.ixsalin.genzong.bean.ancestor.MemorialInfoBean;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.ui.ancestor.CreateHouseActivity;
import com.ixsalin.genzong.ui.ancestor.DeadTombstoneActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private View mContentView;
    private PullToRefreshListView listView;
    private LinearLayout noDataLl;
    /**
     * Holds the most recently created instance; onDestroy clears it only while it still refers to
     * the instance being destroyed, so an older instance cannot wipe a newer one.
     */
    public static FamilyFragment fragment;
    private boolean flag = false;
    private FamilyAdapter adapter;
    /**
     * Replaced by each parsed page, so after a reply it holds just that page.
     */
    private List<MemorialPersonBean> list;
    /**
     * 1-based page number; reset to 1 on pull-down and on every visibility, raised on pull-up,
     * lowered again on a parse failure.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total rows reported by the last reply, used by onPullUpToRefresh to decide whether more
     * pages exist.
     */
    private int count;
    private MemorialInfoBean memorialInfoBean;

    /**
     * Each call creates a new instance with the given bean.
     */
    public static FamilyFragment newInstance(MemorialInfoBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment = new FamilyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_family, container, false);
        initNoTitle();
        // No request is sent here; the first load comes from onSupportVisible.
        return mContentView;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.chat_contacts_list);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        list = new ArrayList<>();
        adapter = new FamilyAdapter(mContext, list);
        listView.setAdapter(adapter);


    }


    @Override
    protected void initObj() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new FamilyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Hands the person at adapter index position - 1 to the edit screen, with type
                // update.
                bundle.putSerializable("bean", (MemorialPersonBean) adapter.getItem(position - 1));
                bundle.putString("type", "update");
                Go(CreateHouseActivity.class, bundle, false);
            }
        });
        // loadData reads this bean's miid on every request, so the fragment needs the arguments
        // set by newInstance.
        memorialInfoBean = (MemorialInfoBean) getArguments().getSerializable("bean");
    }

    @Override
    protected void loadData() {
        // userBean is re-read from the cache under the key UserBean on every load, so the user
        // name sent and the login check in onItemClick follow the latest cached user.
        userBean = (UserBean) ACache.get(mContext).getAsObject("UserBean");
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("page_index", String.valueOf(pageIndex));
        map.put("pagesize", String.valueOf(pageSize));
        map.put("miid", String.valueOf(memorialInfoBean.getMiid()));
        map.put("openid", "");
        map.put("strWhere", "");
        map.put("sign", "");
        map.put("version", "");
        // The handler and code 0 are passed here, and case 0 in handleMessage is where the reply
        // is read.
        HttpUtil.getData(mContext, AppNetConfig.URL_MEMORIAL, "memorial_person_list", map, handler, 0, true);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Ends the refresh animation before anything else, also for the empty message that
                // onPullUpToRefresh sends when no pages remain.
                listView.onRefreshComplete();
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // list now holds only this page. The adapter click handler above reads
                        // from the adapter, which holds all loaded pages.
                        list = JSON.parseArray(jsonObject.getString("table"), MemorialPersonBean.class);
                        count = jsonObject.getInt("count");
                        // An empty reply keeps the list shown and the no-data view hidden; on page
                        // 1 the empty page replaces the rows, so the list shows no people.
                        if (count == 0 && list.size() <= 0) {
                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces all rows, which is what makes the reload in
                            // onSupportVisible not duplicate them; later pages are appended.
                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Gives back the page that failed to parse so the next pull-up requests it
                        // again; page 1 is never lowered.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                    }
                }
                break;

        }
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 relies on the userBean last read in loadData; when it is null the app logs
        // out and closes the current activity instead of opening the create screen.
        if (position == 1) {// 创建家谱

            Bundle bundle = new Bundle();
            if (userBean != null) {
                bundle.putString("type", "create");
                Go(CreateHouseActivity.class, bundle, false);
            } else {
                MainActivity.logout(getActivity(), false);
                getActivity().finish();
            }

        } else if (position > 1) {

            Bundle bundle = new Bundle();
            bundle.putString("Flag", "family");
            // From position 2 on, position - 2 is the adapter index, so position 2 reads item 0.
            bundle.putSerializable("MemorialPersonBean", (MemorialPersonBean) adapter.getItem(position - 2));
            Go(DeadTombstoneActivity.class, bundle, false);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Worked case: with count 25 and pageSize 10, page 2 gives 20 < 25 and loads page 3, while
        // page 3 gives 30 >= 25 and stops.
        if (count <= pageIndex * pageSize) {
            // An empty message with code 0 has no obj, so handleMessage only ends the pull
            // animation.
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            // Raised before the request so the reply is appended instead of replacing the rows.
            pageIndex += 1;
            loadData();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logs.e("family");
        // Runs on every visibility and reloads from page 1, so the rows are replaced.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }
}
