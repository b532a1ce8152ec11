/*
 * Shows one top-level comment and its paged replies in a pull-to-refresh list, and lets the user
 * post second- or third-level replies or delete comments. Every request goes through
 * HttpUtil.getData with a request code: 0 loads details, and 1 to 5 add or delete. handleMessage
 * receives each response and switches on that code. Adapter callbacks and list clicks store the
 * pending mode in type, along with the target model, bean and row indices. The send button then
 * reads type to pick the reply request, and delete responses read the stored indices to remove
 * rows locally.
 */
package com.ixsalin.genzong.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.comment.CommentAdapter;
import com.ixsalin.genzong.bean.comment.CommentBean;
import com.ixsalin.genzong.bean.comment.CommentOneBean;
import com.ixsalin.genzong.bean.comment.ReplydateBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pull-down and pull-up refresh events and the adapter's row callbacks, which are the two
 * OnClick overloads below.
 */
public class CommentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        CommentAdapter.OnViewChangeListener {

    private ContainsEmojiEditText commentSendContextEdit;
    private TextView commentSendText;
    private PullToRefreshListView listView;
    private CommentAdapter adapter;
    private List<CommentBean> list = new ArrayList<>();
    /**
     * Total row count including the inserted top-level comment row, so it is the server count plus
     * one. It is compared with pageIndex * pagesize to decide whether another page exists.
     */
    private int count;
    /**
     * One-based page number. It is reset to 1 on pull-down or after a successful reply and raised
     * on pull-up. It is stepped back when a later page fails to parse.
     */
    private int pageIndex = 1;
    private int pagesize = 20;
    /**
     * Adapter row of the second-level comment being deleted, or the parent row when a third-level
     * reply is deleted. Response cases 3 and 4 read it.
     */
    private int delTwoIndex = 0;
    private int delThreeIndex = 0;
    /**
     * Pending action code. For the send button, 0 posts a second-level reply, 4 posts a
     * third-level reply to a second-level comment, and 6 answers another third-level reply. Codes
     * 3 and 5 mark deletes. handleMessage resets it to 0 after every response.
     */
    private int type = 0;
    private LinearLayout noDataLl;
    private TextView noDataText;

    private TextView allCommentText;

    /**
     * Supplies the top-level comment's id and nick name; commentBean holds the same JSON parsed as
     * a list row so it can become row 0.
     */
    private CommentOneBean commentOneBean;
    /**
     * Second-level comment that a third-level reply goes under. bean is the third-level reply
     * being answered (type 6).
     */
    private CommentBean model=null;
    private ReplydateBean bean=null;
    private CommentBean commentBean=null;

    /**
     * Kept at "0" when the intent has no "CommentOneId" extra; sent as comm_id.
     */
    private String commentOneId="0";
    /**
     * Sent as columntype with both reply requests; an intent extra overrides it.
     */
    private String columnType="1";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        init();
    }

    @Override
    protected void initViews() {
        commentSendContextEdit = (ContainsEmojiEditText) findViewById(R.id.comment_send_context_edit);
        commentSendText = (TextView) findViewById(R.id.comment_send_text);
        allCommentText = (TextView) findViewById(R.id.act_all_comment_text);

        listView = (PullToRefreshListView) findViewById(R.id.comment_refresh_list);

        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        noDataText = (TextView) findViewById(R.id.search_no_have_data_text);

        // Starts with the list shown and the empty-state panel hidden until data decides
        // otherwise.
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);

    }

    @Override
    protected void initObj() {
        titleTxt.setText("评论详情");

        Intent intent = getIntent();
        // Each extra replaces its default only when present.
        if (intent.hasExtra("CommentOneId")){
            commentOneId=intent.getStringExtra("CommentOneId");
        }

        if (intent.hasExtra("ColumnType")){
            columnType=intent.getStringExtra("ColumnType");
        }

        // Empty placeholder so that row 0 is a non-null bean even if a response lacks "comment".
        commentBean=new CommentBean();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logs.w("on click i = " + position);
                // Position 1 is treated as the top-level comment row. Tapping it switches to
                // second-level reply mode and prompts with that comment's author name.
                if (position==1){
                    type=0;
                    openEdit(commentOneBean.getNick_name());
                }
            }

        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the "all comments" label once the first visible position is past 1, that
                // is, after scrolling beyond the top rows.
                if (firstVisibleItem>1){
                    allCommentText.setVisibility(View.VISIBLE);
                }else{
                    allCommentText.setVisibility(View.GONE);
                }
            }
        });

        // The adapter is attached before loadData so the first response has somewhere to put rows.
        adapter = new CommentAdapter(mContext, list, userBean);
        adapter.setViewOnChangeListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        loadData();

        commentSendText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("comm_id", ""+commentOneId);
        map.put("page_index", "" + pageIndex);
        map.put("pagesize", "" + pagesize);
        map.put("sign", "");
        map.put("version", "");
        // Request code 0; handleMessage case 0 parses the reply.
        HttpUtil.getData("comment_detail", this, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every message, including the empty message 0 from onPullUpToRefresh. It stops
        // the refresh spinner, restores second-level reply mode with the default hint and hides
        // the keyboard, all before msg.obj is checked.
        listView.onRefreshComplete();
        type=0;
        commentSendContextEdit.setHint("写评论...");
        closeInput();
        try {
            // A null obj, as from sendEmptyMessage, skips parsing entirely.
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0://评论详情

                        JSONObject rs = new JSONObject(msg.obj.toString());
                        Logs.w(rs.toString());

                        if (rs.has("comment")){
                            commentOneBean= JSON.parseObject(rs.getString("comment"),CommentOneBean.class);
                            commentBean=JSON.parseObject(rs.getString("comment"),CommentBean.class);
                        }
                        if (rs.has("table")){
                            // list is replaced by only this page's rows. Page 1 hands it to
                            // setItems, and later pages append it with addItems.
                            list = JSON.parseArray(rs.getString("table"), CommentBean.class);
                            count = rs.getInt("count");
                            // Adds one for the top-level row. For example, a server count of 14
                            // gives 15, so a pull-up sees 15 <= 20 and loads nothing more.
                            count=count+1;
                            if (count!=0) {
                                closeInput();
                                listView.setVisibility(View.VISIBLE);
                                noDataLl.setVisibility(View.GONE);

                                if (pageIndex == 1) {
                                    // The top-level comment is prepended only on page 1, so it
                                    // appears once at the top.
                                    list.add(0,commentBean);
                                    adapter.setItems(list);
                                } else {
                                    adapter.addItems(list);
                                }
                            } else {
                                noDataLl.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                openEdit(commentOneBean.getNick_name());
                            }
                        }
                        break;
                    case 1://删除一级评论
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        // Code 126 is the only result acted on. Once the top-level comment is
                        // deleted there is nothing left to show, so the activity closes.
                        if (obj.has("code") && obj.getInt("code") == 126) {
                            CustomToast.showToast(mContext, obj.getString("message"));
                            this.finish();
                        }
                        break;
                    case 2://添加二级评论
                    case 5://添加三级评论
                        JSONObject twoObj = new JSONObject(msg.obj.toString());
                        // On code 114 the input is cleared and the detail reloads from page 1 so
                        // the new reply appears in place.
                        if (twoObj.has("code") && twoObj.getInt("code") == 114) {
                            CustomToast.showToast(mContext, twoObj.getString("message"));
                            commentSendContextEdit.setText("");
                            pageIndex=1;
                            loadData();
                        }
                        break;
                    case 3://删除二级评论
                        JSONObject delTwoObj = new JSONObject(msg.obj.toString());
                        if (delTwoObj.has("code") && delTwoObj.getInt("code") == 126) {
                            CustomToast.showToast(mContext, delTwoObj.getString("message"));
                            // Removes the row locally instead of reloading, using the index stored
                            // when the delete was requested.
                            adapter.delItems(delTwoIndex);
                        }
                        break;
                    case 4://删除三级评论
                        JSONObject delThreeObj = new JSONObject(msg.obj.toString());
                        if (delThreeObj.has("code") && delThreeObj.getInt("code") == 126) {
                            CustomToast.showToast(mContext, delThreeObj.getString("message"));
                            // Removes the reply at delThreeIndex inside the second-level row at
                            // delTwoIndex.
                            adapter.delItems(delTwoIndex, delThreeIndex);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a failed detail load rolls back. If a pull-up moved pageIndex from 2 to 3 and
            // the page fails, it returns to 2, so the next pull-up requests page 3 again.
            if (msg.what == 0) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                CustomToast.showToast(mContext, R.string.data_loading_anomaly);
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_item_ll://回复一级评论
                type = 0;
                openEdit(commentOneBean.getNick_name());
                break;
            case R.id.comment_del_text://删除一级评论
                delData();
                break;
            case R.id.comment_send_text:
                // Any other type, such as the delete codes 3 and 5, sends nothing.
                switch (type) {
                    case 0://添加二级评论
                        sendTwoReplyData();
                        break;
                    case 4://添加三级评论
                    case 6:
                        sendThreeReplyData();
                        break;
                }
                break;
        }
    }


    private void initializeViews()  {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With count 35 and pagesize 20, page 1 gives 35 > 20 and loads page 2; then 35 <= 40
        // stops. The empty message 0 lets handleMessage end the refresh without parsing.
        if (count <= pageIndex * pagesize) {
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }

    /**
     * 添加二级评论
     */
    private void sendTwoReplyData()  {
        // Does nothing until the detail response has supplied the top-level comment.
        if (commentOneBean == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("re_id", "" + commentOneBean.getId());
        map.put("columntype", columnType);
        map.put("contents", commentSendContextEdit.getText().toString().trim());
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData("comment_reply_add", this, handler, 2, map, true);
    }

    /**
     * 添加三级评论
     */
    private void sendThreeReplyData()  {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        // re_id is the second-level comment chosen by the OnClick callbacks for type 4 or 6.
        map.put("re_id", "" + model.getId());
        // Type 4 answers the second-level comment itself, so the reply-to user fields stay empty.
        // Type 6 names the third-level author being answered.
        if (type==4){
            map.put("re_user_id", "" );
            map.put("re_user_name", "" );
        }else{
            map.put("re_user_id", "" + bean.getUser_id());
            map.put("re_user_name", "" + bean.getUser_name());
        }

        map.put("columntype", columnType);
        map.put("contents", commentSendContextEdit.getText().toString().trim());
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData("comment_reply_reply_add", this, handler, 5, map, true);
    }

    /**
     * 删除一级评论
     */
    private void delData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        // Deletes the top-level comment by its id; response code 1 is handled in handleMessage.
        map.put("id", "" + commentOneBean.getId());
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData("comment_del", this, handler, 1, map, true);
    }


    /**
     * 二级评论的删除
     */
    private void delReplyData(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("id", "" + id);
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData("comment_reply_del", this, handler, 3, map, true);
    }

    /**
     * 三级评论的删除
     */
    private void delReplyReplyData(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("id", "" + id);
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData("comment_reply_reply_del", this, handler, 4, map, true);
    }


    @Override
    public void OnClick(CommentBean model,int type, int index) {
        // Stores the row's action code so the send button and handleMessage know the current mode.
        this.type = type;
        switch (type) {
            case 3://二级评论--删除
                delReplyData(model.getId());
                // Saved for handleMessage case 3, which deletes this row from the adapter once the
                // server confirms.
                delTwoIndex = index;
                break;
            case 4://二级评论--添加三级评论
                this.model=model;
                openEdit(model.getNick_name());
                break;
        }
    }

    @Override
    public void OnClick(CommentBean model,int type, ReplydateBean bean,  int index1, int index2) {
        this.type = type;
        switch (type) {
            case 5://三级评论--删除
                delReplyReplyData(bean.getId());
                delTwoIndex = index1;
                // Both indices are kept for handleMessage case 4.
                delThreeIndex = index2;
                break;
            case 6://三级评论--添加评论
                this.model=model;
                this.bean = bean;
                // Prompts with the third-level author's name; model and bean are kept for
                // sendThreeReplyData.
                openEdit(bean.getNick_name());
                break;
        }
    }

    private void openEdit(String nick_name) {
        // Hint reads "回复" plus the nick name and a full-width colon, telling the user whom the
        // reply targets.
        commentSendContextEdit.setHint("回复" + nick_name + "：");
        commentSendContextEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                commentSendContextEdit.getContext().getSystemService
                        (Context
                                .INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it shows the keyboard for the focused field
        // only when it is currently hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void closeInput() {
        InputMethodManager imm = (InputMethodManager)
                commentSendContextEdit.getContext().getSystemService
                        (INPUT_METHOD_SERVICE);
        // Hides the keyboard from this field's window only while the input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(commentSendContextEdit.getWindowToken(), 0);
        }
    }
}
