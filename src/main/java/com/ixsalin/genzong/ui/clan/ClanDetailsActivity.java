/*
 * Shows one clan's details screen and lets the viewer apply, cancel an application, leave, manage
 * the clan, share an invite or open the clan's sub-pages. On each resume the cached user is
 * reloaded. A logged-in user is first refreshed from user_center (reply code 3), which recaches it
 * and then requests family_detail (code 0); a guest goes straight to family_detail. The detail
 * reply is parsed into bean, isHaveDuty may raise its admin code, and setView draws the page from
 * that code. Join, cancel and leave requests reply on codes 1 and 2, and both just reload the
 * details so the buttons follow the server's state.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.ui.clan.hall.HallActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.widget.CustomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * userBean, handler, mContext, titleTxt, rightTxt and rightLL are not declared here, so they come
 * from BaseActivity; handleMessage and onClick are the two entry points that the requests and the
 * views call back into.
 */
public class ClanDetailsActivity extends BaseActivity {

    /**
     * These labels are written into rightTxt, and onClick compares rightTxt's current text against
     * them to decide what the title-right button does, so the shown text doubles as the button's
     * mode.
     */
    public static final String CLANMANAGE = "管理宗亲";
    public static final String EXIT = "退出";
    private TextView surnameText, editText, clanDetailsText, actText, picText, noticeText, memberText, inviteMemberText, dutyText
            , presidentText, deputyPresidentText, secretaryText, deputySecretaryText, applySubmitText, reviewText, jobText
            , synopsisDetailsText, phoneText;
    private View actView, picView, noticeView, memberView, inviteMemberView,worksView;

    private LinearLayout clanDetailsLl, clanStateLl, phoneLl;
    private ImageView headImg, persidentImg, deputyPersidentImg, secretaryImg, deputySecretaryImg;
    private FrameLayout vImg;
    /**
     * Null until the first family_detail reply is parsed in handleMessage; isHaveDuty, setView and
     * most click cases read it, so they rely on that reply having arrived.
     */
    private ClanDetailsBean bean;
    private TextView synopsisText,worksText;
    /**
     * Replaced in initObj by the family_id extra or the user's own family id, or by an empty
     * string when the user's family_id is 0; it is sent as family_id in every request this screen
     * makes.
     */
    private String familyId = "0";
    private RelativeLayout inviteMemberRl;
    private LinearLayout presidentLl, deputyPresidentLl, secretaryLl, deputySecretaryLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan);
        init();
    }

    /**
     * Every listener is this activity, so all taps land in onClick and are told apart by view id.
     */
    @Override
    protected void initViews() {
        surnameText = (TextView) findViewById(R.id.clan_details_surname_text);
        editText = (TextView) findViewById(R.id.clan_details_edit_text);
        clanDetailsText = (TextView) findViewById(R.id.clan_details_text);
        actText = (TextView) findViewById(R.id.clan_details_act_text);
        picText = (TextView) findViewById(R.id.clan_details_pic_text);
        noticeText = (TextView) findViewById(R.id.clan_details_notice_text);
        memberText = (TextView) findViewById(R.id.clan_details_member_text);
        inviteMemberText = (TextView) findViewById(R.id.clan_details_invite_member_text);
        dutyText = (TextView) findViewById(R.id.clan_duty_text);
        presidentText = (TextView) findViewById(R.id.clan_details_president_text);
        deputyPresidentText = (TextView) findViewById(R.id.clan_details_deputy_president_text);
        secretaryText = (TextView) findViewById(R.id.clan_details_secretary_text);
        deputySecretaryText = (TextView) findViewById(R.id.clan_details_deputy_secretary_text);
        applySubmitText = (TextView) findViewById(R.id.clan_apply_submit_text);
        reviewText = (TextView) findViewById(R.id.clan_review_text);
        jobText = (TextView) findViewById(R.id.clan_job_president_text);
        actView = findViewById(R.id.clan_details_act_view);
        picView = findViewById(R.id.clan_details_pic_view);
        noticeView = findViewById(R.id.clan_details_notice_view);
        memberView = findViewById(R.id.clan_details_member_view);
        inviteMemberView = findViewById(R.id.clan_details_invite_member_view);
        clanDetailsLl = (LinearLayout) findViewById(R.id.clan_details_ll);
        clanStateLl = (LinearLayout) findViewById(R.id.clan_state_ll);
        phoneLl = (LinearLayout) findViewById(R.id.clan_phone_details_ll);
        headImg = (ImageView) findViewById(R.id.clan_details_head_img);
        persidentImg = (ImageView) findViewById(R.id.persidentImg);
        vImg = (FrameLayout) findViewById(R.id.clan_details_v_img);
        synopsisText = (TextView) findViewById(R.id.clan_synopsis_text);
        phoneText = (TextView) findViewById(R.id.clan_phone_details_text);
        inviteMemberRl = (RelativeLayout) findViewById(R.id.clan_details_invite_member_rl);

        presidentLl = (LinearLayout) findViewById(R.id.clan_persident_ll);
        deputyPresidentLl = (LinearLayout) findViewById(R.id.clan_deputy_president_ll);
        deputySecretaryLl = (LinearLayout) findViewById(R.id.clan_secretary_ll);
        secretaryLl = (LinearLayout) findViewById(R.id.clan_deputy_secretary_ll);

        presidentLl.setOnClickListener(this);
        deputyPresidentLl.setOnClickListener(this);
        deputySecretaryLl.setOnClickListener(this);
        secretaryLl.setOnClickListener(this);

        actText.setOnClickListener(this);
        // The works label has no field; its taps are matched only by its id in onClick.
        findViewById(R.id.clan_details_works_text).setOnClickListener(this);
        picText.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        memberText.setOnClickListener(this);
        inviteMemberText.setOnClickListener(this);
        applySubmitText.setOnClickListener(this);
        clanDetailsLl.setOnClickListener(this);
        dutyText.setOnClickListener(this);
        synopsisText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
    }

    /**
     * Works out which clan to show and the title. Example: with no extra and a user whose
     * family_id is 12, familyId becomes "12", which equals ""+12, so the title is 我的宗亲 and the
     * invite row is shown. With extra "7" it reads 宗亲详情. A user with family_id 0 gets familyId "",
     * which never equals "0", so the title is 宗亲详情.
     */
    @Override
    protected void initObj() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent.hasExtra("family_id")) {
            familyId = bundle.getString("family_id");
        } else {
            if (null != userBean) {
                familyId = (userBean.getFamily_id() != 0) ?  userBean.getFamily_id()+"":"";
            }
        }
        if (null != userBean) {
            if (familyId.equals(""+userBean.getFamily_id())) {
                titleTxt.setText("我的宗亲");
                inviteMemberRl.setVisibility(View.VISIBLE);
            } else {
                titleTxt.setText("宗亲详情");
            }
        } else {
            titleTxt.setText("宗亲详情");
        }
    }

    /**
     * The cache is re-read on every resume because setView writes family_id changes back into it,
     * and other screens may have changed it too; loadDataUserBean then starts the request chain.
     */
    @Override
    protected void onResume() {
        userBean = (UserBean) ACache.get(this).getAsObject("UserBean");
        loadDataUserBean();
        super.onResume();
    }

    /**
     * Asks for the clan details; the reply comes back on what 0 and is drawn by setView.
     */
    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("family_id", familyId);
        map.put("user_name", null != userBean ? userBean.getUser_name() : "");
        map.put("sign", "");
        HttpUtil.getData("family_detail", this, handler, 0, map, true);
    }

    /**
     * Orders the refresh: a logged-in user's profile is fetched first, and the code 3 reply calls
     * loadData, so the admin logic runs against fresh duty data. If that reply carries a null obj,
     * loadData is not reached and the details are not requested.
     */
    private void loadDataUserBean() {
        if (null != userBean) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", userBean.getUser_name());
            map.put("Reserve", "");
            map.put("sign", "");
            HttpUtil.getData("user_center", mContext, handler, 3, map, false);
        } else {
            loadData();
        }
    }

    /**
     * Reply codes: 0 clan details, 1 join or cancel result, 2 leave result, 3 user profile. Code
     * 10, used by loadDataNotice, has no case and only reaches the default log. Returns false in
     * every case.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (null != message.obj) {
                    bean = JSON.parseObject(message.obj.toString(), ClanDetailsBean.class);
                    // isHaveDuty must run before setView, because it can change admin from 2 to 1,
                    // and setView switches on that value.
                    isHaveDuty();
                    setView();
                }
                break;
            // The join or cancel reply's content is not read; the details are simply reloaded so
            // the admin code and the buttons show the new state.
            case 1:
                loadData();
                break;
            case 2:
                loadData();
                break;
            case 3:
                if (null != message.obj) {
                    JSONObject object = JSON.parseObject(message.obj.toString());
                    // The parsed profile is cached under the same "UserBean" key that onResume
                    // reads, so later screens and resumes see it.
                    userBean = JSONHelper.parseObject(object.toString(), UserBean.class);
                    ACache.get(mContext).put("UserBean", userBean);
                    loadData();
                }
                break;
            default:
                Logs.w("no have what");
                break;
        }

        return false;
    }

    /**
     * Admin 2 is the plain member state (setView labels it 退出). Example: family_zhiwu 3 turns
     * admin into 1, so setView shows 管理宗亲. Family_zhiwu 0 or 100 keeps admin at 2, and setView
     * then replaces the label with 退出. It reads userBean without a null check, so it expects a
     * logged-in user whenever admin is 2.
     */
    private void isHaveDuty() {
        if (bean.getAdmin() == 2) {
            // members holding a duty are treated as administrators
            if (userBean.getFamily_zhiwu() != 0 && userBean.getFamily_zhiwu() != 100) {
                bean.setAdmin(1);
            }
            rightTxt.setText(CLANMANAGE);
            rightLL.setOnClickListener(this);
            rightLL.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Draws every detail field, then uses the admin code to choose which action buttons are
     * visible and what they say.
     */
    private void setView() {
        String surname = "";
        if (!bean.getSurname().isEmpty()) {
            surname = bean.getSurname();
        }
        surnameText.setText(surname);
        // A one-character surname such as 李 is drawn at size 35; longer ones such as 欧阳, and an
        // empty one, are drawn at 20.
        if (surname.length() == 1) {
            surnameText.setTextSize(35);
        } else {
            surnameText.setTextSize(20);
        }

        // Any non-null head image path replaces the surname text with the image, loaded from
        // BASE_URL plus that path.
        if (bean.getHead_img() != null) {
            headImg.setVisibility(View.VISIBLE);
            surnameText.setVisibility(View.GONE);
            ImageUtil.displayHead(headImg, AppNetConfig.BASE_URL + bean.getHead_img(), true);
        } else {
            headImg.setVisibility(View.GONE);
            surnameText.setVisibility(View.VISIBLE);
        }
        editText.setText(!bean.getFamily_name().isEmpty() ? bean.getFamily_name() : "");

        // add_time is turned into a timestamp string and parsed with Long.parseLong, which throws
        // NumberFormatException if that string is not numeric.
        int day = DateUtil.getDistanceDays(System.currentTimeMillis(), Long.parseLong(StringUtil.dateToTimestamp(bean.getAdd_time())));
        // Example: 30 days, province 广东 and city 广州 give "已创建30天 | 广东广州"; an empty province or
        // city just drops out.
        clanDetailsText.setText("已创建" + day + "天" + " | " + (!bean.getProvince().isEmpty() ? bean.getProvince() : "") + (!bean.getCity().isEmpty() ? bean.getCity() : ""));
        presidentText.setText(!bean.getZhiwuAname().isEmpty() ? bean.getZhiwuAname() : "");
        deputyPresidentText.setText(!bean.getZhiwuBname().isEmpty() ? bean.getZhiwuBname() : "");
        secretaryText.setText(!bean.getZhiwuCname().isEmpty() ? bean.getZhiwuCname() : "");
        deputySecretaryText.setText(!bean.getZhiwuDname().isEmpty() ? bean.getZhiwuDname() : "");
        // The A post's company and profession are joined with no separator, and either one is
        // dropped when null or empty.
        jobText.setText((TextUtils.isEmpty(bean.getZhiwuAcom()) ? "" : bean.getZhiwuAcom())
                + (TextUtils.isEmpty(bean.getZhiwuAzy()) ? "" : bean.getZhiwuAzy()));
        // For anyone but an admin (code 1), a white drawable is put on the right of the duty
        // label. Its bounds are set by hand because setCompoundDrawables draws with the drawable's
        // own bounds.
        if (bean.getAdmin()!=1) {
            Drawable drawable = getResources().getDrawable(R.color.white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            dutyText.setCompoundDrawables(null, null, drawable, null);
        }
        // These indicators follow the same flags that onClick checks before calling
        // loadDataNotice.
        actView.setVisibility(bean.getActivity() == 1 ? View.VISIBLE : View.GONE);
        noticeView.setVisibility(bean.getNotice() == 1 ? View.VISIBLE : View.GONE);
        memberView.setVisibility(bean.getMember() == 1 ? View.VISIBLE : View.GONE);
        // The president's image is requested even when the path is empty, in which case the URL is
        // BASE_URL alone.
        ImageUtil.displayHead(persidentImg, AppNetConfig.BASE_URL + bean.getZhiwuAimg(), true);
        if (bean.getStatus() == 9) {
            vImg.setVisibility(View.VISIBLE);
        } else {
            vImg.setVisibility(View.GONE);
        }
        // Admin codes: 0 means an application is pending, 1 an administrator, 2 a member, 3 to 6
        // and 8 someone who may apply, and 7 hides every action.
        switch (bean.getAdmin()) {
            case 0:
                clanStateLl.setVisibility(View.VISIBLE);
                applySubmitText.setVisibility(View.VISIBLE);
                applySubmitText.setText("取消申请");
                reviewText.setVisibility(View.GONE);
                rightLL.setVisibility(View.INVISIBLE);
                if(null != userBean){
                    // Caching this clan's id as the user's family makes initObj treat it as the
                    // user's own clan on the next visit, while the application is pending.
                    userBean.setFamily_id(bean.getId());
                    ACache.get(mContext).put("UserBean", userBean);
                }
                break;
            case 1:
                clanStateLl.setVisibility(View.GONE);
                applySubmitText.setVisibility(View.GONE);
                reviewText.setVisibility(View.GONE);
                if (userBean.getUser_name().equals(bean.getUsername())) {
                    rightLL.setVisibility(View.INVISIBLE);
                }
                rightTxt.setText(CLANMANAGE);
                // Whatever the comparison above did, the button ends up visible and opens
                // ClanManageAllActivity.
                rightLL.setOnClickListener(this);
                rightLL.setVisibility(View.VISIBLE);
                break;
            case 2://退出
                clanStateLl.setVisibility(View.GONE);
                applySubmitText.setVisibility(View.GONE);
                reviewText.setVisibility(View.GONE);
                rightTxt.setText(EXIT);
                rightLL.setOnClickListener(this);
                rightLL.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                clanStateLl.setVisibility(View.VISIBLE);
                applySubmitText.setVisibility(View.VISIBLE);
                reviewText.setVisibility(View.GONE);
                rightLL.setVisibility(View.INVISIBLE);
                applySubmitText.setText("申请加入");
                if(null != userBean){
                    // Clearing the cached family id to 0 stops initObj from treating this clan as
                    // the user's own on later visits.
                    userBean.setFamily_id(0);
                    ACache.get(mContext).put("UserBean", userBean);
                }
                break;
            case 7:
                clanStateLl.setVisibility(View.GONE);
                applySubmitText.setVisibility(View.GONE);
                reviewText.setVisibility(View.GONE);
                rightLL.setVisibility(View.INVISIBLE);
                break;
            default:
                Logs.w("no have");
                break;
        }

        // The phone row appears only when contactopen is 1; tapping its text dials the number.
        if (bean.getContactopen() == 1) {
            phoneLl.setVisibility(View.VISIBLE);
            phoneText.setText(bean.getContactinfo());
        } else {
            phoneLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each tap gets a fresh bundle, so no extras carry over from one navigation to the next.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.clan_apply_submit_text://申请，取消申请
                if (null != userBean) {
                    // Admin 0 (pending) cancels the application; any other code applies. Both
                    // replies reload the details through what 1.
                    if (bean.getAdmin() == 0) {
                        loadDataCancel();
                    } else {
                        loadDataApply();
                    }
                } else {
                    CustomToast.showToast(mContext, "请登录后申请");
                }
                break;
            case R.id.clan_details_ll://宗亲设置
                Logs.w("家族详情设置");
                break;
            case R.id.clan_details_works_text://作品
                // Each section reports that it was opened through loadDataNotice only when its
                // flag is 1, and it is opened whatever the flag is.
                if (bean.getWriting() == 1) {
                    loadDataNotice(2);
                }
                bundle.putString("family_id", familyId);
                // The surname and user_name extras are put in as null, so the works list gets only
                // family_id.
                bundle.putString("surname", null);
                bundle.putString("user_name", null);
                Go(ClanCategoryWroksActivity.class, bundle, false);
                break;
            case R.id.clan_details_notice_text://公告
                if (bean.getNotice() == 1) {
                    loadDataNotice(4);
                }
                bundle.putString("family_id", familyId);
                bundle.putInt("admin", bean.getAdmin());
                Go(ClanNoticeActivity.class, bundle, false);
                break;
            case R.id.clan_details_member_text://成员
                if (bean.getMember() == 1) {
                    loadDataNotice(5);
                }
                bundle.putSerializable("ClanDetailsBean", bean);
                Go(ClanUserListActivity.class, bundle, false);
                break;
            case R.id.clan_details_pic_text://图集
                bundle.putSerializable("ClanDetailsBean", bean);
                Go(HallActivity.class, bundle, false);
                break;
            case R.id.clan_details_invite_member_text://分享
                shareApp(mContext);
                break;
            case R.id.clan_persident_ll://宗长
                goDuty(bean.getZhiwuAuser_name());
                break;
            case R.id.clan_duty_text://管理职务
                // Only an admin whose user_name matches the clan's username opens duty management;
                // the log line runs on every tap.
                if (bean.getAdmin()==1 && userBean.getUser_name().equals(bean.getUsername())) {
                    bundle.putSerializable("ClanDetailsBean", bean);
                    Go(ClanDutyActivity.class, bundle, false);
                }
                Logs.w("家族职务");
                break;
            case R.id.clan_deputy_president_ll://副族长
                goDuty(bean.getZhiwuBuser_name());
                break;
            case R.id.clan_secretary_ll://秘书长
                goDuty(bean.getZhiwuCuser_name());
                break;
            case R.id.clan_deputy_secretary_ll://副秘书长
                goDuty(bean.getZhiwuDuser_name());
                break;
            case R.id.clan_synopsis_text://家族纲领
                bundle.putSerializable("ClanDetailsBean", bean);
                bundle.putString("Details","Details");
                Go(ClanSynopsisActivity.class, bundle, false);
                Logs.w("家族简介");
                break;
            case R.id.clan_details_act_text://活动
                if (bean.getActivity() == 1) {
                    loadDataNotice(1);
                }
                bundle.putString("id",familyId);
                bundle.putString("flag","clan");
                Go(ClanActListActivity.class, bundle, false);
                Logs.w("家族活动");
                break;
            case R.id.clan_phone_details_text://电话
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getContactinfo()));
                startActivity(intent);
                break;
            case R.id.title_right_ll:
                // The action follows the label that isHaveDuty or setView last wrote.
                if (rightTxt.getText().equals(CLANMANAGE)) {
                    bundle.putSerializable("ClanDetailsBean", bean);
                    Go(ClanManageAllActivity.class, bundle, false);
                    Logs.w("家族管理");
                } else if (rightTxt.getText().equals(EXIT)) {
                    // The positive slot, labelled 否, only closes the dialog; the negative slot,
                    // labelled 是, sends the leave request, whose what 2 reply reloads the page.
                    new CustomDialog.Builder(mContext).setTitle("提示").setMessage("是否退出该宗亲？")
                            .setPositiveButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            loadDataExit();
                            Logs.w("退出家族");
                        }
                    }).setCancelable(false).show();

                }
                break;
            default:
                Logs.w("no have");
                break;
        }
    }

    /**
     * An occupied post opens that member's info page. An empty post opens duty management only for
     * a logged-in user of this clan who holds a post (family_zhiwu not 0 or 100) or whose admin
     * code is 1. Example: family_zhiwu 100 with admin 2 does nothing. In every other empty-post
     * case nothing happens.
     */
    private void goDuty(String user_name) {
        if (TextUtils.isEmpty(user_name)) {
            if(null != userBean){
                if(bean.getId() == userBean.getFamily_id()){
                    if((userBean.getFamily_zhiwu() != 0 && userBean.getFamily_zhiwu() != 100) || bean.getAdmin() == 1){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ClanDetailsBean", bean);
                        Go(ClanDutyActivity.class, bundle, false);
                    }
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ClanUserName", user_name);
            Go(ClanUserInfoActivity.class, bundle, false);
        }
    }

    /**
     * When the nick name is empty, only the nick name is left out of the title. For example,
     * nick "A" and family name "B" give "A" + Constants.title + "B宗亲".
     * The target URL appends the clan id, then the viewer's id as u.
     */
    private void shareApp(Activity context){
        // Offers the five platforms that getName can name, and each outcome is reported through
        // umShareListener.
        new ShareAction(context).setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle((TextUtils.isEmpty(userBean.getNick_name()) ? "" : userBean.getNick_name()) + Constants.title + userBean.getFamily_name()+"宗亲")
                .withText(Constants.text)
                .withMedia(new UMImage(context,Constants.imageurl))
                .withTargetUrl(Constants.yqUrl + bean.getId()+"&u="+(null != userBean ? userBean.getId() : ""))
                .setCallback(umShareListener)
                .open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing every result on to UMShareAPI lets the share SDK finish flows it started on
        // other screens, so the listener callbacks can fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    /**
     * Toasts start with getName's label, which is empty for platforms it does not map; for
     * example, WEIXIN_FAVORITE gives " 收藏成功啦".
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, getName(platform) + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, getName(platform) + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, getName(platform) + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, getName(platform) + "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Section codes used by onClick: 1 activities, 2 works, 4 notices, 5 members. The reply comes
     * back on what 10, which handleMessage does not act on.
     */
    private void loadDataNotice(int notice) {
        Map<String, String> map = new HashMap<>();
        map.put("family_id", familyId);
        map.put("user_name", null != userBean ? userBean.getUser_name() : "");
        map.put("notice", notice + "");
        map.put("sign", "");
        HttpUtil.getData("family_notice_over", this, handler, 10, map, false);
    }

    /**
     * Reads userBean without a check, so it runs only through onClick's logged-in branch; the
     * reply on what 1 reloads the details.
     */
    private void loadDataApply() {
        Map<String, String> map = new HashMap<>();
        map.put("family_id", familyId);
        map.put("user_name", userBean.getUser_name());
        map.put("sign", "");
        HttpUtil.getData("family_user_join", this, handler, 1, map, true);
    }

    /**
     * Called when admin is 0; it shares reply code 1 with loadDataApply, so both end in the same
     * reload.
     */
    private void loadDataCancel() {
        Map<String, String> map = new HashMap<>();
        map.put("family_id", familyId);
        map.put("user_name", userBean.getUser_name());
        map.put("sign", "");
        HttpUtil.getData("family_user_joincancel", this, handler, 1, map, true);
    }

    /**
     * Sent only from the leave dialog's 是 button; what 2 reloads the details, so the page then
     * redraws from the new admin code.
     */
    private void loadDataExit() {
        Map<String, String> map = new HashMap<>();
        map.put("family_id", familyId);
        map.put("user_name", userBean.getUser_name());
        map.put("sign", "");
        HttpUtil.getData("family_user_checkout", this, handler, 2, map, true);
    }

    /**
     * 转换分享名称
     */
    private String getName(SHARE_MEDIA share_media) {
        String name = "";
        // Matches the enum constant's name, so any platform other than these five falls to default
        // and returns an empty string.
        switch (share_media.name()) {
            case "SINA":
                name = "新浪";
                break;
            case "WEIXIN":
                name = "微信";
                break;
            case "WEIXIN_CIRCLE":
                name = "朋友圈";
                break;
            case "QQ":
                name = "QQ";
                break;
            case "QZONE":
                name = "QQ空间";
                break;
            default:
                break;
        }
        return name;
    }

}
