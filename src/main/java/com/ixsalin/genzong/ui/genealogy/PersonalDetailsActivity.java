/*
 * Shows a family member's homepage inside PersonalDetailsFragment. The tree cached under
 * "TreeBean" by GenealogyNavigationActivity supplies the tree id, and the person comes from a
 * WebBean extra or, without one, from that cached tree. Every resume requests the person's details
 * from familytree_userinfo and hands the parsed TreeBean to the fragment. Results reaching
 * onActivityResult are forwarded to UMShareAPI.
 */
package com.ixsalin.genzong.ui.genealogy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.genealogy.TreeBean;
import com.ixsalin.genzong.bean.genealogy.WebBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.ui.genealogy.fragment.PersonalDetailsFragment;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class PersonalDetailsActivity extends BaseActivity
{
    private PersonalDetailsFragment fragment;
    private TreeBean bean;
    private WebBean webBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        init();
        // On recreation, the framework restores the fragment that was added earlier, so that one is
        // reused and a new one is only added when none exists, to avoid a second copy.
        fragment = savedInstanceState == null ? null : (PersonalDetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.framelayout_personal_details_container);
        if (fragment == null)
        {
            fragment = PersonalDetailsFragment.newInstance();
            loadRootFragment(R.id.framelayout_personal_details_container, fragment);
        }
    }

    @Override
    protected void initViews()
    {

    }

    @Override
    protected void initObj()
    {
        Intent intent = getIntent();

        setStatus(intent);
    }

    /**
     * Must run before loadData, which reads both bean and webBean; without a WebBean extra the
     * page is built from the cached tree, and the title uses that WebBean's name.
     */
    private void setStatus(Intent intent)
    {
        bean = (TreeBean) ACache.get(this).getAsObject("TreeBean");
        if (intent.hasExtra("WebBean"))
            webBean = (WebBean) intent.getSerializableExtra("WebBean");
        else
            webBean = new WebBean(bean);

        titleTxt.setText(webBean.getName() + "的主页");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        loadData();
    }

    /**
     * Passes every activity result on to the share library as well, so it receives the outcome of
     * screens it opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Logs.w("share reback");
    }

    @Override
    protected void loadData()
    {
        // gid picks the person and treeid the tree; both are sent as strings built by
        // concatenation.
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean.getUser_name());
        map.put("gid", "" + webBean.getGid());
        map.put("treeid", "" + bean.getTreeid());
        map.put("version", "");
        HttpUtil.getDataTree("familytree_userinfo", mContext, handler, 0, map, true);
    }

    @Override
    public boolean handleMessage(Message message)
    {
        if (message.obj != null)
        {
            switch (message.what)
            {
                case 0:
                    // The reply overwrites bean, so later loadData calls on resume take treeid
                    // from this reply rather than from the cache.
                    bean = JSON.parseObject(message.obj.toString(), TreeBean.class);
                    // fragment is assigned in onCreate, before onResume sends any request, so it
                    // is set by the time a reply is handled.
                    fragment.setData(bean);
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {

    }
}
