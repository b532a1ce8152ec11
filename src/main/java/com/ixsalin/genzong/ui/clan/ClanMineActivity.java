/*
 * Requests the clans for the current user's surname and shows them as a horizontal row of tiles,
 * alongside entry points to create or join a clan. Each onResume re-reads the cached UserBean and
 * sends home_xingshi_get with the surname. handleMessage then parses the returned table, and
 * addClanView rebuilds the row from scratch. Tapping a tile opens ClanDetailsActivity with that
 * clan's id. The create and join entries open only when the cached user has no family id. Leaving
 * by the back key or the title button starts MainActivity with the tag this screen was opened
 * with.
 */
package com.ixsalin.genzong.ui.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.SystemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClanMineActivity extends BaseActivity {

    /**
     * hotClanLayout receives the generated tiles; the other two are fixed entries handled in
     * onClick.
     */
    private LinearLayout mineCreateLayout, mineAddLayout, hotClanLayout;
    private Intent intent;
    private Bundle bundle;
    /**
     * Tag from the launching intent, handed back to MainActivity when leaving.
     */
    private String tag;
    private List<ClanDetailsBean> list;
    /**
     * Fallback surname read from the cache when no UserBean is stored.
     */
    private String surname;
    /**
     * Tile width in pixels, set once in initViews and read by addClanView.
     */
    private double width;
    /**
     * App version code, read once; loadData uses it to pick the surname format sent to the server.
     */
    private int verCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clan_mine);
        this.init();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, not only on create, so coming back from the create, join or
        // detail screens refreshes both the row and the cached user.
        this.loadData();
        super.onResume();
    }

    @Override
    protected void initViews() {
        // The screen width divided by 3.5, so three full tiles and part of a fourth are visible;
        // e.g. 1080 px gives 308.57, cut to 308 when used as the layout width.
        width = SystemUtil.getWidthPixels(mContext) / 3.5;

        mineCreateLayout = (LinearLayout) this.findViewById(R.id.mine_create_layout);
        mineAddLayout = (LinearLayout) this.findViewById(R.id.mine_add_layout);
        hotClanLayout = (LinearLayout) this.findViewById(R.id.hot_clan_layout);

        mineCreateLayout.setOnClickListener(this);
        mineAddLayout.setOnClickListener(this);

        verCode = SystemUtil.getVerCode(mContext);
    }

    @Override
    protected void loadData() {
        // userBean is refreshed from the cache here, so the create and join checks in onClick see
        // the state as of the last resume.
        userBean = (UserBean) ACache.get(mContext).getAsObject("UserBean");

        Map<String, String> map = new HashMap<String, String>();
        if (userBean != null) {
            // Version codes below 2300 send the bare surname; 2300 and above append "|2.0", so a
            // surname "Li" is sent as "Li|2.0".
            if (verCode < 2300) {
                map.put("surname", userBean.getXingname());
            } else {
                map.put("surname", userBean.getXingname() + "|2.0");
            }
        } else {
            // Without a cached user, the surname comes from a separately cached string.
            surname = ACache.get(mContext).getAsString("surname");
            if (verCode < 2300) {
                map.put("surname", surname);
            } else {
                map.put("surname", surname + "|2.0");
            }
        }
        map.put("sign", "");
        // The 0 matches the case 0 branch in handleMessage, which builds the tiles.
        HttpUtil.getData("home_xingshi_get", mContext, handler, 0, map, false);
    }

    @Override
    protected void initObj() {
        intent = this.getIntent();
        bundle = intent.getExtras();
        // The intent must carry extras, because bundle is used without a null check; a missing tag
        // becomes an empty string.
        tag = bundle.getString("tag", "");

        titleTxt.setText("我的宗亲");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                if (msg.obj != null) {
                    // The response is a JSON object whose "table" field holds the clan array; any
                    // tiles already shown are replaced.
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    list = JSON.parseArray(jsonObject.getString("table"), ClanDetailsBean.class);
                    addClanView(hotClanLayout, list, mContext);
                }
            }
            break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_create_layout:

                // A user counts as already having a clan when family_id is non-zero; with no
                // cached user, the create screen opens anyway.
                if (userBean == null || userBean.getFamily_id() == 0) {
                    this.Go(CreateClanActivity.class, false);
                } else {
                    CustomToast.showToast(mContext, "您已创建宗亲或申请宗亲");
                }

                break;

            case R.id.mine_add_layout:

                if (userBean == null || userBean.getFamily_id() == 0) {
                    this.Go(ClanListActivity.class, false);
                } else {
                    CustomToast.showToast(mContext, "您已创建宗亲或申请宗亲");
                }

                break;

            // Returns to MainActivity with the original tag; onClick does not call finish here.
            case R.id.title_left_ll:

                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("tag", tag);
                startActivity(intent);

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // MainActivity is started with the tag. The key is then passed on to the default
                // handling, so the default back handling still finishes this activity afterwards.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("tag", tag);
                startActivity(intent);

                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加宗亲框
     */
    private void addClanView(ViewGroup viewGroup, final List<ClanDetailsBean> list, Context context) {
        // Clears the old tiles first, since this runs after every reload and would otherwise
        // append duplicates.
        viewGroup.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Each tile gets the fixed width computed in initViews and wraps its height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);

            // A final copy of i for the click listener; the list parameter is final for the same
            // reason.
            final int position = i;

            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The clan id is passed as a string under family_id.
                    bundle.putString("family_id", String.valueOf(list.get(position).getId()));
                    Go(ClanDetailsActivity.class, bundle, false);
                }
            });


            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(SystemUtil.dp2px(context, 45),
                    SystemUtil.dp2px(context, 45));

            // A 45 dp avatar box: the head image fills it, and a same-size overlay is centred on
            // top of it.
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(imgParams);

            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(SystemUtil.dp2px(context, 45), SystemUtil.dp2px(context, 45));

            ImageView headImgView = new ImageView(context);
            headImgView.setLayoutParams(imageViewParams);
            // The head image path from the server is relative and is prefixed with BASE_URL.
            ImageUtil.displayHead(headImgView, AppNetConfig.BASE_URL + list.get(i).getHead_img(), true);

            RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(SystemUtil.dp2px(context, 45), SystemUtil.dp2px(context, 45));
            frameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(frameLayoutParams);
            frameLayout.setVisibility(View.VISIBLE);
            // The overlay holding the small badge is visible only for status 9; for every other
            // status it is GONE.
            if (list.get(position).getStatus() == 9) {
                frameLayout.setVisibility(View.VISIBLE);
            } else {
                frameLayout.setVisibility(View.GONE);
            }

            FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Bottom gravity here, plus right gravity on the 10 dp badge, places the badge in the
            // avatar's bottom-right corner.
            imgLayoutParams.gravity = Gravity.BOTTOM;
            LinearLayout imgLayout = new LinearLayout(context);
            imgLayout.setLayoutParams(imgLayoutParams);
            imgLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams titlr_imgParams = new LinearLayout.LayoutParams(SystemUtil.dp2px(context, 10),
                    SystemUtil.dp2px(context, 10));
            titlr_imgParams.gravity = Gravity.RIGHT;
            ImageView titlr_img = new ImageView(context);
            titlr_img.setLayoutParams(titlr_imgParams);
            titlr_img.setBackgroundResource(R.mipmap.icon_clan_v);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(SystemUtil.dp2px(context, 10), SystemUtil.dp2px(context, 8), SystemUtil.dp2px(context, 10), SystemUtil.dp2px(context, 8));
            // This local variable shadows the inherited title bar field of the same name, so the
            // title bar itself is left untouched.
            TextView titleTxt = new TextView(context);
            titleTxt.setLayoutParams(titleParams);
            titleTxt.setGravity(Gravity.CENTER);
            titleTxt.setSingleLine();
            titleTxt.setEllipsize(TextUtils.TruncateAt.END);
            titleTxt.setTextColor(getResources().getColor(R.color.title_bg));
            // getDimension returns pixels, while setTextSize expects sp by default, hence the
            // px2sp conversion.
            titleTxt.setTextSize(SystemUtil.px2sp(context, getResources().getDimension(R.dimen.text_column)));
            titleTxt.setText(list.get(i).getFamily_name());

            LinearLayout.LayoutParams introductionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            introductionParams.setMargins(0, 0, 0, SystemUtil.dp2px(context, 8));
            TextView introductionTxt = new TextView(context);
            introductionTxt.setLayoutParams(introductionParams);
            introductionTxt.setGravity(Gravity.CENTER);
            introductionTxt.setSingleLine();
            introductionTxt.setTextColor(getResources().getColor(R.color.text_bg));
            introductionTxt.setTextSize(SystemUtil.px2sp(context, getResources().getDimension(R.dimen.text_special_small)));
            // E.g. a clan with 120 members gives "120 | " followed by the province and city joined
            // without a space.
            introductionTxt.setText(list.get(i).getMember_count() + " | "
                    + list.get(i).getProvince() + list.get(i).getCity());

            LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView detailsTxt = new TextView(context);
            detailsTxt.setLayoutParams(detailsParams);
            detailsTxt.setGravity(Gravity.CENTER);
            detailsTxt.setTextColor(getResources().getColor(R.color.main));
            detailsTxt.setTextSize(SystemUtil.px2sp(context, getResources().getDimension(R.dimen.text_content)));
            detailsTxt.setBackground(getResources().getDrawable(R.drawable.submit_main_bg));
            detailsTxt.setText("详情");


            // A vertical divider one pixel wide that spans the row's height.
            LinearLayout.LayoutParams dividesParams = new LinearLayout.LayoutParams(1,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            View divides = new View(context);
            divides.setLayoutParams(dividesParams);
            divides.setBackgroundColor(getResources().getColor(R.color.gray_div));

            // Nesting: the tile holds the avatar box, then the name, the info line and the details
            // label; the avatar box holds the image and, above it, the overlay with the badge.
            layout.addView(relativeLayout);
            relativeLayout.addView(headImgView);
            relativeLayout.addView(frameLayout);
            frameLayout.addView(imgLayout);
            imgLayout.addView(titlr_img);
            layout.addView(titleTxt);
            layout.addView(introductionTxt);
            layout.addView(detailsTxt);

            viewGroup.addView(layout);
            // Dividers go only between tiles, so n clans produce n - 1 dividers.
            if (i != list.size() - 1) {
                viewGroup.addView(divides);
            }
        }
    }
}
