/*
 * Shows one clan notice and lets permitted members delete it. The screen is opened either from the
 * notice list or through start with a push payload; both supply the article id, author and add
 * time as extras. loadData fetches the title and content by article id on each resume, while the
 * author line is built from the extras. Deletion goes through a confirmation dialog and then a
 * request whose reply, handled as message 1, finishes the screen.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 宗亲公告详情
 */
public class ClanNoticeDetailActivity extends BaseActivity {

    private String articleId;
    private String familyId;
    private Intent intent;
    private Bundle bundle;

    private TextView titleText, timeText, contentText;
    private String nickUser, addTime;
    private int admin;

    /**
     * Builds the extras from a push payload's id, nickuser and add_time, with admin 0. No
     * family_id is set, so initObj falls back to "". Because the user's numeric family id never
     * turns into an empty string, the delete button stays hidden on this path.
     */
    public static void start(Context context, String jpushExtra) {
        Intent intent = new Intent(context, ClanNoticeDetailActivity.class);
        // Marks the intent as coming from a push.
        intent.putExtra("EXTRA_JPUSH", "EXTRA_JPUSH");

        JSONObject jsonObject = JSON.parseObject(jpushExtra);

        Bundle bundle = new Bundle();
        bundle.putString("article_id", jsonObject.getString("id") + "");
        bundle.putString("nick_user", jsonObject.getString("nickuser") + "");
        bundle.putString("add_time", jsonObject.getString("add_time") + "");
        bundle.putInt("admin", 0);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clan_notice_detail);
        this.init();
    }

    @Override
    protected void onResume() {
        this.loadData();
        super.onResume();
    }

    @Override
    protected void initViews() {
        titleText = (TextView) this.findViewById(R.id.title_text);
        timeText = (TextView) this.findViewById(R.id.time_text);
        contentText = (TextView) this.findViewById(R.id.content_text);

        rightLL.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("article_id", articleId);
        map.put("sign", "");
        HttpUtil.getData("family_notice_detail", mContext, handler, 0, map, true);
    }

    @Override
    protected void initObj() {
        intent = this.getIntent();
        bundle = intent.getExtras();
        articleId = bundle.getString("article_id");
        // Defaults to "" so the equals check in the permission test has a non-null receiver.
        familyId = bundle.getString("family_id", "");
        nickUser = bundle.getString("nick_user");
        addTime = bundle.getString("add_time");
        admin = bundle.getInt("admin");

        titleTxt.setText("发布公告");
        rightTxt.setText("删除");

        // Same rule as the list screen: the family must match, and either family_zhiwu is neither
        // 0 nor 100, or admin is 1.
        if (userBean != null && familyId.equals(userBean.getFamily_id() + "") && (userBean.getFamily_zhiwu() != 0 && userBean.getFamily_zhiwu() != 100 || admin == 1)) {
            rightLL.setVisibility(View.VISIBLE);
            rightLL.setOnClickListener(this);
        } else {
            rightLL.setVisibility(View.INVISIBLE);
            rightLL.setOnClickListener(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // The response supplies only the title and the content.
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());

                titleText.setText(jsonObject.getString("title"));
                // The byline joins the author passed in with the add time, which is converted to a
                // timestamp and then reformatted by DateUtil.
                timeText.setText(nickUser + "  " + DateUtil.getDateTime(StringUtil.dateToTimestamp(addTime)));
                contentText.setText(jsonObject.getString("content"));
            }
            break;


            // Reply to the delete request sent with code 1; closing returns to the list, which
            // reloads page 1 in its own onResume.
            case 1: {
                finish();
            }
            break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_ll:
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                // setCancelable(false) below means only the two buttons close the dialog, and only
                // the confirm button deletes.
                builder.setTitle("提示").setMessage("确定删除公告吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delNotice();
                        dialog.dismiss();
                    }
                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();

                break;
        }
    }

    /**
     * Does nothing without a cached user. The family id sent is the user's own, not the one from
     * the extras, and a null user name is sent as "".
     */
    private void delNotice() {
        if (userBean != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("artid", articleId);
            map.put("actuser_name", userBean.getUser_name() != null ? userBean.getUser_name() : "");
            map.put("family_id", String.valueOf(userBean.getFamily_id()));
            map.put("sign", "");
            HttpUtil.getData("family_notice_del_qx", mContext, handler, 1, map, true);
        }
    }
}
