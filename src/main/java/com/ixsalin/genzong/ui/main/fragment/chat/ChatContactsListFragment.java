/*
 * Wraps the contacts list. It places the shared ChatContactsFragment into its contact_fragment
 * container, offers an entry that opens AddUserActivity, and asks the IM service whether friend
 * applications are waiting. loadData and addFragment run when the view is created and again each
 * time the fragment becomes visible. A reply with code 131 shows the add_user_view marker, and any
 * other code hides it.
 */
package com.ixsalin.genzong.ui.main.fragment.chat;

import com.ixsalin.genzong.common.AppNetConfig;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.im.ui.AddUserActivity;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人Fragment页面（包装了ChatContactsFragment）
 */
public class ChatContactsListFragment extends BaseFragment {

    private View mContentView;
    private LinearLayout addUserLayout;
    private View addUserView;

    /**
     * 必须保证构造函数是无参的
     */
    public static ChatContactsListFragment newInstance() {
        // Unlike ChatContactsFragment, every call builds a new instance with an empty argument
        // bundle.
        Bundle args = new Bundle();
        ChatContactsListFragment fragment = new ChatContactsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.contacts_list, container, false);
        initNoTitle();
        // The application check and the child list start here and are repeated in
        // onSupportVisible.
        loadData();
        //加载分页列表的fragment
        addFragment();
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadData() {
        if (null != userBean) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", userBean.getUser_name() + "");
            map.put("sign", "");
            map.put("version", "");
            // The reply arrives in handleMessage under what code 0.
            HttpUtil.getData(mContext, AppNetConfig.URL_IM, "user_friend_apply_ishave", map, handler, 0, false);
        }
    }

    /**
     * 页面初始化函数
     */
    @Override
    protected void initViews() {
        addUserLayout = mContentView.findViewById(R.id.add_user_layout);
        addUserView = mContentView.findViewById(R.id.add_user_view);
    }

    /**
     * 页面事件监听的方法
     */
    @Override
    protected void initObj() {
        addUserLayout.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (message.obj != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(message.obj.toString());
                        // A reply without "code", or one that fails to parse, leaves the marker as
                        // it was.
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 131) {
                                addUserView.setVisibility(View.VISIBLE);
                            } else addUserView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_user_layout:
                Go(AddUserActivity.class, false);
                break;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        loadData();
        addFragment();
    }

    /**
     * 将联系人列表fragment加入容器（仅在尚未加入时）
     */
    private void addFragment() {
        // Returns the shared list instance, which is used only if the container holds no fragment
        // yet.
        ChatContactsFragment contactsFragment = ChatContactsFragment.newInstance();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        boolean firstAdd = false;
        ChatContactsFragment oldFragment = (ChatContactsFragment) fm.findFragmentById(R.id.contact_fragment);
        // When a fragment is already in the container, the transaction is never committed, so
        // repeated visibility changes never add a second list.
        if (oldFragment == null) {
            transaction.add(R.id.contact_fragment, contactsFragment);
            firstAdd = true;
        }
        if (firstAdd) {
            try {
                // An exception from commit is caught and dropped; the container then stays empty
                // and the next call tries again.
                transaction.commit();
            } catch (Exception e) {
            }
        }
    }

}
