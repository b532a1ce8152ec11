/*
 * Shows the five clan office slots (president, deputy president, secretary-general, deputy
 * secretary-general, administrator) for one clan, and lets the user fill, replace or clear each
 * one. Each time the activity resumes, loadData empties every row and requests the office list;
 * handleMessage parses the reply and setView fills the rows that have holders. Tapping an empty
 * row opens ClanUserListActivity with the slot number. Tapping a filled row opens a popup to
 * replace, remove or cancel. Remove asks for confirmation and then sends a request, whose reply
 * reloads the list. The row click stores flag, duty and message, and the popup and dialog handlers
 * read them afterwards.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.clan.ClanUserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宗亲职务
 *
 */
public class ClanDutyActivity extends BaseActivity {

    private LinearLayout mainLl;
    private RelativeLayout presidentRl,deputyPresidentRl,secretaryRl,deputySecretaryRl,manageRl;
    private TextView presidentText,deputyPresidentText,secretaryText,deputySecretaryText,manageText;
    private ImageView presidentImg,presidentArrowImg,deputyPresidentImg,deputyPresidentArrowImg,secretaryImg,
            secretaryArrowImg,deputySecretaryImg,deputySecretaryArrowImg,manageImg,manageArrowImg;
    /**
     * One flag per slot, in the order president to administrator. Each is true only when the last
     * loaded list had a holder for that slot. setRemoveView clears them and setView sets them.
     * onClick reads them to choose between the popup and the member picker.
     */
    private Boolean aBoolean = false,bBoolean = false,cBoolean = false,dBoolean = false,eBoolean = false;

    private ClanDetailsBean bean;
    private List<ClanUserBean> list;
    /**
     * Holder of each slot, set by setView. They are read only when the matching flag is true, for
     * the confirmation text and for the user_name sent on removal.
     */
    private ClanUserBean clanUserBeanA,clanUserBeanB,clanUserBeanC,clanUserBeanD,clanUserBeanE;

    /**
     * duty is the title of the last tapped row, used only inside message. message is built on that
     * tap and shown later, when Remove is chosen in the popup.
     */
    private String duty = "会长",message = "";
    /**
     * Slot number 1 to 5 of the last tapped row, reused by the Replace and Remove buttons after
     * the popup has opened.
     */
    private int flag;

    /**
     * The popup content is inflated once in initViews; initSurnamePopupWindw wraps the same
     * dutyView in a new PopupWindow on each use.
     */
    private PopupWindow dutyPopupWindow;
    private View       dutyView;
    private TextView   replaceText,deleteText,cancelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_duty);
        init();
    }

    @Override
    protected void initViews() {
        mainLl = (LinearLayout) findViewById(R.id.activity_clan_duty);
        presidentRl = (RelativeLayout) findViewById(R.id.clan_duty_president_rl);
        deputyPresidentRl = (RelativeLayout) findViewById(R.id.clan_duty_deptuty_persident_rl);
        secretaryRl = (RelativeLayout) findViewById(R.id.clan_duty_secretary_rl);
        deputySecretaryRl = (RelativeLayout) findViewById(R.id.clan_duty_deptuty_secretary_rl);
        manageRl = (RelativeLayout) findViewById(R.id.clan_duty_manage_rl);

        presidentText = (TextView) findViewById(R.id.clan_duty_president_add);
        deputyPresidentText = (TextView) findViewById(R.id.clan_duty_deptuty_persident_add);
        secretaryText = (TextView) findViewById(R.id.clan_duty_secretary_add);
        deputySecretaryText = (TextView) findViewById(R.id.clan_duty_deptuty_secretary_add);
        manageText = (TextView) findViewById(R.id.clan_duty_manage_add);

        presidentImg = (ImageView) findViewById(R.id.clan_duty_president_img);
        presidentArrowImg = (ImageView) findViewById(R.id.clan_duty_president_arrow_img);

        deputyPresidentImg = (ImageView) findViewById(R.id.clan_duty_deptuty_persident_img);
        deputyPresidentArrowImg = (ImageView) findViewById(R.id.clan_duty_deptuty_persident_arrow_img);

        secretaryImg = (ImageView) findViewById(R.id.clan_duty_secretary_img);
        secretaryArrowImg = (ImageView) findViewById(R.id.clan_duty_secretary_arrow_img);

        deputySecretaryImg = (ImageView) findViewById(R.id.clan_duty_deptuty_secretary_img);
        deputySecretaryArrowImg = (ImageView) findViewById(R.id.clan_duty_deptuty_secretary_arrow_img);

        manageImg = (ImageView) findViewById(R.id.clan_duty_manage_img);
        manageArrowImg = (ImageView) findViewById(R.id.clan_duty_manage_arrow_img);

        /****************宗亲职务***********************/
        dutyView = LayoutInflater.from(mContext).inflate(R.layout.duty_popup_window_layout,null);
        // The popup buttons live in the separately inflated dutyView, so they are looked up there
        // and not through the activity's findViewById.
        replaceText = (TextView) dutyView.findViewById(R.id.duty_replace_text);
        deleteText = (TextView) dutyView.findViewById(R.id.duty_delete_text);
        cancelText = (TextView) dutyView.findViewById(R.id.duty_cancel_text);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("宗亲职务");

        Intent intent = getIntent();
        // The launching intent must carry extras with a ClanDetailsBean. Its id is sent as
        // family_id in both the list and the removal requests.
        bean = (ClanDetailsBean) intent.getExtras().getSerializable("ClanDetailsBean");

        presidentRl.setOnClickListener(this);
        deputyPresidentRl.setOnClickListener(this);
        secretaryRl.setOnClickListener(this);
        deputySecretaryRl.setOnClickListener(this);
        manageRl.setOnClickListener(this);

        // The popup buttons share the activity's onClick with the rows, and it tells them apart by
        // view id.
        replaceText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes a slot assigned in ClanUserListActivity show up as soon
        // as the user comes back.
        loadData();
    }

    /**
     * Entries whose family_zhiwu is not 1 to 5 are ignored. If two entries share a value, the
     * later one wins both the row display and the holder field. For example, two entries with
     * value 2 leave the second one shown as deputy president.
     */
    private void setView() {
        for(ClanUserBean bean : list){
            switch (bean.getFamily_zhiwu()){
                case 1:
                    aBoolean = true;
                    clanUserBeanA = bean; //会长
                    setViewOk(presidentImg,bean,presidentText,presidentArrowImg);
                    break;
                case 2:
                    bBoolean = true;
                    clanUserBeanB = bean; //副会长
                    setViewOk(deputyPresidentImg,bean,deputyPresidentText,deputyPresidentArrowImg);
                    break;
                case 3:
                    cBoolean = true;
                    clanUserBeanC = bean; //秘书长
                    setViewOk(secretaryImg,bean,secretaryText,secretaryArrowImg);
                    break;
                case 4:
                    dBoolean = true;
                    clanUserBeanD = bean; //副秘书长
                    setViewOk(deputySecretaryImg,bean,deputySecretaryText,deputySecretaryArrowImg);
                    break;
                case 5:
                    eBoolean = true;
                    clanUserBeanE = bean; //管理员
                    setViewOk(manageImg,bean,manageText,manageArrowImg);
                    break;
            }
        }
    }

    /**
     * Clears every flag and row before each load, so a slot missing from the fresh reply ends up
     * empty instead of keeping the old holder.
     */
    private void setRemoveView() {
        aBoolean = false;
        bBoolean = false;
        cBoolean = false;
        dBoolean = false;
        eBoolean = false;

        setViewOk(presidentImg,presidentText,presidentArrowImg);
        setViewOk(deputyPresidentImg,deputyPresidentText,deputyPresidentArrowImg);
        setViewOk(secretaryImg,secretaryText,secretaryArrowImg);
        setViewOk(deputySecretaryImg,deputySecretaryText,deputySecretaryArrowImg);
        setViewOk(manageImg,manageText,manageArrowImg);
    }


    /**
     * The avatar URL is BASE_URL plus the stored path. A null name part counts as "", so a surname
     * "Li" with a null given name shows "Li" rather than "Linull". The arrow icon marks the row as
     * filled.
     */
    private void setViewOk(ImageView img, ClanUserBean bean, TextView text, ImageView arrowImg){
        ImageUtil.displayHead(img, AppNetConfig.BASE_URL + bean.getAvatar(),true);
        String xingname = bean.getXingname() != null ? bean.getXingname() : "";
        String mingname = bean.getMingname() != null ? bean.getMingname() : "";
        text.setText(xingname + mingname);
        arrowImg.setImageResource(R.mipmap.right_arrow);
    }

    /**
     * Empty-row variant: white image, no text, and the add icon in place of the arrow.
     */
    private void setViewOk(ImageView img, TextView text, ImageView arrowImg){
        img.setImageResource(R.color.white);
        text.setText("");
        arrowImg.setImageResource(R.mipmap.clan_user_duty_add);
    }

    @Override
    protected void loadData() {
        // The rows are reset before the request is sent, so they stay empty if the reply never
        // arrives or fails to parse.
        setRemoveView();
        Map<String,String> map = new HashMap<>();
        map.put("family_id",bean.getId() + "");
        map.put("sign","");
        // Tagged 0, which handleMessage treats as the office list reply.
        HttpUtil.getData("family_user_zhiwu_list", ClanDutyActivity.this, handler,0,map,true);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // The reply must be a JSON object with a "table" string holding the array. If it is
            // missing or malformed, a JSONException is caught and the rows stay cleared.
            case 0:
                if(msg.obj != null){
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        list = JSON.parseArray(jsonObject.getString("table"),ClanUserBean.class);

                        setView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            // Tagged 1 by loadDataDuty: after a removal, the whole list is fetched again instead
            // of patching one row.
            case 1:
                loadData();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The bundle always carries the clan bean, but it is only used when the member picker is
        // opened.
        Bundle bundle = new Bundle();
        bundle.putSerializable("ClanDetailsBean",bean);
        switch (v.getId()){
                // Trace for the president row: when aBoolean is false, ClanUserListActivity opens
                // with flag 1. When it is true, the popup shows and message reads "确认要解除" +
                // surname + given name + "的会长职务？". The other four rows follow the same pattern
                // with flags 2 to 5.
                case R.id.clan_duty_president_rl:
                    flag = 1;
                    duty = "会长";
                    bundle.putInt("flag",flag);
                    if(aBoolean){
                        initSurnamePopupWindw();
                        message = "确认要解除" + clanUserBeanA.getXingname() + clanUserBeanA.getMingname() + "的" + duty + "职务？";
                    }else {
                        Go(ClanUserListActivity.class,bundle,false);
                    }
                    Logs.w(duty);
                    break;
                case R.id.clan_duty_deptuty_persident_rl:
                    flag = 2;
                    duty = "副会长";
                    bundle.putInt("flag",flag);
                    if(bBoolean){
                        initSurnamePopupWindw();
                        message = "确认要解除" + clanUserBeanB.getXingname() + clanUserBeanB.getMingname() + "的" + duty + "职务？";
                    }else {
                        Go(ClanUserListActivity.class,bundle,false);
                    }
                    Logs.w(duty);
                    break;
                case R.id.clan_duty_secretary_rl:
                    flag = 3;
                    duty = "秘书长";
                    bundle.putInt("flag",flag);
                    if(cBoolean){
                        initSurnamePopupWindw();
                        message = "确认要解除" + clanUserBeanC.getXingname() + clanUserBeanC.getMingname() + "的" + duty + "职务？";
                    }else {
                        Go(ClanUserListActivity.class,bundle,false);
                    }
                    Logs.w(duty);
                    break;
                case R.id.clan_duty_deptuty_secretary_rl:
                    flag = 4;
                    duty = "副秘书长";
                    bundle.putInt("flag",flag);
                    if(dBoolean){
                        initSurnamePopupWindw();
                        message = "确认要解除" + clanUserBeanD.getXingname() + clanUserBeanD.getMingname() + "的" + duty + "职务？";
                    }else {
                        Go(ClanUserListActivity.class,bundle,false);
                    }
                    Logs.w(duty);
                    break;
                case R.id.clan_duty_manage_rl:
                    flag = 5;
                    duty = "管理员";
                    bundle.putInt("flag",flag);
                    if(eBoolean){
                        initSurnamePopupWindw();
                        message = "确认要解除" + clanUserBeanE.getXingname() + clanUserBeanE.getMingname() + "的" + duty + "职务？";
                    }else {
                        Go(ClanUserListActivity.class,bundle,false);
                    }
                    Logs.w(duty);
                    break;

                // Replace reuses the stored flag, so the picker assigns the slot whose row opened
                // the popup.
                case R.id.duty_replace_text:
                    bundle.putInt("flag",flag);
                    Go(ClanUserListActivity.class,bundle,false);
                    dutyPopupWindow.dismiss();
                    Logs.w("更换");
                    break;
                // The dialog's positive button is labelled 取消 and only closes. The negative
                // button, labelled 确定, runs the removal for the stored flag.
                case R.id.duty_delete_text:

                    final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle("提示").setMessage(message)
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            loadDataDuty(flag);
                        }
                    }).setCancelable(false).show();

                    // The popup closes at once while the confirmation dialog stays open; the
                    // dialog's buttons do not depend on the popup.
                    dutyPopupWindow.dismiss();
                    Logs.w("删除");
                    break;
                case R.id.duty_cancel_text:
                    dutyPopupWindow.dismiss();
                    Logs.w("取消");
                    break;
        }
    }

    /**
     * A new window is built on each call, full width and content height, anchored to the bottom
     * centre of the root layout.
     */
    private void initSurnamePopupWindw() {
        dutyPopupWindow = new PopupWindow(dutyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 使其聚集
        dutyPopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        dutyPopupWindow.setOutsideTouchable(true);
        // 设置动画
        dutyPopupWindow.setAnimationStyle(R.style.PopupAnimation);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 设置弹出窗体的背景
        dutyPopupWindow.setBackgroundDrawable(dw);

        dutyPopupWindow.showAtLocation(mainLl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /******************************************************宗亲职务快速解除****************************************************/
    private void loadDataDuty(int i) {
        // actuser_name is the signed-in user's name, or "" when userBean is null. user_name is the
        // current holder of slot i, using the same 1 to 5 numbering as flag.
        Map<String,String> map = new HashMap<>();
        map.put("family_id", bean.getId() + "");
        map.put("actuser_name",userBean != null ? userBean.getUser_name() : "");
        switch (i){
            case 1:
                map.put("user_name", clanUserBeanA.getUser_name());
                      break;
            case 2:
                map.put("user_name", clanUserBeanB.getUser_name());
                break;
            case 3:
                map.put("user_name", clanUserBeanC.getUser_name());
                break;
            case 4:
                map.put("user_name", clanUserBeanD.getUser_name());
                break;
            case 5:
                map.put("user_name", clanUserBeanE.getUser_name());
                break;
        }

        // Sets the member's office to 0, which setView maps to no row, so after the reload
        // triggered by tag 1 the slot shows empty.
        map.put("zhiwu","0");
        map.put("sign", "");
        HttpUtil.getData("family_user_zhiwu_qx", ClanDutyActivity.this, handler,1,map,true);
    }
}
