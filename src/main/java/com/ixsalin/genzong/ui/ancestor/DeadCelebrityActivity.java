/*
 * Shows a memorial page for one deceased person and lets the logged-in user buy an offering for
 * them. showView reads the person from the intent extras and calls loadData, whose reply (what 0)
 * fills the four offering labels and then starts loadDataList; that reply (what 2) reveals the
 * images of offerings already placed. Tapping an offering row sets selectId, and the send button
 * checks the choice, prices the order and posts it through loadDataAdd; a reply with code 217
 * (what 1) deducts the cost from the cached user balance and reloads the placed list. All three
 * requests share handler and are told apart only by their what code.
 */
package com.ixsalin.genzong.ui.ancestor;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.ancestor.HaveRewardBean;
import com.ixsalin.genzong.bean.ancestor.MemorialPersonBean;
import com.ixsalin.genzong.bean.ancestor.RewardBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 追思故人 */
public class DeadCelebrityActivity extends BaseActivity {

    private LinearLayout activityDeadTombstone;
    /** 墓碑头像 */
    private ImageView tombstoneHead;
    /** 头像 */
    private ImageView personHeadImg;
    /** 故人 名字 */
    private TextView deadNameText;
    /** 故人 死期 */
    private TextView deadDeathdayText;
    /** 馒头图片样 */
    private ImageView steamedBunImg;
    /** 水果图片样 */
    private ImageView fruitImg;
    /** 花图片样 */
    private ImageView flowerImg;
    /** 酒图片样 */
    private ImageView wineImg;
    /** 馒头 选中图片样 */
    private ImageView steamedBunCheckImg;
    /** 馒头 */
    private TextView steamedBunText;
    /** 水果 选中图片样 */
    private ImageView fruitCheckImg;
    /** 水果 */
    private TextView fruitText;
    /** 花 选中图片样 */
    private ImageView flowerCheckImg;
    /** 花 */
    private TextView flowerText;
    /** 酒 选中图片样 */
    private ImageView wineCheckImg;
    /** 酒 */
    private TextView wineText;
    /** 数量 */
    private ContainsEmojiEditText offeringsCountEdit;
    /** 供 */
    private TextView commentSendText;
    /** 查看详情 */
    private TextView celebrityCheck;
    /**
     * Tappable rows for the four offerings; their clicks call select with ids 1, 2, 3 and 4 in
     * this order.
     */
    private LinearLayout steamedBunLL;
    private LinearLayout fruitLl;
    private LinearLayout flowerLl;
    private LinearLayout wineLl;
    /**
     * Person shown on this page, set in showView only when both the Flag and MemorialPersonBean
     * extras are present; loadDataList and loadDataAdd read its id, so they need it to be set.
     */
    private MemorialPersonBean memorialPersonBean;
    /**
     * Passed through unchanged to the details page; stays empty when the intent has no Flag extra.
     */
    private String flag = "";

    /**
     * Offerings from reward_info_list; position selectId - 1 holds the offering for the selected
     * row, so index 0 is the steamed bun and index 3 the wine.
     */
    private List<RewardBean> list = new ArrayList<>();
    /**
     * Offerings already placed for this person, from memorial_tribute_list; the whole list is
     * replaced on every reload.
     */
    private List<HaveRewardBean> haveList = new ArrayList<>();
    /**  0：没选 1：馒头 2：水果 3：花 4：酒*/
    private int selectId = 0;
    /**
     * Cost of the last order, kept so the what 1 reply can subtract it from the balance; set in
     * onClick just before loadDataAdd.
     */
    private Double money = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dead_celebrity);

        init();
    }

    @Override
    protected void initViews() {
        activityDeadTombstone = (LinearLayout) findViewById(R.id.activity_dead_tombstone);
        tombstoneHead = (ImageView) findViewById(R.id.tombstone_head);
        personHeadImg = (ImageView) findViewById(R.id.person_head_img);
        deadNameText = (TextView) findViewById(R.id.dead_name_text);
        deadDeathdayText = (TextView) findViewById(R.id.dead_deathday_text);
        steamedBunImg = (ImageView) findViewById(R.id.steamed_bun_img);
        fruitImg = (ImageView) findViewById(R.id.fruit_img);
        flowerImg = (ImageView) findViewById(R.id.flower_img);
        wineImg = (ImageView) findViewById(R.id.wine_img);
        steamedBunCheckImg = (ImageView) findViewById(R.id.steamed_bun_check_img);
        steamedBunText = (TextView) findViewById(R.id.steamed_bun_text);
        fruitCheckImg = (ImageView) findViewById(R.id.fruit_check_img);
        fruitText = (TextView) findViewById(R.id.fruit_text);
        flowerCheckImg = (ImageView) findViewById(R.id.flower_check_img);
        flowerText = (TextView) findViewById(R.id.flower_text);
        wineCheckImg = (ImageView) findViewById(R.id.wine_check_img);
        wineText = (TextView) findViewById(R.id.wine_text);
        offeringsCountEdit = (ContainsEmojiEditText) findViewById(R.id.offerings_count_edit);
        commentSendText = (TextView) findViewById(R.id.comment_send_text);
        celebrityCheck = (TextView) findViewById(R.id.celebrity_check);
        steamedBunLL = (LinearLayout) findViewById(R.id.steamed_bun_ll);
        fruitLl = (LinearLayout) findViewById(R.id.fruit_ll);
        flowerLl = (LinearLayout) findViewById(R.id.flower_ll);
        wineLl = (LinearLayout) findViewById(R.id.wine_ll);
    }

    @Override
    protected void initObj() {

        titleTxt.setText("追思故人");

        celebrityCheck.setOnClickListener(this);
        steamedBunLL.setOnClickListener(this);
        fruitLl.setOnClickListener(this);
        flowerLl.setOnClickListener(this);
        wineLl.setOnClickListener(this);
        commentSendText.setOnClickListener(this);

        // showView also starts the first request, so loading begins only after the click listeners
        // are attached.
        showView();
    }

    private void showView() {
        Intent intent = getIntent();
        // The person is only read when a Flag extra is also present; without it the header stays
        // empty.
        if (intent.hasExtra("Flag")) {
            flag = intent.getStringExtra("Flag");

            if (intent.hasExtra("MemorialPersonBean")) {
                memorialPersonBean = (MemorialPersonBean) intent.getSerializableExtra("MemorialPersonBean");

                // The photo path from the bean is appended to the base URL.
                ImageUtil.display(personHeadImg, AppNetConfig.BASE_URL + memorialPersonBean.getMpPhoto(), 8);
                deadNameText.setText(memorialPersonBean.getMpName());
                deadDeathdayText.setText("忌日："+memorialPersonBean.getMpDay());
            }
        }

        loadData();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // With no user, an empty user_name is sent rather than skipping the request.
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("sign", "");//签名
        map.put("version", "");//版本
        // Request id 0 routes the reply to the first case of handleMessage.
        HttpUtil.getDataMemorial("reward_info_list", mContext, handler, 0, map, false);

    }

    /**
     * Builds a tribute for the selected offering and quantity and posts it as request 1. The
     * tribute fields are serialised into one JSON string sent as the tributestr parameter, beside
     * user_name, sign and version. selectId must lie between 1 and the list size, which onClick
     * checks first.
     */
    private void loadDataAdd(Double money) {
        Map<String, String> mapTributestr = new HashMap<>();
        mapTributestr.put("mpid", "" + memorialPersonBean.getMpid());// 纪念人员ID
        mapTributestr.put("iid", "" + list.get(selectId - 1).getId());// 供奉物品编号
        mapTributestr.put("mtpost", "3");// 系统自定义"3"
        mapTributestr.put("mtUser",userBean!=null?userBean.getUser_name():"");// 用户账号
        // Quantity is sent as the raw typed text, the same text onClick parsed to price the order.
        mapTributestr.put("mtQty", offeringsCountEdit.getText().toString());// 数量
        mapTributestr.put("mtduration", "" + list.get(selectId - 1).getIlong());// 时长，单位是秒
        mapTributestr.put("mtStatus", "1");

        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("tributestr", JSONHelper.toJSONString(mapTributestr));// 入参对象
        Logs.w(JSONHelper.toJSONString(mapTributestr));
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getDataMemorial("memorial_tribute_add", mContext, handler, 1, map, true);

    }

    /**
     * Asks for the offerings already placed for this person; the reply comes back as request 2.
     */
    private void loadDataList() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("mpid", ""+memorialPersonBean.getMpid());
        map.put("sign", "");//签名
        map.put("version", "");//版本
        HttpUtil.getDataMemorial("memorial_tribute_list", mContext, handler, 2, map, false);

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Replies with a null obj are ignored, and so are what codes other than 0, 1 and 2. A JSON
        // error is printed and that case is dropped, leaving the lists as they were.
        if (msg.obj != null) {
            JSONObject jsonObject;
            switch (msg.what) {
                case 0:
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        // Replaces the whole list before showReward reads its first four entries.
                        list = JSON.parseArray(jsonObject.getString("table"), RewardBean.class);
                        showReward();
                        // The placed-offerings request is chained here, so it starts only after
                        // the price list has arrived.
                        loadDataList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:// 供
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        // Only a reply with code 217 updates the balance and reloads; any other
                        // reply is dropped without a message.
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 217) {
                            CustomToast.showToast(mContext, jsonObject.getString("message"));
                            if (userBean != null) {
                                // The balance is cut by money and truncated to int; for example
                                // amount 10 and money 6.5 give (int) 3.5 = 3. It is saved back to
                                // the cache under UserBean.
                                userBean.setAmount((int) (userBean.getAmount()-money));
                                ACache.get(mContext).put("UserBean", userBean);
                            }
                            // Reloads so the image of a newly placed offering shows.
                            loadDataList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        haveList = JSON.parseArray(jsonObject.getString("table"), HaveRewardBean.class);
                        showHaveReward();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send_text:
                if (userBean != null) {
                    // Checks that selectId is set and within the loaded list, so list.get(selectId
                    // - 1) below stays in range; for example selectId 4 with only 3 loaded
                    // offerings is rejected.
                    if (selectId == 0 || list.size() < selectId) {
                        CustomToast.showToast(mContext, "请选择一种物品");
                        return;
                    }
                    if (TextUtils.isEmpty(offeringsCountEdit.getText().toString())) {
                        CustomToast.showToast(mContext, "请填写正确的数量");
                        return;
                    }

                    // Price times quantity, for example price 2.5 and quantity 3 give money 7.5.
                    money = list.get(selectId - 1).getIprice() * Integer.valueOf(offeringsCountEdit.getText().toString());

                    // Compared against the cached balance only; a cost equal to the balance is
                    // allowed.
                    if (money > userBean.getAmount()) {
                        CustomToast.showToast(mContext, "您的余额不足请及时充值");
                        return;
                    }
                    loadDataAdd(money);
                } else {
                    // With no logged-in user, signs out and closes this page instead of posting.
                    MainActivity.logout(mContext, false);
                    finish();
                }
                break;
            case R.id.celebrity_check:// 查看详情
                Logs.w("查看详情");

                // Forwards the same Flag and person to the details page.
                Bundle bundle = new Bundle();
                bundle.putString("Flag", flag);
                bundle.putSerializable("MemorialPersonBean", memorialPersonBean);
                Go(DeadCelebrityDetailsActivity.class, bundle, false);
                break;
            case R.id.steamed_bun_ll:// 馒头
                select(1);
                break;
            case R.id.fruit_ll:// 水果
                select(2);
                break;
            case R.id.flower_ll:// 花
                select(3);
                break;
            case R.id.wine_ll:// 酒
                select(4);
                break;

            // Only logs; no share action is run.
            case R.id.title_right_ll:
                Logs.w("分享");
                break;
        }
    }

    /**
     * Makes visible the image of each offering already placed, matched by item id: 1 fruit, 2
     * wine, 5 flower, 9 steamed bun. Other ids are skipped, and images are only ever shown here,
     * never hidden on reload.
     */
    private void showHaveReward() {
        for (int i = 0; i < haveList.size(); i++) {
            HaveRewardBean model = haveList.get(i);
            switch (model.getIid()) {
                case 1:
                    fruitImg.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    wineImg.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    flowerImg.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    steamedBunImg.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Writes price and duration under the four offering rows from the first four list entries, in
     * the same order as select ids 1 to 4. Duration is ilong seconds divided down to whole hours,
     * so 7200 gives 2 and 5400 gives 1.
     */
    private void showReward() {

        for (int i = 0; i < 4; i++) {
            RewardBean model = list.get(i);
            switch (i) {
                case 0:
                    // Only the steamed bun row shows a free label for price 0 and shows 0.5 when
                    // the whole hours are 0; for example ilong 1800 gives 1800/60/60 = 0, so
                    // 0.5小时, where the other rows would show 0小时.
                    steamedBunText.setText((model.getIprice() == 0 ? "免费\n" : StringUtil.doubleFormat2(model.getIprice()) + "根宗币\n")
                            +((model.getIlong() / 60 / 60) == 0?"0.5":(model.getIlong() / 60 / 60) )+ "小时");
                    break;
                case 1:
                    fruitText.setText(StringUtil.doubleFormat2(model.getIprice()) + "根宗币\n" + (model.getIlong() / 60 / 60) + "小时");
                    break;
                case 2:
                    flowerText.setText(StringUtil.doubleFormat2(model.getIprice()) + "根宗币\n" + (model.getIlong() / 60 / 60) + "小时");
                    break;
                case 3:
                    wineText.setText(StringUtil.doubleFormat2(model.getIprice()) + "根宗币\n" + (model.getIlong() / 60 / 60) + "小时");
                    break;
            }
        }

    }

    /**
     * Tapping the selected row again clears the choice to selectId 0; tapping another row moves
     * the check mark to it. setFalse runs first, so at most one check mark shows at a time.
     */
    private void select(int id) {
        if (id != selectId) {
            switch (id) {
                case 1:
                    selectId = 1;
                    setFalse();
                    steamedBunCheckImg.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    selectId = 2;
                    setFalse();
                    fruitCheckImg.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    selectId = 3;
                    setFalse();
                    flowerCheckImg.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    selectId = 4;
                    setFalse();
                    wineCheckImg.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            selectId = 0;
            setFalse();
        }
    }

    /**
     * INVISIBLE hides the marks but keeps their space, so the rows do not shift.
     */
    private void setFalse() {
        steamedBunCheckImg.setVisibility(View.INVISIBLE);
        fruitCheckImg.setVisibility(View.INVISIBLE);
        flowerCheckImg.setVisibility(View.INVISIBLE);
        wineCheckImg.setVisibility(View.INVISIBLE);
    }
}
