/*
 * Shows the entry screen for the user's genealogies and, on start, requests the user's own family
 * tree from the familytree_mytree endpoint. The parsed TreeBean is kept in a field and also cached
 * under the key "TreeBean", where PersonalDetailsActivity reads it back. The four menu entries
 * open their screens only once that tree has arrived; until then any tap sends the request again
 * instead of navigating.
 */
package com.ixsalin.genzong.ui.genealogy;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.genealogy.TreeBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GenealogyNavigationActivity extends BaseActivity
{
    private LinearLayout activityGenealogyNavigation;
    private TextView myCteateGenealogy;
    private TextView addOtherGenealogy;
    private TextView myUploadingGenealogy;
    private TextView myAddGenealogy;
    /**
     * Stays null until the tree reply is parsed; onClick uses it as the loaded flag.
     */
    private TreeBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genealogy_navigation);
        init();
    }



    @Override
    protected void initViews()
    {
        activityGenealogyNavigation = (LinearLayout) findViewById(R.id.activity_genealogy_navigation);
        myCteateGenealogy = (TextView) findViewById(R.id.my_cteate_genealogy);
        addOtherGenealogy = (TextView) findViewById(R.id.add_other_genealogy);
        myUploadingGenealogy = (TextView) findViewById(R.id.my_uploading_genealogy);
        myAddGenealogy = (TextView) findViewById(R.id.my_add_genealogy);
    }

    /**
     * Uses the views found in initViews, so it has to run after that method; it ends by sending
     * the first tree request.
     */
    @Override
    protected void initObj()
    {
        titleTxt.setText("我的家谱");

        myCteateGenealogy.setOnClickListener(this);
        addOtherGenealogy.setOnClickListener(this);
        myUploadingGenealogy.setOnClickListener(this);
        myAddGenealogy.setOnClickListener(this);

        loadData();
    }

    @Override
    protected void loadData()
    {
        // Version is sent as an empty string; the 0 passed to HttpUtil is the what value matched
        // by case 0 in handleMessage.
        Map<String,String> map = new HashMap<>();
        map.put("user_name",userBean.getUser_name());
        map.put("version","");
        HttpUtil.getDataTree("familytree_mytree",mContext,handler,0,map,true);
    }


    @Override
    public boolean handleMessage(Message message)
    {
        // A message without a payload leaves bean unchanged, so the menu stays in its
        // reload-on-tap state.
        if (message.obj!=null)
        {
            switch (message.what)
            {
                case 0:
                    bean = JSON.parseObject(message.obj.toString(), TreeBean.class);
                    // Cache the tree so other screens can read it
                    ACache.get(this).remove("TreeBean");
                    ACache.get(this).put("TreeBean",bean);
                    break;
            }
        }
        return false;
    }



    @Override
    public void onClick(View view)
    {
        // Example: a tap before the first reply arrives finds bean null and only calls loadData,
        // so the user must tap again once the tree is cached to open the screen.
        if (bean != null)
        {
            switch (view.getId())
            {
                case R.id.my_cteate_genealogy:
                    Go(TreeActivity.class,false);
                    break;
                case R.id.my_add_genealogy:
                    Go(MyJoinActivity.class,false);
                    break;
                case R.id.add_other_genealogy:
                    Go(JoinActivity.class,false);
                    break;
                case R.id.my_uploading_genealogy:
                    Go(PhotoActivity.class,false);
                    break;
            }
        }else
        {
            loadData();
        }
    }
}
