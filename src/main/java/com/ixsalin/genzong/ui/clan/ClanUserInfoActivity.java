/*
 * Shows one person's profile and acts on it: call, text, chat, add as a friend, or delete as a
 * friend or family member. The profile arrives either as a ClanUserBean extra, shown at once, or
 * as a user name that is fetched from the IM server. Which extra launched the screen sets flag (0
 * to 4). handleMessage uses flag, admin and the viewer's userBean to decide whether the delete
 * action, the friend area and the chat and add buttons are shown, and then fills the fields
 * through setView. The province/city list is read from SaveProvinceCity; when it is absent, it is
 * requested and the city line is filled once the reply reaches the 201 handler case.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanUserBean;
import com.ixsalin.genzong.bean.clan.ProvinceCityListBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.im.widget.helper.SessionHelper;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.SaveProvinceCity;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClanUserInfoActivity extends BaseActivity {
    private ImageView headImg;
    private ImageView sexImg;
    private ImageView phoneImg;
    private ImageView messageImg;
    private TextView nameText;
    private TextView companyText;
    private TextView positionText;
    private TextView mobileText;
    private TextView birthdayText;
    private TextView cityText;
    private TextView qqText;
    private TextView wxText;
    private TextView emailText;
    private TextView sendMsgText;
    private TextView addUserText;
    /**
     * Profile being shown. It comes from the intent or is replaced by each user-info reply. The
     * click handlers check it for null because it stays null until the fetch returns.
     */
    private ClanUserBean bean;
    /**
     * True only while setView is waiting for the province/city list to arrive, so that the 201
     * case knows it must fill the city line.
     */
    private Boolean setViewFlag =false;
    /**
     * Holds the "province city" text built during lookup. It keeps the province name even when no
     * city matches.
     */
    private String pc="";
    private View infoHeightView;
    /**
     * Entry mode: 0 for a ClanUserBean extra, 1 for FriendUserName, 2 for ClanUserName without
     * ClanFlag, 3 for ClanUserName with ClanFlag, 4 for a push launch. It picks the delete request
     * and button visibility.
     */
    private int flag =0;
    /**
     * Copied from the Admin extra. When it is 1, handleMessage always shows the delete action.
     */
    private int admin=0;
    private LinearLayout friendLl;
    private List<ProvinceCityListBean> list;
    private SaveProvinceCity saveProvinceCity;

    /**
     * Launches the screen from a push payload: object must be a JSON object, and only its
     * user_name field is passed on. The EXTRA_JPUSH marker sends initObj down the push branch
     * (flag 4).
     */
    public static void start(Context context, String object) {
        Intent intent = new Intent(context, ClanUserInfoActivity.class);
        intent.putExtra("EXTRA_JPUSH", "EXTRA_JPUSH");
        JSONObject json = JSON.parseObject(object);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", json.getString("user_name"));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_user_info);
        init();
    }
    @Override
    protected void initViews() {
        headImg =findViewById(R.id.info_head_img);
        sexImg =findViewById(R.id.info_sex_img);
        phoneImg =findViewById(R.id.info_mobile_phone_img);
        messageImg =findViewById(R.id.info_mobile_message_img);
        nameText =findViewById(R.id.info_name_text);
        companyText =findViewById(R.id.info_company_text);
        positionText =findViewById(R.id.info_position_text);
        mobileText =findViewById(R.id.info_mobile_text);
        birthdayText =findViewById(R.id.info_birthday_text);
        cityText =findViewById(R.id.info_city_text);
        qqText =findViewById(R.id.info_qq_text);
        wxText =findViewById(R.id.info_wx_text);
        emailText =findViewById(R.id.info_email_text);
        sendMsgText=findViewById(R.id.send_msg_text);
        addUserText=findViewById(R.id.add_user_text);
        friendLl=findViewById(R.id.user_info_no_friend);
        infoHeightView=findViewById(R.id.info_height_view);
    }

    @Override
    protected void initObj() {
        // Layout for the editable text placed in the add-friend dialog: full width, wrap-content
        // height.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        saveProvinceCity=new SaveProvinceCity(mContext);
        // May be null when no list is stored, which makes setView request it.
        list=saveProvinceCity.getListBean();
        // Needs the views from initViews to be bound already, or these calls would hit null
        // fields.
        phoneImg.setOnClickListener(this);
        messageImg.setOnClickListener(this);
        addUserText.setOnClickListener(this);
        Intent intent = getIntent();
        // The extras are tested in a fixed order, so an intent carrying several of them takes the
        // first matching branch. Only the ClanUserBean branch has data at hand and renders
        // immediately. The others wait for the what=3 reply.
        if(intent.hasExtra("ClanUserBean")){
            bean= (ClanUserBean) intent.getExtras().getSerializable("ClanUserBean");
            titleTxt.setText("成员信息");
            rightTxt.setText("删除");
            rightLL.setOnClickListener(this);
            sendMsgText.setOnClickListener(this);
            friendLl.setVisibility(View.VISIBLE);
            setView();
        }else if(intent.hasExtra("EXTRA_JPUSH")){
            // The push branch reads user_name, which start() put into the bundle.
            loadDataUserInfo(intent.getExtras().getString("user_name"));
            titleTxt.setText("个人信息");
            flag=4;
            sendMsgText.setVisibility(View.GONE);
            addUserText.setVisibility(View.GONE);

        }else if(intent.hasExtra("FriendUserName")){
            loadDataUserInfo(intent.getExtras().getString("FriendUserName"));
            titleTxt.setText("个人信息");
            flag=1;
            sendMsgText.setVisibility(View.GONE);
            addUserText.setVisibility(View.GONE);

        }else if(intent.hasExtra("ClanUserName")){
            loadDataUserInfo(intent.getExtras().getString("ClanUserName"));
            Logs.w("2");
            // admin keeps its default 0 unless the caller passes the Admin extra.
            if(intent.hasExtra("Admin")){
                admin=intent.getIntExtra("Admin",0);
            }
            if(intent.hasExtra("ClanFlag")){
                flag=3;
                Logs.w("3");
            }else
            {
                flag=2;
                Logs.w("4");
            }
            titleTxt.setText("个人信息");
            sendMsgText.setOnClickListener(this);


        }
        // Runs on every path, so both buttons respond whenever they are visible, including the
        // ClanUserBean path.
        sendMsgText.setOnClickListener(this);
        addUserText.setOnClickListener(this);
    }
    /**
     * Copies bean into the views. It assumes sex, sheng and shi are non-null, since equals is
     * called on them directly. Surname and given name are joined with no separator, so Zhang + San
     * shows as "ZhangSan".
     */
    private void setView(){
        ImageUtil.displayHead(headImg,AppNetConfig.BASE_URL+bean.getAvatar(),true);
        if(bean.getSex().equals("2")){
            sexImg.setBackgroundResource(R.mipmap.clan_user_girl);
        }else{
            sexImg.setBackgroundResource(R.mipmap.clan_user_boy);
        }
        String xingname="";
        if(bean.getXingname()!=null&&!bean.getXingname().isEmpty()){
            xingname=bean.getXingname();
        }
        String mingname="";
        if(bean.getMingname()!=null){
            mingname=bean.getMingname();
        }
        nameText.setText(xingname+mingname);
        String zhiye="";
        if(bean.getZhiye()!=null&&!bean.getZhiye().isEmpty()){
            zhiye=bean.getZhiye();
        }
        String company="";
        if(bean.getCompany()!=null&&!bean.getCompany().isEmpty()){
            company=bean.getCompany();
        }
        companyText.setText(company);
        positionText.setText(zhiye);
        // A non-empty telphone wins over mobile. The dial and SMS actions in onClick use the same
        // choice.
        if(!TextUtils.isEmpty(bean.getTelphone()))
            mobileText.setText(StringUtil.isString(bean.getTelphone()));
        else
            mobileText.setText(StringUtil.isString(bean.getMobile()));
        // The birthday string goes through StringUtil.isString, is converted to a timestamp, then
        // formatted by DateUtil.getDateTimeZh.
        birthdayText.setText(DateUtil.getDateTimeZh(StringUtil.dateToTimestamp(StringUtil.isString(bean.getBirthday()))));
        qqText.setText(StringUtil.isString(bean.getQq()));
        wxText.setText(StringUtil.isString(bean.getWx()));
        emailText.setText(StringUtil.isString(bean.getEmail()));
        if(list!=null) {
            setViewFlag = false;
            // The city text is only shown when both province and city are found
            for (ProvinceCityListBean node : list) {
                // Province ids are numeric in the list, so they are turned into strings for the
                // comparison with bean.getSheng(). For example, id 11 becomes "11". The outer
                // break stops at the first matching province even if no city under it matches.
                if (bean.getSheng().equals("" + node.getProvince_id())) {
                    pc = node.getPrivince();
                    for (ProvinceCityListBean.CityidBean cityidBean : node.getCityid()) {
                        if (bean.getShi().equals("" + cityidBean.getCity_id())) {
                            pc+=" "+cityidBean.getCity();
                            cityText.setText(StringUtil.isString(pc));
                            break;
                        }
                    }
                    break;
                }
            }
        }else{
            setViewFlag = true;
            // Marks the pending state so that the 201 case can finish the city line once the list
            // arrives.
            saveProvinceCity.loadProvinceCity(handler);
        }
    }
    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("actuser_name",userBean!=null?userBean.getUser_name():"");
        map.put("family_id", ""+bean.getFamily_id());
        map.put("user_name", bean.getUser_name());
        map.put("sign", "");
        HttpUtil.getData("family_user_del_qx", this, handler, 1, map, true);
    }
    /**
     * Friend delete (user_friend_del) for every flag except 3. It also replies with what=1, so the
     * activity finishes after either kind of delete.
     */
    protected void loadDataDel() {
        Map<String, String> map = new HashMap<>();
        map.put("user_name",userBean!=null?userBean.getUser_name():"");
        map.put("del_user_name", bean.getUser_name());
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext,AppNetConfig.URL_IM,"user_friend_del", map, handler, 1, true);

    }

    /**
     * Fetches the profile of user_name as seen by the current user. The what=3 reply carries
     * isfriend and myishefriend, which drive the button logic. Without a login, an empty user_name
     * is sent.
     */
    protected void loadDataUserInfo(String user_name) {
        Map<String, String> map = new HashMap<>();
        map.put("user_name",userBean!=null?userBean.getUser_name():"");
        map.put("friend_user_name", user_name);
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext,AppNetConfig.URL_IM,"user_friend_info", map, handler, 3, true);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Closes the screen after either delete request.
                finish();
                break;
            case 3:
                if (msg.obj != null) {
                    // Replaces any earlier bean. The visibility rules below use this fresh copy.
                    bean = JSON.parseObject(msg.obj.toString(), ClanUserBean.class);
                    if(userBean!=null){
                        // The delete action appears when admin is 1, or the person is a friend and
                        // flag is not 3, or flag is 3 and the viewer's family_zhiwu is neither 0
                        // nor 100. Example: flag 3, family_zhiwu 100, admin 0 fails all three
                        // tests, so the friend area is hidden and infoHeightView is shown instead.
                        if((admin==1||(bean.getIsfriend()==1&&flag!=3))||((userBean.getFamily_zhiwu()!=0&&userBean.getFamily_zhiwu()!=100)&&flag==3)){
                            rightTxt.setText("删除");
                            rightLL.setOnClickListener(this);
                            friendLl.setVisibility(View.VISIBLE);
                        }else {
                            friendLl.setVisibility(View.GONE);
                            infoHeightView.setVisibility(View.VISIBLE);
                        }
                        // When viewing your own profile, both the chat and add buttons are hidden.
                        if(bean.getUser_name().equals(userBean.getUser_name())){
                            sendMsgText.setVisibility(View.GONE);
                            addUserText.setVisibility(View.GONE);
                        }
                        else{
                            if(bean.getIsfriend()==1){//朋友
                                sendMsgText.setVisibility(View.GONE);
                                addUserText.setVisibility(View.GONE);
                                // For a friend, chat comes back only for flags 2, 3 and 4 (clan or
                                // push entry). From the friend list (flag 1), both buttons stay
                                // hidden.
                                if(flag>=2)
                                    sendMsgText.setVisibility(View.VISIBLE);
                            }else
                                if(flag==1){//是朋友列表进入
                                sendMsgText.setVisibility(View.GONE);
                                addUserText.setVisibility(View.VISIBLE);
                            }else{
                                sendMsgText.setVisibility(View.VISIBLE);
                                addUserText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The fields are filled even when no one is logged in; only the visibility
                    // rules above are skipped.
                    setView();
                }
                break;

            case 201:
                if (msg.obj != null) {
                   // The province/city JSON is parsed into list and also stored in ACache under
                   // ProvinceCityJson. This copy repeats the lookup setView does, and runs only if
                   // setView is waiting for it.
                   list = JSON.parseArray(msg.obj.toString(), ProvinceCityListBean.class);
                    ACache.get(mContext).put("ProvinceCityJson",msg.obj.toString());
                   if(setViewFlag){
                       // Reset before the lookup so that a later 201 reply does not rewrite the
                       // city line.
                       setViewFlag=false;
                       for (ProvinceCityListBean node : list) {
                           if (bean.getSheng().equals("" + node.getProvince_id())) {
                               pc = node.getPrivince();
                               for (ProvinceCityListBean.CityidBean cityidBean : node.getCityid()) {
                                   if (bean.getShi().equals("" + cityidBean.getCity_id())) {
                                       pc += " " + cityidBean.getCity();
                                       cityText.setText(StringUtil.isString(pc));
                                       break;
                                   }
                               }
                               break;
                           }
                       }
                   }
                }
                break;
            default:
                break;
        }
        // Returns false for every message, handled or not.
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_mobile_phone_img:
                //用intent启动拨打电话
                if(bean==null)
                    break;
                // ACTION_DIAL opens the dialer with the number filled in; the call is not placed.
                // An empty telphone falls back to mobile.
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+(TextUtils.isEmpty(bean.getTelphone())?bean.getMobile():bean.getTelphone())));
                startActivity(intent);
                break;
            case R.id.info_mobile_message_img:
                if(bean==null)
                    break;
                // The smsto: URI opens an SMS composer addressed to the same number the dial
                // action uses.
                Uri uri=Uri.parse("smsto://"+(TextUtils.isEmpty(bean.getTelphone())?bean.getMobile():bean.getTelphone()));
                Intent intentMessage = new Intent(Intent.ACTION_SENDTO,uri);
                startActivity(intentMessage);
                break;
            case R.id.send_msg_text:
                if(bean==null)
                    break;
                // Chat needs a login. Guests get a toast instead.
                if(userBean!=null)
                    SessionHelper.startP2PSession(mContext,bean.getUser_name());
                else
                    CustomToast.showToast(mContext,"请登录注册后查看");
            break;
            case R.id.add_user_text:
                if(bean==null)
                    break;
                if(userBean!=null){
                    final ContainsEmojiEditText add=new ContainsEmojiEditText(this);
                    add.setLayoutParams(params);
                    // myishefriend is 1 when the other person has already asked to add the viewer.
                    // The dialog then offers to accept (user_friend_apply_ok) instead of sending a
                    // new request (user_friend_apply).
                    if(bean.getMyishefriend()==1) {
                        message="将亲友添加到通讯录中";
                        lift = "是";
                        right = "否";
                    }else{
                        // The prefilled request text includes the viewer's nick name and can be
                        // edited before sending.
                        message="我是"+userBean.getNick_name()+"请求添加您为好友...";
                        lift = "发送";
                        right = "取消";
                    }
                    add.setText(message);
                    add.setTextColor(getResources().getColor(R.color.title_bg));
                    add.setHintTextColor(getResources().getColor(R.color.gray_label));
                    add.setBackground(null);
                    add.setHint("可输入");
                    new CustomDialog.Builder(mContext).setTitle("添加到通讯录").setContentView(add)
                            .setPositiveButton(lift, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The edited, trimmed text replaces message before either
                                    // request is built, since both requests read that field.
                                    message=add.getText().toString().trim();
                                    if(bean.getMyishefriend()==1)
                                        userFriendApplyOk();
                                    else
                                    userFriendApply();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(right, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
                }
                else
                    CustomToast.showToast(mContext,"请登录注册后查看");
                break;
            case R.id.title_right_ll:
                // flag 3 (clan entry with ClanFlag) deletes the family member through loadData.
                // All other flags delete the friend through loadDataDel.
                if (flag==3) {
                    new CustomDialog.Builder(mContext).setTitle("成员删除后无法恢复")
                            .setMessage("确定删除此成员吗？")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            loadData();
                        }
                    }).setCancelable(false).show();
                }else{
                    new CustomDialog.Builder(mContext).setTitle("好友删除后无法恢复")
                            .setMessage("确定删除此好友吗？")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            loadDataDel();
                        }
                    }).setCancelable(false).show();
                }
                break;
        }
    }

    /**
     * Labels for the add dialog's two buttons, set just before the dialog is built.
     */
    String lift;
    String right;
    /**
     * Text sent with the friend request or acceptance. It holds the dialog's final text when the
     * request is sent.
     */
    private String message;
    private LinearLayout.LayoutParams params;

    /**
     * Sends a friend request from the logged-in user to bean's user. The reply uses what=0, which
     * handleMessage ignores. It must run only when userBean is non-null, which the add click
     * checks.
     */
    private void userFriendApply(){
        Map<String, String> map = new HashMap<>();
        map.put("from_user_name", userBean.getUser_name());
        map.put("to_user_name", bean.getUser_name());
        map.put("message", message);
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext,AppNetConfig.URL_IM,"user_friend_apply", map, handler, 0, true);
    }
    /**
     * Accepts the other person's pending request. Its parameters are the same as userFriendApply's
     * and its what=0 reply is also ignored.
     */
    private void userFriendApplyOk(){
        Map<String, String> map = new HashMap<>();
        map.put("from_user_name", userBean.getUser_name());
        map.put("to_user_name", bean.getUser_name());
        map.put("message", message);
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext,AppNetConfig.URL_IM,"user_friend_apply_ok", map, handler, 0, true);
    }
}
