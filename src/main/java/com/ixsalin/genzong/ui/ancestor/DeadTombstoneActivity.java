/*
 * Shows a family tomb for one memorial person passed in the intent and lets a signed-in user offer
 * one of four items in a chosen quantity. showView reads the intent extras and calls loadData,
 * which requests the offering catalogue (message 0). Handling that response fills the four price
 * labels and then requests the tributes already placed (message 2), whose item ids make the
 * matching offering images visible. Sending posts a tribute (message 1); on code 217 the cached
 * balance is reduced by the computed money and the tribute list is reloaded. selectId is shared by
 * the click handlers, select and loadDataAdd, and indexes list as selectId - 1.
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
import com.ixsalin.genzong.ui.mine.LoginRegisterActivity;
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

/**
 * 家族墓
 */
public class DeadTombstoneActivity extends BaseActivity {
    private LinearLayout activityDeadTombstone;
    private ImageView tombstoneHead;//墓碑的
    private ImageView personHeadImg;//墓碑上的
    private TextView deadNameText;
    private ImageView steamedBunImg;
    private ImageView fruitImg;
    private ImageView flowerImg;
    private ImageView wineImg;
    private ImageView steamedBunCheckImg;
    private TextView steamedBunText;
    private LinearLayout steamedBunLL;
    private LinearLayout fruitLl;
    private LinearLayout flowerLl;
    private LinearLayout wineLl;
    private ImageView fruitCheckImg;
    private TextView fruitText;
    private ImageView flowerCheckImg;
    private TextView flowerText;
    private ImageView wineCheckImg;
    private TextView wineText;
    private TextView textView2;
    private ContainsEmojiEditText offeringsCountEdit;
    private TextView commentSendText;
    private String flag;
    private MemorialPersonBean memorialPersonBean;
    /**
     * Offering catalogue from reward_info_list, replaced on each response; entry i belongs to the
     * i-th offering row, steamed bun, fruit, flower, then wine.
     */
    private List<RewardBean> list = new ArrayList<>();
    /**
     * Tributes already placed for this person, replaced on each memorial_tribute_list response.
     */
    private List<HaveRewardBean> haveList = new ArrayList<>();
    /**
     * 0 means nothing is chosen; 1 to 4 name the steamed bun, fruit, flower and wine rows and
     * point at list entry selectId - 1.
     */
    private int selectId = 0;
    /**
     * Set in onClick just before posting and kept so that handleMessage case 1 can subtract the
     * same total once the server confirms.
     */
    private Double money = Double.valueOf(0);//选择物品总钱
    private TextView souvenirStateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dead_tombstone);
        init();
    }


    @Override
    protected void initViews() {
        activityDeadTombstone = findViewById(R.id.activity_dead_tombstone);
        tombstoneHead = findViewById(R.id.tombstone_head);
        personHeadImg = findViewById(R.id.person_head_img);
        deadNameText = findViewById(R.id.dead_name_text);
        steamedBunImg = findViewById(R.id.steamed_bun_img);
        fruitImg = findViewById(R.id.fruit_img);
        flowerImg = findViewById(R.id.flower_img);
        wineImg = findViewById(R.id.wine_img);
        steamedBunCheckImg = findViewById(R.id.steamed_bun_check_img);
        steamedBunText = findViewById(R.id.steamed_bun_text);
        steamedBunLL = findViewById(R.id.steamed_bun_ll);
        fruitLl = findViewById(R.id.fruit_ll);
        flowerLl = findViewById(R.id.flower_ll);
        wineLl = findViewById(R.id.wine_ll);
        fruitCheckImg = findViewById(R.id.fruit_check_img);
        fruitText = findViewById(R.id.fruit_text);
        flowerCheckImg = findViewById(R.id.flower_check_img);
        flowerText = findViewById(R.id.flower_text);
        wineCheckImg = findViewById(R.id.wine_check_img);
        wineText = findViewById(R.id.wine_text);
        offeringsCountEdit = findViewById(R.id.offerings_count_edit);
        commentSendText = findViewById(R.id.comment_send_text);
        souvenirStateText = findViewById(R.id.souvenir_state_text);
    }

    @Override
    protected void initObj() {
        souvenirStateText.setOnClickListener(this);
        showView();
        steamedBunLL.setOnClickListener(this);
        fruitLl.setOnClickListener(this);
        flowerLl.setOnClickListener(this);
        wineLl.setOnClickListener(this);
        commentSendText.setOnClickListener(this);
    }

    /**
     * 初始化 展示数据
     */
    private void showView() {
        Intent intent = getIntent();

        // Person data is read only when the Flag extra is present; without it memorialPersonBean
        // stays null while loadData still runs.
        if (intent.hasExtra("Flag")) {
            flag = intent.getStringExtra("Flag");
            if (intent.hasExtra("MemorialPersonBean")) {
                memorialPersonBean = (MemorialPersonBean) intent.getSerializableExtra("MemorialPersonBean");
                ImageUtil.display(personHeadImg, AppNetConfig.BASE_URL + memorialPersonBean.getMpPhoto(), 3);
                titleTxt.setText(memorialPersonBean.getMpName());
                // Font size follows name length: four or more characters shrink it to 12, a single
                // character enlarges it to 20, and two or three keep the layout's size.
                if (memorialPersonBean.getMpName().length() >= 4) {
                    deadNameText.setTextSize(12);
                } else if (memorialPersonBean.getMpName().length() == 1) {
                    deadNameText.setTextSize(20);
                }
                deadNameText.setText(memorialPersonBean.getMpName() + "之墓");
            }
        }
        // The catalogue request starts here, after the person is known, because the tribute list
        // request chained from its response needs the person's mpid.
        loadData();
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // A user who is not signed in sends an empty user_name; sign and version are always sent
        // empty.
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("sign", "");
        map.put("version", "");
        // Request code 0 routes the reply to handleMessage case 0.
        HttpUtil.getDataMemorial("reward_info_list", mContext, handler, 0, map, false);
    }

    /**
     * 添加祭奠
     */
    private void loadDataAdd(Double money) {
        Map<String, String> mapTributestr = new HashMap<>();
        mapTributestr.put("mpid", memorialPersonBean.getMpid() + "");
        // selectId - 1 turns the 1-based row choice into a catalogue index; onClick has already
        // checked that selectId is between 1 and list.size().
        mapTributestr.put("iid", list.get(selectId - 1).getId() + "");
        mapTributestr.put("mtpost", "3");
        mapTributestr.put("mtUser", userBean != null ? userBean.getUser_name() : "");
        // The quantity is sent as the raw field text, the same text onClick parsed to compute
        // money.
        mapTributestr.put("mtQty", offeringsCountEdit.getText().toString());
        // Duration comes from the item's ilong, which showReward displays as seconds divided into
        // hours.
        mapTributestr.put("mtduration", list.get(selectId - 1).getIlong() + "");
        mapTributestr.put("mtStatus", "1");

        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        // The tribute fields travel as one JSON string under tributestr, not as separate
        // parameters.
        map.put("tributestr", JSONHelper.toJSONString(mapTributestr));
        Logs.w(JSONHelper.toJSONString(mapTributestr));
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getDataMemorial("memorial_tribute_add", mContext, handler, 1, map, true);

    }

    //祭品列表
    private void loadDataList() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("mpid", memorialPersonBean.getMpid() + "");
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getDataMemorial("memorial_tribute_list", mContext, handler, 2, map, false);

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages without a body are ignored, and every path returns false.
        if (msg.obj != null) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // The table field holds a JSON array that fastjson parses into a new
                        // RewardBean list.
                        list = JSON.parseArray(jsonObject.getString("table"), RewardBean.class);

                        showReward();
                        // The placed-tribute request goes out only after the catalogue has
                        // arrived, so requests 0 and 2 always run in that order.
                        loadDataList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            // Only code 217 counts as success here; any other code shows no toast
                            // and triggers no refresh.
                            if (code == 217) {
                                CustomToast.showToast(mContext, jsonObject.getString("message"));
                                if (userBean != null) {
                                    // The balance drops by the total from send time, truncated to
                                    // int: amount 100 with money 12.5 gives (int) 87.5 = 87. It is
                                    // then stored in ACache under UserBean.
                                    userBean.setAmount((int) (userBean.getAmount() - money));
                                    ACache.get(mContext).put("UserBean", userBean);
                                }
                                // Reloading the tribute list makes the newly offered item's image
                                // appear.
                                loadDataList();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        haveList = JSON.parseArray(jsonObject.getString("table"), HaveRewardBean.class);
                        showHaveReward();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.steamed_bun_ll:
                select(1);
                break;
            case R.id.fruit_ll:
                select(2);
                break;
            case R.id.flower_ll:
                select(3);
                break;
            case R.id.wine_ll:
                select(4);
                break;
            case R.id.comment_send_text:
                // Sending needs a signed-in user; otherwise the login screen opens with flag set
                // to code.
                if(userBean!=null){
                    // The size check also rejects a choice when the catalogue has not loaded or
                    // has fewer entries than the chosen row.
                    if (selectId == 0 || list.size() < selectId) {
                        CustomToast.showToast(mContext, "请选择一种物品");
                    } else if (TextUtils.isEmpty(offeringsCountEdit.getText().toString())) {
                        CustomToast.showToast(mContext, "请填写正确的数量");
                    } else {
                        // Total is unit price times quantity, e.g. price 2.5 and quantity 4 give
                        // 10.0, compared with the balance before anything is posted.
                        money = (list.get(selectId - 1).getIprice() * Integer.valueOf(offeringsCountEdit.getText().toString()));
                        if (money > userBean.getAmount()) {
                            CustomToast.showToast(mContext, "您的余额不足请及时充值");
                        } else {
                            loadDataAdd(money);
                        }
                    }
                }else {
                    Bundle bundleLogin = new Bundle();
                    bundleLogin.putString("flag", "code");
                    Go(LoginRegisterActivity.class, bundleLogin, false);
                }
                break;
            case R.id.title_right_ll:
                Logs.w("分享");
                break;
            case R.id.souvenir_state_text:
                Bundle bundle = new Bundle();
                // Opens the souvenir screen for this same person with Flag family.
                bundle.putString("Flag", "family");
                bundle.putSerializable("MemorialPersonBean", memorialPersonBean);
                Go(SouvenirStateActivity.class, bundle, false);
                break;
        }
    }

    /**
     * 有祭奠
     */
    private void showHaveReward() {
        // Each tribute's iid picks an image: 1 fruit, 2 wine, 5 flower, 9 steamed bun; other ids
        // are skipped. These ids differ from the 1 to 4 row numbers used by select, and this
        // method only ever shows images, never hides them.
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
     * 展示数据
     */
    private void showReward() {
        // The first four catalogue entries fill the rows in the same order select numbers them,
        // entry 0 for steamed bun up to entry 3 for wine.
        for (int i = 0; i < 4; i++) {
            RewardBean model = list.get(i);
            switch (i) {
                case 0:
                    // Price 0 shows as free. Hours are ilong / 60 / 60 in integer math, e.g. 7200
                    // gives 2, and a result of 0, such as 1800 seconds, shows as 0.5.
                    steamedBunText.setText(
                            (model.getIprice() == 0 ? "免费\n" : (StringUtil.doubleFormat2(model.getIprice()) + "根宗币\n"))
                                    + (model.getIlong() / 60 / 60 == 0 ? "0.5" : (model.getIlong() / 60 / 60))
                                    + "小时");
                    break;
                case 1:
                    // Unlike the first row, this row always shows a price and plain integer hours,
                    // so 1800 seconds reads as 0.
                    fruitText.setText(StringUtil.doubleFormat2(model.getIprice())+ "根宗币\n" + model.getIlong() / 60 / 60 + "小时");
                    break;
                case 2:
                    flowerText.setText(StringUtil.doubleFormat2(model.getIprice()) + "根宗币\n" + model.getIlong() / 60 / 60 + "小时");
                    break;
                case 3:
                    wineText.setText(StringUtil.doubleFormat2(model.getIprice()) + "根宗币\n" + model.getIlong() / 60 / 60 + "小时");
                    break;
            }
        }
    }

    /**
     * Tapping the selected row again clears the choice to 0; tapping another row sets it and moves
     * the single check mark there. Ids outside 1 to 4 leave the state unchanged.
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
     * INVISIBLE keeps each check mark's space in the layout, so rows do not shift when the
     * selection changes.
     */
    private void setFalse() {
        steamedBunCheckImg.setVisibility(View.INVISIBLE);
        fruitCheckImg.setVisibility(View.INVISIBLE);
        flowerCheckImg.setVisibility(View.INVISIBLE);
        wineCheckImg.setVisibility(View.INVISIBLE);
    }
}
