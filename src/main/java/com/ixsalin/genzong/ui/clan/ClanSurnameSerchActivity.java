/*
 * Lets the user pick a surname in one of three ways and hand it back through ACache under the key
 * "surname", finishing the screen once one is chosen. The first way is a fixed grid of common
 * surnames. The second sends typed text to the "family_names_search" service, and a code of 45
 * accepts it. The third opens a popup with the full server list, grouped under first pinyin
 * letters with a letter side bar. Replies arrive in handleMessage: what 0 is the typed-text
 * search, and what 1 is the full list.
 */
package com.ixsalin.genzong.ui.clan;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.SurnameSerchdapter;
import com.ixsalin.genzong.adapter.clan.SurnameSpellAdapter;
import com.ixsalin.genzong.bean.clan.SpellListBean;
import com.ixsalin.genzong.bean.clan.SurnameBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.spellbar.CharacterParser;
import com.ixsalin.genzong.widget.spellbar.PinyinComparator;
import com.ixsalin.genzong.widget.spellbar.spellSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宗亲搜索姓氏
 *
 */
public class ClanSurnameSerchActivity extends BaseActivity implements SurnameSpellAdapter.OnSpellChangeListener{

    private GridView surnameSerchGridview;
    private ContainsEmojiEditText userSerchEdit;
    private Button surnameSerchButtun;
    private ImageView deleteImg;
    /**
     * Starts as the surname already cached in ACache, then is replaced by the trimmed edit text on
     * every change; loadData sends whatever it holds at that moment.
     */
    private String search;
    private SurnameSerchdapter simpleAdapter;
    /**
     * The fixed surnames followed by a final "更多" entry; the click handler treats the last
     * position as "load the full list" rather than as a surname.
     */
    private List<String> dataList;

    private View surnameView;
    private PopupWindow surnamePopupWindow;
    private FrameLayout spellFra;
    private ListView surnameListView;
    private spellSideBar spellSidebar;
    private TextView dialog;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SurnameSpellAdapter spellAdapter;

    private List<SurnameBean> listSurname;
    private String surname;
    /**
     * One entry per first-letter group, in sorted order, so an index here is also the row position
     * in surnameListView; rebuilt from scratch on each full-list reply.
     */
    private List<SpellListBean> spellListBeanList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_surname_serch);
        init();
    }

    @Override
    protected void initViews() {
        surnameSerchGridview = (GridView) findViewById(R.id.clan_surname_serch_gridview);
        userSerchEdit = (ContainsEmojiEditText) findViewById(R.id.clan_name_serch_edit);
        deleteImg = (ImageView) findViewById(R.id.tittle_delete_img);
        surnameSerchButtun = (Button) findViewById(R.id.clan_surname_serch_buttun);

        surnameView = LayoutInflater.from(mContext).inflate(R.layout.popup_surname_search,null);

        spellFra = (FrameLayout) surnameView.findViewById(R.id.spell_fra);
        surnameListView = (ListView) surnameView.findViewById(R.id.spell_list);
        spellSidebar = (spellSideBar) surnameView.findViewById(R.id.spell_sidebar);
        dialog = (TextView) surnameView.findViewById(R.id.spell_dialog);
        spellSidebar.setTextView(dialog);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        spellSidebar.setOnTouchingLetterChangedListener(new spellSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Scrolls to the first group whose letter equals the touched one; if no group has
                // that letter, the list does not move.
                for(int i = 0; i < spellListBeanList.size(); i++){
                    SpellListBean spellListBean =  spellListBeanList.get(i);
                    if(!spellListBean.getSpell().equals(s)){
                        continue;
                    }else{
                        if(i != -1){
                            surnameListView.setSelection(i);
                        }
                        break;
                    }
                }
            }
        });
    }


    @Override
    protected void initObj() {
        titleTxt.setText("搜索姓氏");
        // If the user never edits the text, this cached value is what the search button submits.
        search = ACache.get(mContext).getAsString("surname");
        dataList = new ArrayList<String>();
        getData();
        simpleAdapter = new SurnameSerchdapter<String>(mContext,dataList);
        surnameSerchGridview.setAdapter(simpleAdapter);

        surnameSerchGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logs.w("surname = "+ dataList.get(position));
                // Only the last cell, "更多", opens the full list; for example, with 15 cells,
                // position 14 gives 15 == 14 + 1.
                if(dataList.size()==position +1){
                    loadDataSurname();
                }else{
                    // Any other cell is taken as the choice: it is stored under "surname" and the
                    // screen closes.
                    ACache.get(mContext).put("surname",dataList.get(position));
                    finish();
                }
            }
        });

        userSerchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon shows while the trimmed text is non-empty.
                search = userSerchEdit.getText().toString().trim();
                if(search.length() > 0){
                    deleteImg.setVisibility(View.VISIBLE);
                } else {
                    deleteImg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // All three views route to onClick, which tells them apart by id.
        deleteImg.setOnClickListener(this);
        spellFra.setOnClickListener(this);
        surnameSerchButtun.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("letter",search);
        map.put("sign","");
        // The 0 tag matches case 0 in handleMessage, where the search reply is read.
        HttpUtil.getData("family_names_search",this,handler,0,map,true);
    }

    private void loadDataSurname(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign","");
        HttpUtil.getData("family_names_get_list",this,handler,1,map,true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                if(msg.obj != null){
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        if(jsonObj.has("code")){
                            int code = jsonObj.getInt("code");
                            switch (code){
                                // Code 45 accepts the typed surname and stores it, code 46 shows
                                // the server's message, and any other code is ignored.
                                case 45:
                                    ACache.get(mContext).put("surname",search);
                                    finish();
                                    break;
                                case 46:
                                    CustomToast.showToast(mContext,jsonObj.getString("message"));
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1:
                if(msg.obj != null){
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        listSurname = JSON.parseArray(jsonObj.getString("table"),SurnameBean.class);
                        // A fresh list per reply keeps repeated "更多" taps from stacking duplicate
                        // groups.
                        spellListBeanList = new ArrayList<SpellListBean>();
                        // First letters must be set before sorting, and creatSpellList needs the
                        // sorted order, because it only merges beans with the same letter when
                        // they are adjacent.
                        filledData();
                        Collections.sort(listSurname, pinyinComparator);
                        creatSpellList();
                        spellAdapter = new SurnameSpellAdapter<SpellListBean>(mContext,spellListBeanList,false);
                        surnameListView.setAdapter(spellAdapter);
                        spellAdapter.setSpellOnChangeListener(this);
                        // A new popup is built and shown for every full-list reply.
                        initSurnamePopupWindw();
                    } catch (JSONException e) {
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
            case R.id.tittle_delete_img:
                // setText("") also fires the TextWatcher, so search becomes empty as well.
                userSerchEdit.setText("");
                deleteImg.setVisibility(View.INVISIBLE);
                break;
            case R.id.clan_surname_serch_buttun:
                loadData();
                break;
            case R.id.spell_fra:
                // spell_fra belongs to the popup layout, so tapping it closes the surname list.
                surnamePopupWindow.dismiss();
                break;
        }
    }

    /**
     * Appends to dataList rather than replacing it, so each call adds the 15 entries again; "更多"
     * must stay last for the click check.
     */
    public List<String> getData(){
        String []surName = {"赵","钱","孙","李","周","吴","郑","王","冯","陈",
                "褚","卫","蒋","沈","更多"};
        for(int i = 0; i < surName.length; i++){
            dataList.add(surName[i]);
        }
        return dataList;
    }

    @Override
    public void OnClick(String surname) {
        ACache.get(mContext).put("surname",surname);
        finish();
    }

    /**
     * 初始化姓氏 popupWindw
     */
    private void initSurnamePopupWindw() {
        // Full-screen, focusable and outside-touchable; the background is black at alpha 0x80,
        // about half transparent, and the popup is anchored one pixel below titleRL.
        surnamePopupWindow = new PopupWindow(surnameView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        surnamePopupWindow.setFocusable(true);
        surnamePopupWindow.setOutsideTouchable(true);
        surnamePopupWindow.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x80000000);
        surnamePopupWindow.setBackgroundDrawable(dw);
        surnamePopupWindow.update();
        surnamePopupWindow.showAsDropDown(titleRL, 0, 1);
    }

    /**
     *生成适配器需要的数据
     */
    private void creatSpellList(){
        // Walks the sorted beans and starts a new group whenever the letter changes; for letters
        // A, A, B, it gives group A with two beans and group B with one. If the first letter is
        // not "A", the first change flushes an empty group, which the isEmpty check drops.
        List<SurnameBean> tempList = new ArrayList<SurnameBean>();
        String temp = "A";
        SpellListBean spellListBean = new SpellListBean();
        for (SurnameBean surnameBean : listSurname){
            if(temp.equals(surnameBean.getFirst_letter())){
                spellListBean.setSpell(surnameBean.getFirst_letter());
                tempList.add(surnameBean);
            }else{
                spellListBean.setSurnameBeanList(tempList);
                if(!tempList.isEmpty()){
                    spellListBeanList.add(spellListBean);
                }
                temp = surnameBean.getFirst_letter();
                tempList = new ArrayList<SurnameBean>();
                spellListBean = new SpellListBean();
                spellListBean.setSpell(surnameBean.getFirst_letter());
                tempList.add(surnameBean);
            }
        }
        // Flushes the last group, which no letter change inside the loop would close.
        spellListBean.setSurnameBeanList(tempList);
        if(!tempList.isEmpty()){
            spellListBeanList.add(spellListBean);
        }
    }



    /**
     * 给字母赋值
     */
    private void filledData() {
        for (int i = 0; i < listSurname.size(); i++) {
            SurnameBean model = listSurname.get(i);
            // Takes the first character of the pinyin and upper-cases it, so a name whose pinyin
            // starts with "zhao" gets "Z"; anything outside A–Z is grouped under "#".
            String sortString = characterParser.getSelling(model.getName()).substring(0, 1).toUpperCase(Locale.CHINA);
            if (sortString.matches("[A-Z]")) {
                model.setFirst_letter(sortString.toUpperCase(Locale.CHINA));
            } else {
                model.setFirst_letter("#");
            }
        }
    }
}
