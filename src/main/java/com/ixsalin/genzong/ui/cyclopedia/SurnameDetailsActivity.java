/*
 * Shows one surname's encyclopedia page. It reads the surname and id from the intent, requests
 * that surname's article and passes the first returned row to the attached details fragment. The
 * title shows the surname, the left button closes the screen and the right button shares a link
 * built from the id. Activity results are forwarded to the share library so its callbacks arrive.
 */
package com.ixsalin.genzong.ui.cyclopedia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.SurnameCultureBean;
import com.ixsalin.genzong.bean.genealogy.ShareBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.ShareUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：XX氏  Activity
 */
public class SurnameDetailsActivity extends BaseActivity {
    private SurnameDetailsFragment fragment;

    private String surname = "";
    private String id = "";

    private ShareBean shareBean;
    private ShareUtil share;

    private SurnameCultureBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surname_details);
        initNoBack();

        // A new instance is created and attached on a fresh start; when the state is restored,
        // the fragment already attached to the container is used.
        fragment = SurnameDetailsFragment.newInstance();
        if (savedInstanceState == null) {
            loadRootFragment(R.id.surname_tab_container_fl, fragment);
        } else {
            fragment = (SurnameDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.surname_tab_container_fl);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initObj() {
        rightTxt.setText("分享");
        Intent intent = getIntent();
        // Without a surname extra, nothing is requested and the title stays as it is.
        if (intent.hasExtra("surname")){
            surname = intent.getStringExtra("surname");
            id = intent.getStringExtra("id");
            titleTxt.setText(surname);
            loadData();
        }

        rightLL.setOnClickListener(this);
        leftLL.setOnClickListener(this);
        share = new ShareUtil(mContext);
    }

    @Override
    protected void loadData() {
        Map<String,String> map = new HashMap<>();
        map.put("surname",surname);
        // Channel 12 and category 59 are sent as fixed values; SurnamePersonFragment sends the
        // same channel with category 57. Request code 0 routes the reply to case 0 in
        // handleMessage.
        map.put("channel_id", "12");
        map.put("category_id","59");
        map.put("sign","");
        HttpUtil.getData("article_get_surname",this,handler,0,map,true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                try{
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());

                    List<SurnameCultureBean> SurnameCultureList = JSON.parseArray(jsonObject.getString("table"), SurnameCultureBean.class);
                    // Only the first row is used; an empty table leaves the page unchanged.
                    if (SurnameCultureList.size()>0){
                        bean = SurnameCultureList.get(0);
                        fragment.setView(bean,surname);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**友盟分享回调*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Logs.w("share reback");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_ll:
                finish();
                break;
            case R.id.title_right_ll:
                //分享
                shareBean = new ShareBean();
                // The share title adds 氏 to the surname, and the link carries the id received in
                // the intent.
                shareBean.setTitle(surname + "氏百科");
                shareBean.setContent("了解姓氏故事，追忆姓氏名人");
                shareBean.setShareUrl("l.aspx?a=bki&i="+id);

                share.shareApp(shareBean);
                break;
        }
    }
}
