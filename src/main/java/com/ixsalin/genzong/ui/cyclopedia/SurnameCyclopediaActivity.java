/*
 * Shows a surname encyclopedia. It requests the list of surnames, tags each one with the uppercase
 * first letter of its pinyin, sorts them and groups runs of equal letters into one list row per
 * letter. Data moves from loadData to handleMessage, then through filledData, the sort and
 * creatSpellList, and ends in a fresh adapter. The letter side bar scrolls to the row of the
 * touched letter. A row tap or a tap on the "your surname" text opens the details screen with that
 * surname and its id, and the title-bar button shares a fixed encyclopedia link.
 */
package com.ixsalin.genzong.ui.cyclopedia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.SurnameSpellAdapter;
import com.ixsalin.genzong.bean.clan.SpellListBean;
import com.ixsalin.genzong.bean.clan.SurnameBean;
import com.ixsalin.genzong.bean.genealogy.ShareBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.ShareUtil;
import com.ixsalin.genzong.widget.spellbar.CharacterParser;
import com.ixsalin.genzong.widget.spellbar.PinyinComparator;
import com.ixsalin.genzong.widget.spellbar.spellSideBar;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：姓氏百科
 */
public class SurnameCyclopediaActivity extends BaseActivity implements SurnameSpellAdapter.OnSpellChangeListener{

    private TextView surnameMyText; //您的姓氏
    private TextView dialog; //中间弹出的首字母字符
    private ListView surnameListView;
    private spellSideBar spellSidebar;
    private SurnameSpellAdapter spellAdapter;

    private CharacterParser characterParser;  //汉字转换成拼音的类
    private PinyinComparator pinyinComparator; //根据拼音来排列ListView里面的数据类

    /**
     * Raw beans from the last response. goNext searches this list by name to find an id, so a
     * lookup only succeeds once a reply has been parsed into it.
     */
    private List<SurnameBean> listSurname = new ArrayList<>();
    private List<SpellListBean> spellListBeanList = new ArrayList<>(); //排好序之后的vo数据

    private String mySurname = ""; //我的姓氏

    private ShareBean shareBean;
    private ShareUtil share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surname_cyclopedia);
        init();
    }
    @Override
    protected void initViews() {

        surnameMyText = (TextView)findViewById(R.id.surname_my_text);
        surnameListView = (ListView)findViewById(R.id.spell_list);
        spellSidebar = (spellSideBar)findViewById(R.id.spell_sidebar);
        dialog = (TextView)findViewById(R.id.spell_dialog);
        // The side bar shows the letter being touched in this centered text view.
        spellSidebar.setTextView(dialog);

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    protected void initObj() {

        titleTxt.setText("姓氏百科");
        rightTxt.setText("分享");
        rightLL.setOnClickListener(this);
        surnameMyText.setText("您的姓氏："+(TextUtils.isEmpty(mySurname)?"":mySurname));
        surnameMyText.setOnClickListener(this);

        //设置右侧触摸监听
        spellSidebar.setOnTouchingLetterChangedListener(new spellSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = -1;
                // Each group in spellListBeanList is one list row, so the index of the first group
                // whose letter equals the touched one is the row to jump to. For groups A, B, D a
                // touch on D gives 2, while C matches nothing and the list does not move.
                for (int i=0;i<spellListBeanList.size();i++){
                    SpellListBean listBean = spellListBeanList.get(i);
                    if (!s.equals(listBean.getSpell())){
                        continue;
                    }else {
                        position = i;
                        break;
                    }
                }

                if(position != -1){
                    surnameListView.setSelection(position);
                }
            }
        });

        loadData();

        share = new ShareUtil(mContext);
    }


    @Override
    protected void loadData() {
        Map<String,String> map = new HashMap<String, String>();
        map.put("sign","");
        // Request code 1 routes the reply to case 1 in handleMessage.
        HttpUtil.getData("family_names_get_list",this,handler,1,map,true);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what){
            case 1:
                if (msg.obj != null){
                    try{
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        listSurname = JSON.parseArray(jsonObject.getString("table"),SurnameBean.class);
                        // The group list is replaced rather than appended to, so the side bar
                        // lookup and the new adapter see only groups from this response.
                        spellListBeanList = new ArrayList<>();

                        // The order matters: first letters must exist before sorting, and
                        // creatSpellList forms one group per letter only when equal letters sit
                        // next to each other, which it relies on the pinyinComparator sort to
                        // provide.
                        filledData();
                        // 根据a-z进行排序源数据
                        Collections.sort(listSurname, pinyinComparator);

                        //创建SpellListBean
                        creatSpellList();

                        // A new adapter is built for each response because the group list is a new
                        // object.
                        spellAdapter = new SurnameSpellAdapter(mContext, spellListBeanList, false);
                        surnameListView.setAdapter(spellAdapter);
                        spellAdapter.setSpellOnChangeListener(this);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.surname_my_text:
                // Opens details for the user's own surname, passing an empty string when none is
                // stored.
                goNext(TextUtils.isEmpty(mySurname)?"":mySurname);
                break;
            case R.id.title_right_ll:
                //分享
                shareBean = new ShareBean();
                shareBean.setTitle("姓氏百科");
                shareBean.setContent("了解姓氏故事，追忆姓氏名人");
                // This link carries no surname id, unlike the share link on the details screen.
                shareBean.setShareUrl("l.aspx?a=bk");
                share.shareApp(shareBean);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**友盟分享回调*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Logs.w("share reback");
    }

    /**
     * 创建SpellListBean
     */
    private void creatSpellList(){
        List<SurnameBean> tempList = new ArrayList<>();
        SpellListBean spellListBean = new SpellListBean();
        // The first group starts with the first bean's letter. An empty listSurname yields no group.
        String temp = listSurname.isEmpty() ? "A" : listSurname.get(0).getFirst_letter();
        // Consecutive beans with the same first letter are collected into tempList. When the
        // letter changes, the finished group is stored and a new one starts with the current bean.
        // For letters A, A, B, # this gives groups A(2), B(1), #(1).
        for (SurnameBean bean : listSurname){
            if (temp.equals(bean.getFirst_letter())){
                spellListBean.setSpell(bean.getFirst_letter());
                tempList.add(bean);
            }else {
                spellListBean.setSurnameBeanList(tempList);
                spellListBeanList.add(spellListBean);
                temp = bean.getFirst_letter();
                tempList = new ArrayList<>();
                spellListBean = new SpellListBean();

                spellListBean.setSpell(bean.getFirst_letter());
                tempList.add(bean);
            }
        }
        // The last group is never closed inside the loop, so it is added here. The check keeps an
        // empty group out when listSurname was empty.
        if (!tempList.isEmpty()) {
            spellListBean.setSurnameBeanList(tempList);
            spellListBeanList.add(spellListBean);
        }
    }

    /**
     * 为姓氏数据填充首字母
     */
    private void filledData(){
        for (int i=0;i<listSurname.size();i++){
            SurnameBean personModel = listSurname.get(i);
            // Only the first character of the pinyin is used. A name whose pinyin starts with z is
            // filed under Z, and any first character outside A to Z, such as a digit, puts the
            // surname in the # group.
            String pinyin = characterParser.getSelling(personModel.getName());
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                personModel.setFirst_letter(sortString.toUpperCase(Locale.CHINA));
            }else{
                personModel.setFirst_letter("#");
            }
        }
    }

    /**
     * 列表点击事件的回调方法
     */
    @Override
    public void OnClick(String surname) {
        // Row taps in the adapter arrive here with the surname text and take the same path as a
        // tap on the user's own surname.
        goNext(surname);
    }

    private void goNext(String surname){
        // Looks up the id by exact name match and stops at the first hit. With no match the id
        // stays empty, and the details screen still receives the surname.
        String id = "";
        for (SurnameBean bean : listSurname){
            if (bean.getName().equals(surname)){
                id+=bean.getId();
                break;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("surname",surname);
        bundle.putString("id",id);
        // The keys surname and id are the ones SurnameDetailsActivity reads from its intent.
        Go(SurnameDetailsActivity.class,bundle,false);
    }
}
