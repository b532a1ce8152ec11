/*
 * Shows a clan's introduction taken from the ClanDetailsBean passed in the extras. An extra named
 * "Details" makes it read-only; otherwise it is editable with a 100-character counter. A save
 * action is wired only for users whose clan post is neither 0 nor 100, or when the bean's admin
 * flag is 1. Saving reposts all of the clan's details with the edited introduction to
 * "family_info_edit_qx". Whatever the reply, handleMessage returns the introduction to the caller
 * with result code 200 and closes.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 宗亲介绍
 */
public class ClanSynopsisActivity extends BaseActivity {


    private ContainsEmojiEditText introduceEdit;
    private TextView numberText;
    /**
     * Copies of the clan's fields as strings, filled in setView; loadData sends them back
     * unchanged, except for introduce, which follows the edit box.
     */
    private String picUrl = "",introduce,name,place,province="",city="";
    private ClanDetailsBean bean;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_synopsis);
        init();
    }

    @Override
    protected void initViews() {
        introduceEdit = (ContainsEmojiEditText) findViewById(R.id.clan_introduce_edit);
        numberText = (TextView) findViewById(R.id.clan_introduce_number_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("宗亲简介");
        Intent intent = getIntent();
        // Only the presence of "Details" is checked: it disables editing and hides the save area
        // and the counter.
        if(intent.hasExtra("Details")){
            introduceEdit.setEnabled(false);
            rightLL.setVisibility(View.INVISIBLE);
            numberText.setVisibility(View.INVISIBLE);
        }else{
            rightLL.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.VISIBLE);
            introduceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    introduce = introduceEdit.getText().toString().trim();
                    // The length test uses the trimmed text, but the counter shows the untrimmed
                    // length, so "abc  " gives a counter of 5 while introduce is "abc". From 100
                    // onward, the counter stays at "100/100" and a toast appears.
                    if(introduce.length() >= 100){
                        CustomToast.showToast(mContext,"最多只能输入100个字符");
                        numberText.setText("100/100");
                    }else{
                        numberText.setText(introduceEdit.getText().length()+"/100");
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        Bundle bundle=intent.getExtras();
        // Read in both modes; setView and loadData both rely on it.
        bean = (ClanDetailsBean) bundle.getSerializable("ClanDetailsBean");
        // Only users who pass this check get the "保存" label and a click listener; otherwise
        // rightLL has no listener.
        if(userBean != null && ((userBean.getFamily_zhiwu() != 0 && userBean.getFamily_zhiwu() != 100) || bean.getAdmin() == 1)){
            rightTxt.setText("保存");
            rightLL.setOnClickListener(this);
        }
        setView();
    }

    private void setView(){
        // Concatenating with "" turns a null field into the text "null", and that text is what
        // would be posted back.
        name = bean.getFamily_name()+"";
        place = bean.getAddr()+"";
        province = bean.getProvince_id()+"";
        city = bean.getCity_id()+"";
        picUrl = bean.getHead_img()+"";
        introduce = bean.getDescript()+"";
        introduceEdit.setText(introduce);
        // Puts the cursor at the end of the loaded text.
        introduceEdit.setSelection(introduce.length());
        numberText.setText(introduce.length()+"/100");
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("actuser_name",userBean != null? userBean.getUser_name() : "");
        if(userBean != null){
            map.put("user_name",userBean.getUser_name());
            // Packs the surname, a 1/0 flag for whether contact is open (any non-zero value gives
            // 1), and the contact info into one "|"-separated value.
            if(bean.getContactopen() != 0){
                map.put("surname",bean.getSurname()+"|1|"+bean.getContactinfo());
            }else{
                map.put("surname",bean.getSurname()+"|0|"+bean.getContactinfo());
            }
        }else{
            map.put("user_name","");
            map.put("surname","");
        }
        map.put("family_name",name);
        map.put("family_id",bean.getId()+"");
        map.put("img",picUrl);
        map.put("addr",place);
        map.put("info",introduce);
        map.put("province",province);
        map.put("city",city);
        map.put("sign","");
        HttpUtil.getData("family_info_edit_qx",mContext,handler,0,map,true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The reply is not inspected: success and failure alike return introduce under "introduce"
        // with result 200 and finish.
        Bundle bundle = new Bundle();
        bundle.putString("introduce",introduce);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(200,intent);
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only rightLL is registered, so any click here means save.
        loadData();
    }
}
