/*
 * Shows the comments left for one memorial person as a paged, pull-to-refresh list and lets a
 * logged-in user post a new comment. initObj reads the person from the fragment arguments;
 * loadDataFalse requests a page of comment_list and sendData posts comment_add, tagging the
 * replies 0 and 1 to match the cases in handleMessage. Page 1 replaces the adapter rows and later
 * pages are appended, while pageIndex, pageSize and the server's count decide whether a pull-up
 * fetches more. A successful post resets to page 1 and reloads.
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
 * <p/>
 * 纪念人物留言
 * fragment_souvenir_leave
 */
public class DeadCelebrityLeaveFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * Holds only the most recently parsed page, not every row shown, because handleMessage
     * replaces it with each response.
     */
    private List<HallRetableBean> list = new ArrayList<>();
    private CommentSouvenirAdapter adapter;
    private PullToRefreshListView listView;
    private LinearLayout noDataLl;
    private TextView noDataText;
    private View mContentView;
    /**
     * pageIndex is 1-based; count is the total the server last reported and is what pull-up
     * compares against to decide whether more pages exist.
     */
    private int pageIndex = 1, pageSize = 20, count = 0;

    private String flag = "";
    private MemorialPersonBean memorialPersonBean;
    //评论
    private ContainsEmojiEditText commentSendContextEdit;
    private TextView commentSendText;

    /**
     * The arguments start empty, so the caller must add the "Flag" string and the
     * "MemorialPersonBean" serializable before initObj reads them, or the requests below fail on a
     * null person.
     */
    public static DeadCelebrityLeaveFragment newInstance() {
        Bundle args = new Bundle();
        DeadCelebrityLeaveFragment fragment = new DeadCelebrityLeaveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_souvenir_leave, null);
        initNoTitle();
        return mContentView;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Loads only while list is empty, so coming back to this tab does not fetch again once a
        // non-empty page has been parsed.
        if (list.size() == 0) {
            loadData();
        }
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.pull_refresh_list);
        noDataLl = (LinearLayout) mContentView.findViewById(R.id.no_data_ll);
        noDataText = (TextView) mContentView.findViewById(R.id.search_no_have_data_text);

        commentSendContextEdit = (ContainsEmojiEditText) mContentView.findViewById(R.id.comment_send_context_edit);
        commentSendText = (TextView) mContentView.findViewById(R.id.comment_send_text);
    }

    @Override
    protected void initObj() {
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
        adapter = new CommentSouvenirAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);


        // The send button is the only view routed to onClick.
        commentSendText.setOnClickListener(this);

        Bundle bundle = getArguments();
        flag = bundle.getString("Flag");
        memorialPersonBean = (MemorialPersonBean) bundle.getSerializable("MemorialPersonBean");
    }

    @Override
    protected void loadData() {
        loadDataFalse(true);
    }

    /**
     * isLoad is handed straight to HttpUtil: the normal load passes true and the reload after a
     * successful post passes false. With no logged-in user an empty user_name is sent instead of
     * leaving the key out.
     */
    private void loadDataFalse(boolean isLoad) {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("re_id", memorialPersonBean.getMpid() + "");
        map.put("columntype", "0");
        map.put("page_index", pageIndex + "");
        map.put("pagesize", pageSize + "");
        map.put("sign", "");
        map.put("version", "");

        HttpUtil.getDataMemorial("comment_list", mContext, handler, 0, map, isLoad);
    }

    //评论
    private void sendData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("re_id", memorialPersonBean.getMpid() + "");
        map.put("columntype", "4");
        map.put("contents", commentSendContextEdit.getText().toString().trim());
        map.put("sign", "");
        map.put("version", "");

        // Uses getData rather than getDataMemorial, with tag 1 so handleMessage routes the reply
        // to its post case.
        HttpUtil.getData("comment_add", mContext, handler, 1, map, true);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Runs for every message, including the empty one sent from onPullUpToRefresh, so the
        // refresh indicator is stopped in every case.
        listView.onRefreshComplete();
        if (message.obj != null) {
            switch (message.what) {
                case 0://留言列表
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        list = JSON.parseArray(jsonObject.getString("table"), HallRetableBean.class);
                        count = jsonObject.getInt("count");
                        if (count != 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            // Page 1 replaces the adapter rows, which is how pull-down and the
                            // reload after posting clear the old list.
                            if (pageIndex == 1) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            // A zero count hides the list and shows the empty view, whatever page
                            // was asked for.
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Steps back so the next pull-up requests the page that failed again
                        // instead of skipping it.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                    }
                    break;
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        // Only a reply carrying code 114 shows its message, clears the input and
                        // reloads from page 1; any other reply is dropped silently.
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 114) {
                            CustomToast.showToast(mContext, jsonObject.getString("message"));
                            pageIndex = 1;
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
        Bundle bundle;
        switch (view.getId()) {
            case R.id.comment_send_text://评论
                // Without a logged-in user the tap opens the login screen instead of posting.
                if (userBean == null) {
                    bundle = new Bundle();
                    bundle.putString("flag", "code");
                    Go(LoginRegisterActivity.class, bundle, false);
                } else {
                    if (commentSendContextEdit.getText().toString().trim().length() > 0) {
                        sendData();
                    } else {
                        CustomToast.showToast(mContext, "请添加评论内容再发送");
                    }
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Stops once the pages fetched already cover count: with count 45 and pageSize 20, at page
        // 2 the test 45 <= 40 fails and page 3 is fetched; at page 3, 45 <= 60 holds, so the empty
        // message 0 only ends the refresh.
        if (count <= pageIndex * pageSize) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }
}
