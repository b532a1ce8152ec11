/*
 * Shows a clan's members in a pull-to-refresh list that pages through the "family_user_list_my"
 * service, with keyword search, a filter screen and per-member actions from a popup. Launch extras
 * pick the mode: a ClanDetailsBean with a nonzero "flag" turns a member tap into a role
 * assignment, while "FamilyMessage" makes it a group-chat member list whose title button opens
 * group settings. Network replies come back to handleMessage keyed by the code given to HttpUtil:
 * code 0 is parsed as a member page, 2 follows a role assignment and 3 carries the current user's
 * profile. pageIndex, count and the search and filter state are shared by the refresh callbacks,
 * click handlers and loadData, so every full reload sets pageIndex to 1 before calling loadData.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.UserListAdapter;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.clan.ClanUserBean;
import com.ixsalin.genzong.bean.clan.FiltrateBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.im.ui.GroupSettingsActivity;
import com.ixsalin.genzong.im.widget.helper.SessionHelper;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.CustomDialog;
import com.ixsalin.genzong.widget.popup.UserPopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宗亲成员列表
 */
public class ClanUserListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        UserListAdapter.OnViewChangeListener {

    private PullToRefreshListView listView;
    private UserListAdapter adapter;
    /**
     * Holds the rows parsed from the latest reply, which are then handed to the adapter to replace
     * or extend its items.
     */
    private List<ClanUserBean> list;
    /**
     * Member whose "more" popup was last opened; the popup actions and userFriendApply all act on
     * this member.
     */
    private ClanUserBean clanUserBean;
    /**
     * The clan being shown; its id is sent as family_id in the list and role requests, and its
     * admin value gates the check entry.
     */
    private ClanDetailsBean bean;
    /**
     * Filter criteria picked on the filter screen; their string form is appended to the search
     * term in each list request.
     */
    private FiltrateBean filtrateBean;
    // 成员数量
    private TextView numberText;
    private ContainsEmojiEditText userSerchEdit;
    private ImageView deleteImg;
    private TextView userListSearchText;
    private RelativeLayout checkRl;
    private LinearLayout noDataLl;
    private TextView noDataText;
    /**
     * Shown only when the last list reply reports members awaiting a check.
     */
    private View userView;

    /**
     * pageIndex is 1-based, count is the total member count from the last reply and check is its
     * "needcheck" value.
     */
    private int pageIndex = 1, count = 0, check = 0;
    //搜索词
    private String serch = "", message, key = "";
    // 标识   是否是选择角色
    private int dutyFlag = 0;

    /**
     * Prefix for the member-count label, switched to the filter label while a filter is active.
     */
    private String showType = "宗亲成员";

    //是否是群聊设置功能
    private int flag = 0;

    //会话id
    private String sessionId = "";

    /**
     * Layout used for the editable text box inside the friend-request dialog.
     */
    private LinearLayout.LayoutParams params;

    private UserPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_user_list);
        init();
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.clan_user_list);
        numberText = (TextView) findViewById(R.id.clan_user_number_text);
        userListSearchText = (TextView) findViewById(R.id.user_list_search_text);
        userSerchEdit = (ContainsEmojiEditText) findViewById(R.id.clan_user_serch_edit);
        deleteImg = (ImageView) findViewById(R.id.clan_user_delete_img);
        userView = findViewById(R.id.clan_user_view);
        checkRl = (RelativeLayout) findViewById(R.id.clan_user_check_rl);
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        noDataText = (TextView) findViewById(R.id.search_no_have_data_text);

        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
    }

    @Override
    protected void initObj() {
        // Default title, replaced below when the screen is opened to pick a clan role.
        titleTxt.setText("宗亲成员");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent.hasExtra("ClanDetailsBean")) {
            bean = (ClanDetailsBean) bundle.getSerializable("ClanDetailsBean");
            // Values 1 to 4 pick the role whose title is shown; the same value is later sent as
            // "zhiwu" in loadDataDuty.
            dutyFlag = bundle.getInt("flag", 0);
            Logs.w("dutyFlag = " + dutyFlag);
            if (dutyFlag != 0) {
                switch (dutyFlag) {
                    case 1:
                        titleTxt.setText("选择会长");
                        break;
                    case 2:
                        titleTxt.setText("选择副会长");
                        break;
                    case 3:
                        titleTxt.setText("选择秘书长");
                        break;
                    case 4:
                        titleTxt.setText("选择副秘书长");
                        break;
                    default:
                        titleTxt.setText("宗亲成员");
                        break;
                }
            }
        }

		/*
        是否是 群聊成员列表
		 */
        if (intent.hasExtra("FamilyMessage")) {
            //进入群聊设置
            flag = 1;
            // In group-chat mode the clan id comes from the inherited userBean, or -1 when no user
            // is logged in.
            if (intent.hasExtra("sessionId")) {
                //会话id
                sessionId = intent.getStringExtra("sessionId");
                Logs.w("sessionId = " + sessionId);
                bean = new ClanDetailsBean();
                bean.setId(userBean != null ? userBean.getFamily_id() : -1);
            }

            // The group-chat adapter is built without the clan's admin value.
            adapter = new UserListAdapter<>(mContext, list);
            rightTxt.setText("设置");

        } else {
            // Outside group-chat mode the adapter also receives the clan's admin value.
            adapter = new UserListAdapter<>(mContext, list, bean.getAdmin());
            rightTxt.setBackgroundResource(R.mipmap.filtrate_no_item);
        }
        // Starts with a fresh filter, so the first request carries only the search term.
        filtrateBean = new FiltrateBean();

        adapter.setViewOnChangeListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        userSerchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only records the term; no request is made until the search text is tapped.
                serch = userSerchEdit.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        deleteImg.setOnClickListener(this);
        checkRl.setOnClickListener(this);
        userListSearchText.setOnClickListener(this);
        rightLL.setOnClickListener(this);
        // Requests page 1, so bean must already be set by one of the branches above.
        loadData();

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fetches the current user's profile; the reply on code 3 decides whether the check entry
        // is shown.
        loadDataUserBean();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void loadData() {
        // The key is the search term followed by the filter string, so search and filter narrow
        // the same request; the reply arrives on code 0.
        Map<String, String> map = new HashMap<>();
        map.put("family_id", "" + bean.getId());
        map.put("user_name", "" + (userBean != null ? userBean.getUser_name() : ""));
        map.put("page_index", "" + pageIndex);
        map.put("key", serch + filtrateBean.getString());
        map.put("sign", "");
        HttpUtil.getData("family_user_list_my", this, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Ends the refresh indicator for every message, including the empty code 0 sent by
        // onPullUpToRefresh.
        listView.onRefreshComplete();
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            // The "table" array becomes the page's rows, while "count" is the
                            // total used for the label and for paging.
                            list = JSON.parseArray(jsonObject.getString("table"), ClanUserBean.class);
                            count = jsonObject.getInt("count");
                            check = jsonObject.getInt("needcheck");
                            if (check > 0) {
                                userView.setVisibility(View.VISIBLE);
                            } else{
                                userView.setVisibility(View.GONE);
                            }
                            numberText.setText(showType + "(" + count + "人)");
                            if (count != 0) {
                                listView.setVisibility(View.VISIBLE);
                                noDataLl.setVisibility(View.GONE);
                                // Page 1 replaces the adapter's items and later pages are
                                // appended.
                                if (pageIndex == 1) {
                                    adapter.setItems(list);
                                } else {
                                    adapter.addItems(list);
                                }
                            } else {
                                // With zero members the no-data panel shows whatever text the last
                                // search or filter set.
                                noDataLl.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Steps back the page so the next pull-up asks for the page that
                            // failed to parse again.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                        }
                }
                break;
            case 1:
                // Restarts the list from the first page.
                pageIndex = 1;
                loadData();
                break;
            case 2:
                // Code 2 is the reply to a role assignment, which closes this screen.
                finish();
                break;
            case 3:
                if (msg.obj != null) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(msg.obj.toString());
                    userBean = JSONHelper.parseObject(object.toString(), UserBean.class);
                    // Caches the refreshed profile under "UserBean".
                    ACache.get(mContext).put("UserBean", userBean);
                    if (userBean != null) {
                        // The check entry appears only if the user belongs to this clan and holds
                        // a zhiwu other than 0 and 100, or the clan's admin value is 1; for
                        // example zhiwu 1 in the same clan shows it, while zhiwu 100 with admin 0
                        // leaves it hidden.
                        if (bean.getId() == userBean.getFamily_id() && ((userBean.getFamily_zhiwu() != 0 && userBean.getFamily_zhiwu() != 100) || bean.getAdmin() == 1)) {
                            checkRl.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            default:
                Logs.w("default");
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.clan_user_delete_img:
                // Clearing the box also clears serch through the watcher, but the list is reloaded
                // only when search is tapped.
                userSerchEdit.setText("");
                deleteImg.setVisibility(View.GONE);
                break;
            case R.id.user_list_search_text:
                // A search always starts from page 1, and the no-data message is chosen by whether
                // a term was entered.
                pageIndex = 1;
                if (serch.length() > 0) {
                    noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
                    deleteImg.setVisibility(View.VISIBLE);
                }else{
                    noDataText.setText("当前页面没有信息哦~~");
                    deleteImg.setVisibility(View.GONE);
                }
                loadData();
                break;
            case R.id.clan_user_check_rl:
                bundle.putSerializable("ClanDetailsBean", bean);
                Go(ClanUserCheckActivity.class, bundle, false);
                break;
            case R.id.title_right_ll:
                // In group-chat mode the title button opens group settings for the stored session.
                if (flag == 1) {
                    Bundle bundleId = new Bundle();
                    bundleId.putString("sessionId", sessionId);
                    Go(GroupSettingsActivity.class, bundleId, false);
                } else {
                    bundle.putSerializable("FiltrateBean", filtrateBean);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this, ClanUserFiltrateActivity.class);
                    // Request code 200 is matched in onActivityResult.
                    startActivityForResult(intent, 200);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request and the result code must be 200; any other result leaves the filter
        // unchanged.
        if (requestCode == 200 && resultCode == 200) {
            filtrateBean = (FiltrateBean) data.getExtras().getSerializable("FiltrateBean");
            // An empty filter restores the plain icon and label, and a non-empty one marks the
            // icon and relabels the count.
            if (filtrateBean.isEmpty()) {
                rightTxt.setBackgroundResource(R.mipmap.filtrate_no_item);
                showType = "宗亲成员";
            } else {
                rightTxt.setBackgroundResource(R.mipmap.filtrate_have_item);
                noDataText.setText("暂时没有搜索到符合条件的信息哦~~");
                showType = "筛选结果";
            }
            pageIndex = 1;
            loadData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Paging assumes 10 rows per page: with count 25 and pageIndex 2, 25 > 20 so page 3 is
        // loaded; at pageIndex 3, 25 <= 30 so it stops. The empty message only ends the refresh
        // indicator in handleMessage.
        if(count <= pageIndex * 10){
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadData();
        }
    }

    /**
     * ListView触发监听实现
     *
     * @param type
     * @param i
     */
    @Override
    public void OnClick(String type, int i) {
        // The adapter reports taps as "delete", "click" or "more" with the row position.
        if (type.equals("delete")) {
            loadDataDelete(i);
        } else if (type.equals("click")) {
            // Group-chat mode opens the member's profile without the clan flag and admin extras,
            // while role-picking mode assigns the role instead.
            if (flag == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("ClanUserName", ((ClanUserBean) adapter.getItem(i)).getUser_name());
                Go(ClanUserInfoActivity.class, bundle, false);
            } else if (dutyFlag > 0) {
                loadDataDuty(i);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ClanUserName", ((ClanUserBean) adapter.getItem(i)).getUser_name());
                bundle.putString("ClanFlag", "1");
                bundle.putInt("Admin", bean.getAdmin());
                Logs.w("1");
                Go(ClanUserInfoActivity.class, bundle, false);
            }
        } else if (type.equals("more")) {
            popupWindow = new UserPopupWindow(mContext, itemsOnClick);
            // Stored so the popup listener and userFriendApply act on this member.
            clanUserBean = (ClanUserBean) adapter.getItem(i);
            String surname = "";
            String name = "";
            // The shown name is surname plus given name, and a missing part is left empty.
            if (clanUserBean.getXingname() != null && !clanUserBean.getXingname().isEmpty()) {
                surname = clanUserBean.getXingname();
            }
            if (clanUserBean.getMingname() != null && !clanUserBean.getMingname().isEmpty()) {
                name = clanUserBean.getMingname();
            }
            popupWindow.menberText.setText("成员 " + surname + name);
            popupWindow.imAddLl.setVisibility(View.VISIBLE);
			
			/*
            判断是否好友显示加好友按钮
			 */
            if(clanUserBean.getIsfriend() == 1){
                popupWindow.addUserLl.setVisibility(View.GONE);
            }else{
                popupWindow.addUserLl.setVisibility(View.VISIBLE);
            }
			
			/*
            判断是不是会长隐藏电话信息按钮
			 */
            if(userBean != null && userBean.getFamily_zhiwu() == 1){
                popupWindow.phoneLl.setVisibility(View.VISIBLE);
            } else{
                popupWindow.phoneLl.setVisibility(View.GONE);
            }
            //显示窗口
            popupWindow.showAtLocation((View) this.findViewById(R.id.activity_clan_user_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        }
    }

    /**
     * popupWindow 点击事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup closes before any chosen action runs.
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.popup_add_user_text://添加到宗亲通讯录
                    if (userBean != null) {
                        final ContainsEmojiEditText add = new ContainsEmojiEditText(mContext);
                        add.setLayoutParams(params);
                        // The default request text can be edited; the trimmed text is read when
                        // the send button is pressed.
                        message = "我是" + userBean.getNick_name() + "请求添加您为好友...";
                        add.setText(message);
                        add.setTextColor(getResources().getColor(R.color.title_bg));
                        add.setHintTextColor(getResources().getColor(R.color.gray_label));
                        add.setBackground(null);
                        add.setHint("可输入");
                        new CustomDialog.Builder(mContext).
                                setTitle("添加到宗亲通讯录").setContentView(add).setPositiveButton("发送", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                message = add.getText().toString().trim();
                                userFriendApply();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();
                    } else {
                        CustomToast.showToast(mContext, "请登录注册后查看");
                    }
                    break;
                case R.id.popup_send_message_text://聊天
                    if (userBean != null) {
                        // Chat needs a logged-in user and opens a one-to-one session by the
                        // member's user name.
                        SessionHelper.startP2PSession(mContext, clanUserBean.getUser_name());
                    } else {
                        CustomToast.showToast(mContext, "请登录注册后查看");
                    }
                    break;
                case R.id.popup_phone_text://打电话
                    // The landline is preferred and the mobile is used when it is empty;
                    // ACTION_DIAL only opens the dialer with the number filled in.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (TextUtils.isEmpty(clanUserBean.getTelphone()) ? clanUserBean.getMobile() : clanUserBean.getTelphone())));
                    startActivity(intent);
                    break;
                case R.id.popup_mesage_text://发短信
                    // Uses the same number choice as the call action and opens an SMS compose
                    // screen.
                    Uri uri = Uri.parse("smsto://" + (TextUtils.isEmpty(clanUserBean.getTelphone()) ? clanUserBean.getMobile() : clanUserBean.getTelphone()));
                    Intent intentMessage = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intentMessage);

                    break;
            }

        }

    };

    /**
     * 发送好友申请
     */
    private void userFriendApply() {
        // Needs userBean and clanUserBean to be set and sends the edited message to the IM
        // endpoint as a friend request.
        Map<String, String> map = new HashMap<>();
        map.put("from_user_name", userBean.getUser_name());
        map.put("to_user_name", clanUserBean.getUser_name());
        map.put("message", message);
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext, AppNetConfig.URL_IM, "user_friend_apply", map, handler, 0, true);
    }


    /**
     * 加载  网络数据
     *
     * @param i
     */
    private void loadDataDuty(int i) {
        // Assigns the role held in dutyFlag to the tapped member, sent by the current user; the
        // code 2 reply closes the screen.
        Map<String, String> map = new HashMap<>();
        map.put("family_id", "" + bean.getId());
        map.put("actuser_name", userBean != null ? userBean.getUser_name() : "");
        map.put("user_name", ((ClanUserBean) adapter.getItem(i)).getUser_name());
        map.put("zhiwu", "" + dutyFlag);
        map.put("sign", "");
        HttpUtil.getData("family_user_zhiwu_qx", this, handler, 2, map, true);
    }

    private void loadDataDelete(int i) {

    }

    /**
     * 加载  网络数据
     */
    private void loadDataUserBean() {
        // Without a logged-in user no profile is requested, so the check entry stays hidden.
        if (userBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", userBean.getUser_name());
            map.put("Reserve", "");
            map.put("sign", "");
            HttpUtil.getData("user_center", mContext, handler, 3, map, false);
        }

    }
}
