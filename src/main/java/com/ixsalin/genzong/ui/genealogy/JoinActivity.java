/*
 * Lets the user join a genealogy by an invitation code: tapping the join text checks that the code
 * field is filled, then posts the code with the user's id to the familytree_join endpoint. The
 * reply is not read on this screen.
 */
package com.ixsalin.genzong.ui.genealogy;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class JoinActivity extends BaseActivity{
    private LinearLayout activityJoin;
    private EditText invitationCodeEdit;
    private TextView joinGenealogyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        init();
    }

    @Override
    protected void initViews() {
        activityJoin = (LinearLayout) findViewById(R.id.activity_join);
        joinGenealogyText = (TextView) findViewById(R.id.join_genealogy_text);
        invitationCodeEdit = (EditText) findViewById(R.id.invitation_code_edit);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("加入邀请人的家谱");
        joinGenealogyText.setOnClickListener(this);
    }

    /**
     * Only reached from onClick after the code was found non-empty; userid becomes a string by
     * concatenation and version is sent empty.
     */
    @Override
    protected void loadData() {
        Map<String,String> map = new HashMap<>();
        map.put("yaoqingcode",TextUtils.isEmpty(invitationCodeEdit.getText().toString())?"":invitationCodeEdit.getText().toString());
        map.put("userid",""+userBean.getId());
        map.put("version","");
        HttpUtil.getDataTree("familytree_join",mContext,handler,0,map,true);
    }

    /**
     * The join reply is discarded and nothing is shown to the user after the request.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.join_genealogy_text:
                // An empty code field shows a toast and sends no request.
                if (TextUtils.isEmpty(invitationCodeEdit.getText().toString())) {
                    CustomToast.showToast(mContext,"请先填入邀请码");
                }else
                    loadData();
                break;
        }
    }
}
