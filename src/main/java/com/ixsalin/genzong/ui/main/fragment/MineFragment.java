/*
 * Shows the user's profile card and a menu of personal entries, using the cached UserBean and
 * refreshing it from the server. Each time the fragment becomes visible, onSupportVisible reads
 * the "UserBean" entry from ACache, sets the join-clan hint and message row, and calls loadData.
 * loadData paints the cached values through showUser and sends two requests tagged 0 and 1.
 * handleMessage takes those replies: case 0 replaces both the userBean field and the cache entry
 * and repaints, and case 1 toggles the notice dot. The view fields used by all of this are filled
 * only in initViews, so they are null until it runs.
 */
package com.ixsalin.genzong.ui.main.fragment;

import com.ixsalin.genzong.common.AppNetConfig;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.im.config.Preferences;
import com.ixsalin.genzong.ui.clan.ClanActMyListActivity;
import com.ixsalin.genzong.ui.clan.ClanDetailsActivity;
import com.ixsalin.genzong.ui.clan.ClanMineActivity;
import com.ixsalin.genzong.ui.genealogy.GenealogyNavigationActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.ui.mine.InstallActivity;
import com.ixsalin.genzong.ui.mine.MyGzMoneyActivity;
import com.ixsalin.genzong.ui.mine.PersonalCenterActivity;
import com.ixsalin.genzong.ui.mine.SystemNoticeActivity;
import com.ixsalin.genzong.ui.shopping.order.MyOrderActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseMainFragment {
    private static final String TAG = MineFragment.class.getSimpleName();
    private String tagStr="default";

    private View mContentView;
    private int screenWidth;
    /**
     * Every row except clanLayout, mineLayout and updateUserInfoLayout is given a click listener
     * in initObj; clanLayout holds the clan name and post line, and showUser shows it only when
     * the user belongs to a clan.
     */
    private LinearLayout updateUserInfoLayout,myGenealogyLayout,mineOrderLayout,mineLiveLayout,myClanLayout,mineLayout,installLayout,clanLayout,richLayout,myActLayout;
    private FrameLayout userInfoLayout,myAuthenticateFrame;
    private LinearLayout messageLayout;
    /**
     * A dot that handleMessage case 1 shows or hides from the notice reply.
     */
    private View noticeView;
    private TextView userNameText;
    private TextView userPostText;
    private TextView addClanText;
    private ImageView userIconImg;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_mine, null);
        super.initNoTitle();
        return mContentView;
    }


    /**
     * An empty Bundle is attached so getArguments returns a non-null bundle.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logs.w("mine onSupportVisible");
        // The cache is read again on every show, so a login or logout done in another screen is
        // picked up here.
        userBean=(UserBean) ACache.get(mContext).getAsObject("UserBean");
        if(userBean!=null){
            // A family id of 0 is treated as having no clan, so the join-clan hint is shown.
            if(userBean.getFamily_id()==0){
                addClanText.setVisibility(View.VISIBLE);
            }else {
                addClanText.setVisibility(View.GONE);
            }
            messageLayout.setVisibility(View.VISIBLE);
        }else {
            messageLayout.setVisibility(View.GONE);
            addClanText.setVisibility(View.VISIBLE);
        }
        // loadData reads the cache once more, repaints, and refetches from the server.
        loadData();
    }
    @Override
    protected void initViews() {
        userInfoLayout=(FrameLayout)mContentView.findViewById(R.id.user_info_layout);
        updateUserInfoLayout=(LinearLayout)mContentView.findViewById(R.id.update_user_info_layout);
        myGenealogyLayout=(LinearLayout) mContentView.findViewById(R.id.my_genealogy_layout);
        myActLayout=(LinearLayout) mContentView.findViewById(R.id.mine_my_act_ll);
        mineOrderLayout=(LinearLayout) mContentView.findViewById(R.id.mine_order_layout);
        mineLiveLayout=(LinearLayout) mContentView.findViewById(R.id.mine_live_layout);
        myClanLayout=(LinearLayout) mContentView.findViewById(R.id.my_clan_layout);
        installLayout=(LinearLayout) mContentView.findViewById(R.id.install_layout);
        clanLayout=(LinearLayout) mContentView.findViewById(R.id.clan_layout);
        mineLayout=(LinearLayout) mContentView.findViewById(R.id.mine_layout);
        richLayout=(LinearLayout) mContentView.findViewById(R.id.mine_rich_layout);
        messageLayout=(LinearLayout)mContentView.findViewById(R.id.message_layout);

        myAuthenticateFrame=(FrameLayout) mContentView.findViewById(R.id.my_authenticate_frame);
        noticeView=(View)mContentView.findViewById(R.id.notice_view);

        userNameText=(TextView) mContentView.findViewById(R.id.user_name_text);
        userPostText=(TextView) mContentView.findViewById(R.id.user_post_text);
        addClanText=(TextView) mContentView.findViewById(R.id.add_clan_text);

        userIconImg=(ImageView) mContentView.findViewById(R.id.user_icon_img);

    }
    @Override
    protected void initObj() {
        // All of these route to onClick, which dispatches on the view id.
        userInfoLayout.setOnClickListener(this);
        myGenealogyLayout.setOnClickListener(this);
        myClanLayout.setOnClickListener(this);
        installLayout.setOnClickListener(this);
        myActLayout.setOnClickListener(this);
        mineOrderLayout.setOnClickListener(this);
        mineLiveLayout.setOnClickListener(this);
        richLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        // initObj does not read the cache itself and relies on whatever userBean already holds;
        // onSupportVisible makes the same choice again after a fresh read.
        if(userBean!=null){
            if(userBean.getFamily_id()==0){
                addClanText.setVisibility(View.VISIBLE);
            }else {
                addClanText.setVisibility(View.GONE);
            }
            messageLayout.setVisibility(View.VISIBLE);
        }else {
            addClanText.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // Clears the shared first-load flag whenever this tab loads.
        Constants.IS_FIRST_LOAD = false;
        userBean=(UserBean) ACache.get(mContext).getAsObject("UserBean");
        if(userBean!=null){
            // Paints cached values at once, before any reply arrives. The avatar path is prefixed
            // with BASE_URL, and the post number is turned into text for
            // StringUtil.getClanPostName.
            this.showUser(AppNetConfig.BASE_URL+userBean.getAvatar(),userBean.getNick_name(),userBean.getFamily_id(),userBean.getFamily_name(),String.valueOf(userBean.getFamily_zhiwu()),userBean.getGxnum(),userBean.getOrdernum(),userBean.getActvnum(),userBean.getGenzongbi(),userBean.getVzhuangtai());
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_name", userBean.getUser_name());
            map.put("Reserve", "");
            map.put("sign", "");
            // The same parameter map serves both requests. The codes 0 and 1 passed here are the
            // what values that handleMessage switches on.
            HttpUtil.getData("user_center", mContext, handler, 0, map, false);
            HttpUtil.getData("user_notice_point", mContext, handler, 1, map, false);
        }else if(Preferences.getUserName()!=null){
            addClanText.setVisibility(View.VISIBLE);
            this.showUser(null,null,0,null,null,0,0,0,0,0);
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_name", Preferences.getUserName());
            map.put("Reserve", "");
            map.put("sign", "");
            HttpUtil.getData("user_center", mContext, handler, 0, map, false);
            HttpUtil.getData("user_notice_point", mContext, handler, 1, map, false);
        }else {
            addClanText.setVisibility(View.VISIBLE);
            this.showUser(null,null,0,null,null,0,0,0,0,0);
        }

    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    // The reply text is parsed as a JSON object, then turned back into a string
                    // and mapped onto UserBean.
                    JSONObject obj = JSON.parseObject(msg.obj.toString());
                    userBean = JSONHelper.parseObject(obj.toString(), UserBean.class);
                    // Replacing the cache entry lets the next onSupportVisible and loadData start
                    // from the fresh profile.
                    ACache.get(mContext).remove("UserBean");
                    ACache.get(mContext).put("UserBean",userBean);
                    showUser(AppNetConfig.BASE_URL+userBean.getAvatar(),userBean.getNick_name(),userBean.getFamily_id(),userBean.getFamily_name(),String.valueOf(userBean.getFamily_zhiwu()),userBean.getGxnum(),userBean.getOrdernum(),userBean.getActvnum(),userBean.getGenzongbi(),userBean.getVzhuangtai());
                }
                break;
            case 1:
                if(msg.obj!=null){
                    JSONObject obj = JSON.parseObject(msg.obj.toString());
                    // Code 108 shows the dot and any other code hides it. A null reply leaves the
                    // dot unchanged.
                    if(obj.getIntValue("code")==108){
                        noticeView.setVisibility(View.VISIBLE);
                    }else {
                        noticeView.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A new Bundle is made for each click, and only some branches fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // 个人信息
            case R.id.user_info_layout:
                // Most entries need a cached user. Without one they log out through MainActivity
                // and finish the host activity instead of opening the screen.
                if(userBean!=null){
                    bundle.putString("tag","mineFmt");
                    Go(PersonalCenterActivity.class, bundle, false);
                }else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;
            // 我的家谱
            case R.id.my_genealogy_layout:
                if(userBean!=null){
                    Go(GenealogyNavigationActivity.class, false);
                }else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;
            // 我的订单
            case R.id.mine_order_layout:
                if(userBean!=null){
                    Go(MyOrderActivity.class, false);
                }else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;
            // 我的家财
            case R.id.mine_rich_layout:
                if(userBean!=null){
                    Go(MyGzMoneyActivity.class, false);
                }else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;
            case R.id.mine_live_layout:
                if(userBean!=null){
                    // With a cached user, this entry only shows a toast.
                    CustomToast.showToast(mContext,"敬请期待");
                }else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;
            // 我的宗亲
            case R.id.my_clan_layout:
                if(userBean!=null){
                    // With family id 0 the user gets ClanMineActivity, tagged as coming from this
                    // fragment. Otherwise ClanDetailsActivity gets the id as a string; for
                    // example, id 37 is passed as "37".
                    if(userBean.getFamily_id()==0) {
                        bundle.putString("tag","mineFmt");
                        Go(ClanMineActivity.class, bundle, false);
                    }else {
                        bundle.putString("family_id",String.valueOf(userBean.getFamily_id()));
                        Go(ClanDetailsActivity.class, bundle, false);
                    }
                }else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;
            // 我的活动
            case R.id.mine_my_act_ll:
                if(userBean!=null){
                    Go(ClanActMyListActivity.class, false);
                }else {
                    MainActivity.logout(getActivity(), false);
                    getActivity().finish();
                }
                break;
            // These two entries skip the cached-user check, although the message row is hidden
            // whenever no user is cached.
            case R.id.message_layout:
                Go(SystemNoticeActivity.class, false);
                break;
            case R.id.install_layout:
                Go(InstallActivity.class,false);
                break;
        }
    }
    /**
     * Which branch runs depends on the userBean field, not on the arguments, so passing nulls only
     * gives the logged-out look while userBean is null. With clanId 5, clanName "A" and clanPost
     * "2", the post line reads "A | " followed by the name getClanPostName returns for "2". The
     * authentication frame is shown only when Vzhuangtai is 9.
     */
    private void showUser(String userPath,String userName,int clanId,String clanName,String clanPost,double clanPostContribution,int worksNum,int actNum,int wealthNum,int Vzhuangtai){
        if(userBean != null){
            ImageUtil.displayHead(userIconImg, userPath, true);
            userNameText.setText(userName);
            if(clanId==0){
                addClanText.setVisibility(View.VISIBLE);
                clanLayout.setVisibility(View.GONE);
            }else {
                addClanText.setVisibility(View.GONE);
                clanLayout.setVisibility(View.VISIBLE);
                userPostText.setText(clanName+" | "+StringUtil.getClanPostName(clanPost));
            }
            updateUserInfoLayout.setVisibility(View.VISIBLE);
            if(Vzhuangtai==9){
                myAuthenticateFrame.setVisibility(View.VISIBLE);
            }else {
                myAuthenticateFrame.setVisibility(View.GONE);
            }
        }else {
            // Logged out: default head image, the login/register label, and the clan, edit-profile
            // and authentication areas hidden.
            ImageUtil.displayHead(userIconImg, null, true);
            userNameText.setText("登录/注册");
            clanLayout.setVisibility(View.GONE);
            updateUserInfoLayout.setVisibility(View.GONE);
            myAuthenticateFrame.setVisibility(View.GONE);
        }
    }
}
