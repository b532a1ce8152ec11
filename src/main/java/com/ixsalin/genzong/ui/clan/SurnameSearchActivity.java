/*
 * Lets the user pick a surname from the full list, grouped under pinyin initials. The list is
 * requested once, and each response is handled in four steps: parse it, give every surname an
 * uppercase initial or "#", sort it, then split it into SpellListBean sections for the ListView.
 * Touching a letter on the side bar scrolls to that letter's section. Choosing a surname through
 * the adapter callback writes it to ACache under "surname" and closes the page, so the earlier
 * screen can read it from there.
 */
package com.ixsalin.genzong.ui.clan;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.SurnameSpellAdapter;
import com.ixsalin.genzong.bean.clan.SpellListBean;
import com.ixsalin.genzong.bean.clan.SurnameBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.HttpUtil;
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
 * <p>姓氏搜索页面</p>
 */
public class SurnameSearchActivity extends BaseActivity implements SurnameSpellAdapter.OnSpellChangeListener {

    private List<SurnameBean> listSurname;
    private List<SpellListBean> spellListBeanList;
    private spellSideBar spellSidebar;
    private TextView dialog;
    private SurnameSpellAdapter spellAdapter;
    private ListView surnameListView;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Read from the cache at start and overwritten when a surname is chosen.
     */
    private String surname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surname_search);
        init();
    }

    @Override
    protected void initViews() {
        surnameListView = (ListView) findViewById(R.id.spell_list);
        spellSidebar = (spellSideBar) findViewById(R.id.spell_sidebar);
        dialog = (TextView) findViewById(R.id.spell_dialog);
        spellSidebar.setTextView(dialog);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("搜索姓氏");

        surname = ACache.get(mContext).getAsString("surname");

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        spellSidebar.setOnTouchingLetterChangedListener(
                new spellSideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //该字母首次出现的位置
                        if (spellListBeanList == null) {
                            return;
                        }
                        // The index into spellListBeanList is used as the list position. A letter
                        // that has no section leaves the scroll unchanged.
                        for (int i = 0; i < spellListBeanList.size(); i++) {
                            SpellListBean listBean = spellListBeanList.get(i);
                            String spell = listBean.getSpell();
                            if (spell.equals(s)) {
                                int position = i;
                                if (position != -1) {
                                    surnameListView.setSelection(position);
                                }
                                break;
                            }
                        }
                    }
                });
        // The sidebar listener is registered before the request, and it ignores touches while
        // spellListBeanList is still null.
        loadData();
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "");
        // handleMessage does not check request code 2. Any message with a payload is treated as
        // this list.
        HttpUtil.getData("family_names_get_list", SurnameSearchActivity.this, handler, 2, params, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                String table = jsonObject.getString("table");
                listSurname = JSON.parseArray(table, SurnameBean.class);
                // A fresh list on every response keeps sections from piling up if a response
                // arrives again.
                spellListBeanList = new ArrayList<>();

                filledData();
                // The sort must follow filledData and come before creatSpellList. Grouping merges
                // only neighbouring equal initials, so an unsorted list would split one letter
                // into several sections.
                Collections.sort(listSurname, pinyinComparator);
                creatSpellList();
                spellAdapter = new SurnameSpellAdapter(mContext, spellListBeanList);
                surnameListView.setAdapter(spellAdapter);
                spellAdapter.setSpellOnChangeListener(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void OnClick(String s) {
        // The choice goes to ACache because finish() returns no result; the previous screen reads
        // it under the same key.
        surname = s;
        ACache.get(mContext).put("surname",s);
        finish();
    }

    /**
     * 整理 listSurname 里的数据到 spellListBeanList
     */
    private void creatSpellList() {
        List<SurnameBean> surnameBeanList = new ArrayList<>();
        SpellListBean spellListBean = new SpellListBean();
        // With an empty list the loop never runs and no section is added. For initials A, A, B:
        // both A entries fill the first section, B closes it and starts a new one, and the check
        // after the loop adds the B section.
        String temp = listSurname.isEmpty() ? "A" : listSurname.get(0).getFirst_letter();
        for (SurnameBean bean : listSurname) {
            if (temp.equals(bean.getFirst_letter())) {
                spellListBean.setSpell(bean.getFirst_letter());
                surnameBeanList.add(bean);
            } else {
                spellListBean.setSurnameBeanList(surnameBeanList);
                spellListBeanList.add(spellListBean);
                temp = bean.getFirst_letter();
                surnameBeanList = new ArrayList<>();
                spellListBean = new SpellListBean();
                spellListBean.setSpell(bean.getFirst_letter());
                surnameBeanList.add(bean);
            }
        }
        if (!surnameBeanList.isEmpty()) {
            spellListBean.setSurnameBeanList(surnameBeanList);
            spellListBeanList.add(spellListBean);
        }
    }

    /**
     * 为listSurname 里的每一个添加拼音字母
     */
    private void filledData() {
        for (int i = 0; i < listSurname.size(); i++) {
            SurnameBean model = listSurname.get(i);
            String pinyin = characterParser.getSelling(model.getName());
            // Takes the first pinyin character in upper case, for example "zhao" gives "Z". The
            // pinyin must not be empty, or substring throws.
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);

            // Anything outside A to Z, such as a digit, is grouped under "#".
            if (sortString.matches("[A-Z]")) {
                model.setFirst_letter(sortString.toUpperCase(Locale.CHINA));
            } else {
                model.setFirst_letter("#");
            }
        }
    }
}
