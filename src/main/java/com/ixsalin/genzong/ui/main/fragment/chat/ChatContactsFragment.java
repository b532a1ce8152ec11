/*
 * Shows the signed-in user's friend list as a paged pull-to-refresh list, and lets the user open a
 * chat or a profile, or call or text a friend. loadData asks the IM service for a page of ten.
 * handleMessage parses the reply, puts an optional extra entry from "ftable" at the top, and then
 * either replaces or appends adapter rows depending on pageIndex. Pull-down, becoming visible and
 * pull-up each set pageIndex before calling loadData. One shared instance is kept in a static
 * field and cleared on destroy.
 */
package com.ixsalin.genzong.ui.main.fragment.chat;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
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
import com.ixsalin.genzong.adapter.im.ChatContactsAdapter;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.im.bean.FriendBean;
import com.ixsalin.genzong.im.widget.helper.SessionHelper;
import com.ixsalin.genzong.ui.clan.ClanUserInfoActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.widget.popup.UserPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表页面
 */
public class ChatContactsFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private LinearLayout noDataLl;
    private View mContentView;

    /**
     * Holds the rows of the latest parsed page and is replaced by each reply rather than added to;
     * setItems or addItems on the adapter decides what is shown.
     */
    private List<FriendBean> list;
    /**
     * Holds the entry last tapped through the adapter's own click listener; the popup's dial and
     * SMS actions read its phone number.
     */
    private FriendBean bean;
    /**
     * One-based page number sent to the server. It is reset to 1 on pull-down and on becoming
     * visible, raised on pull-up, and stepped back when a later page fails to parse.
     */
    private int pageIndex = 1;
    /**
     * Total friend count reported by the server, used with the page size of ten to decide whether
     * another page exists.
     */
    private int count;
    private ChatContactsAdapter adapter;
    private boolean flag = false;
    /**
     * Shared instance handed out by newInstance, so every caller gets the same fragment until
     * onDestroy clears it.
     */
    public static ChatContactsFragment fragment;
    private UserPopupWindow popupWindow;

    /**
     * Creates the fragment with an empty argument bundle only on the first call, or after the
     * previous instance was destroyed; later calls return the stored one.
     */
    public static ChatContactsFragment newInstance() {
        if (fragment == null) {
            Bundle args = new Bundle();
            fragment = new ChatContactsFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_chat_contacts, container, false);
        initNoTitle();
        return mContentView;
    }

    @Override
    protected void loadData() {
        // Nothing is requested while no user is signed in, so the list keeps what it showed
        // before.
        if (null != userBean) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", userBean.getUser_name() + "");
            map.put("page_index", pageIndex + "");
            // The page size of ten must match the ten used in onPullUpToRefresh to judge whether
            // more pages exist.
            map.put("pagesize", "10");
            map.put("sign", "");
            map.put("version", "");
            // The reply comes back to handleMessage under what code 0.
            HttpUtil.getData(mContext, AppNetConfig.URL_IM, "user_friend_list", map, handler, 0, true);
        }
    }

    /**
     * 页面初始化函数
     */
    @Override
    protected void initViews() {
        listView = mContentView.findViewById(R.id.chat_contacts_list);
        noDataLl = mContentView.findViewById(R.id.no_data_ll);
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);

        list = new ArrayList<>();
        adapter = new ChatContactsAdapter(mContext, list);
        listView.setAdapter(adapter);
    }

    /**
     * 页面事件监听的方法
     */
    @Override
    protected void initObj() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);

        adapter.setOnItemClickListener(new ChatContactsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // A tap from the adapter's own listener opens a popup anchored at the bottom
                // centre of the layout, then records the tapped friend for the popup's actions.
                popupWindow = new UserPopupWindow(mContext, itemsOnClick);
                popupWindow.showAtLocation((View) mContentView.findViewById(R.id.messages_list_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                bean = (FriendBean) adapter.getItem(postion);
                // With no nickname, the label reads only "成员 " with nothing after it.
                String s = "";
                if (bean.getNick_name() != null && !bean.getNick_name().isEmpty()) {
                    s = bean.getNick_name();
                }
                popupWindow.menberText.setText("成员 " + s);
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Stops the refresh indicator first, even for a message with no body; this is how
                // onPullUpToRefresh ends a pull without sending a request.
                listView.onRefreshComplete();
                if (message.obj != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(message.obj.toString());
                        // The "table" array becomes the new page. An "ftable" object becomes one
                        // extra entry at the top only when it carries all of icon, fname and tid.
                        list = JSON.parseArray(jsonObject.getString("table"), FriendBean.class);
                        if (jsonObject.has("ftable")) {
                            JSONObject friendObject = new JSONObject(jsonObject.getString("ftable"));
                            FriendBean friendBean = new FriendBean();
                            if(friendObject.has("icon")&&friendObject.has("fname")&&friendObject.has("tid")){
                            friendBean.setAvatar(friendObject.getString("icon"));
                            friendBean.setNick_name(friendObject.getString("fname"));
                            friendBean.setUser_name(friendObject.getString("tid"));
                            list.add(0,friendBean);}
                        }
                        count = jsonObject.getInt("count");
                        // The empty view appears only when the server reports zero friends and the
                        // page, including any extra entry, is empty.
                        if (count == 0 && list.size() <= 0) {
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces the adapter rows; any later page is appended to
                            // them.
                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Undoes the increment made by onPullUpToRefresh, so the next pull-up asks
                        // for the same page again; page 1 is never lowered.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Subtracts one because the clicked position counts the row the pull-to-refresh list
        // places before the items, so position 1 is adapter item 0.
        FriendBean bean = (FriendBean) adapter.getItem(i - 1);
        // An entry with id 0 opens a team chat keyed by its user name; any other entry opens the
        // clan profile of its friend user name.
        if (bean.getId() == 0) SessionHelper.startTeamSession(getActivity(), bean.getUser_name());
        else {
            Bundle bundle = new Bundle();
            bundle.putString("ClanUserName", bean.getFriend_user_name());
            Go(ClanUserInfoActivity.class, bundle, false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Stops once the pages loaded so far cover the total. With count 25, page 2 covers 20, so
        // page 3 is requested; page 3 covers 30, so nothing more is fetched. Sending what 0 with
        // no body only ends the pull indicator.
        if (count <= pageIndex * 10) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }

    /**
     * Fragment可见时刷新数据
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads from page 1 each time the fragment becomes visible.
        pageIndex = 1;
        loadData();
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Closes the popup before acting, whichever item was tapped.
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.popup_phone_text:  //拨号：
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"  //跳转到拨号界面
                            + bean.getTelphone()));
                    startActivity(intent);
                    break;
                case R.id.popup_mesage_text://跳转到短信编辑界面
                    Uri uri = Uri.parse("smsto://" + bean.getTelphone()); //指定发送目标
                    // ACTION_SENDTO with an smsto URI opens a message editor addressed to that
                    // number.
                    Intent intentMessage = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intentMessage);
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static instance only if it still points at this fragment, so a newer instance
        // is not dropped; newInstance then builds a fresh one.
        if (fragment == this) {
            fragment = null;
        }
    }
}
