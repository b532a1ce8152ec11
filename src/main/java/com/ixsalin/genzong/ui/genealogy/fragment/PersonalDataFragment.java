/*
 * Shows one family member's profile from a TreeBean handed in through setView. For a bean whose
 * userid is 0, it also offers editing that person and inviting the relative by a share link.
 * setView writes into the views bound by initViews, so it must be called after they are bound, and
 * it stores the bean that both click actions later read. The invite text also uses a second
 * TreeBean that initObj reads from the ACache store under the key TreeBean.
 */
package com.ixsalin.genzong.ui.genealogy.fragment;

import com.ixsalin.genzong.common.AppNetConfig;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.genealogy.ShareBean;
import com.ixsalin.genzong.bean.genealogy.TreeBean;
import com.ixsalin.genzong.common.BaseFragment;
import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.ui.genealogy.TreeAddPersonActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.ShareUtil;
import com.ixsalin.genzong.utils.StringUtil;

/**
 * 个人资料
 */

public class PersonalDataFragment extends BaseFragment {
    private View mContentView;
    private TextView dataEditText;
    private ImageView treeAddHeadImg;
    private TextView treeAddRealSurnameEdit;
    private TextView treeSexCb;
    private TextView treeBirthdayText;
    private TextView treeIsLiveCb;
    private TextView detailsInviteKinsfolk;
    /**
     * Person on display, set only by setView and passed on by both click actions.
     */
    private TreeBean bean;
    /**
     * Cached bean whose nick name fills the invite text and the yqqy link parameter. The invite
     * click dereferences it directly.
     */
    private TreeBean beanUser;
    private ShareUtil share;
    private ShareBean shareBean;

    public static PersonalDataFragment newInstance() {
        Bundle args = new Bundle();
        PersonalDataFragment fragment = new PersonalDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout parameters of the layout's root element
        // are not applied.
        mContentView = inflater.inflate(R.layout.fragment_personal_data, null);
        initNoTitle();
        return mContentView;
    }

    @Override
    protected void initViews() {
        dataEditText = (TextView) mContentView.findViewById(R.id.data_edit_text);
        treeAddHeadImg = (ImageView) mContentView.findViewById(R.id.tree_add_head_img);
        treeAddRealSurnameEdit = (TextView) mContentView.findViewById(R.id.tree_add_real_surname_edit);
        treeSexCb = (TextView) mContentView.findViewById(R.id.tree_sex_cb);
        treeBirthdayText = (TextView) mContentView.findViewById(R.id.tree_birthday_text);
        treeIsLiveCb = (TextView) mContentView.findViewById(R.id.tree_is_live_cb);
        detailsInviteKinsfolk = (TextView) mContentView.findViewById(R.id.details_invite_kinsfolk);
    }

    @Override
    protected void initObj() {
        beanUser = (TreeBean) ACache.get(mContext).getAsObject("TreeBean");
    }

    public void setView(TreeBean bean) {
        this.bean = bean;

        // A ulive of 1 shows 健在 (alive), and any other value shows 去世 (deceased).
        treeIsLiveCb.setText(bean.getUlive() == 1 ? "健在" : "去世");
        // A non-empty birthday string is converted to a timestamp by StringUtil.dateToTimestamp
        // and then formatted by DateUtil.getDate, while an empty one blanks the text.
        treeBirthdayText.setText(TextUtils.isEmpty(bean.getBirthday()) ? "" : DateUtil.getDate(StringUtil.dateToTimestamp(String.valueOf(bean.getBirthday()))));
        // The avatar field is treated as a path relative to AppNetConfig.BASE_URL.
        ImageUtil.displayHead(treeAddHeadImg, AppNetConfig.BASE_URL + bean.getAvatar(), true);
        treeAddRealSurnameEdit.setText(TextUtils.isEmpty(bean.getNick_name()) ? "" : bean.getNick_name());
        // Sex 1 shows 男, and every other value, including 0, shows 女.
        treeSexCb.setText(bean.getSex() == 1 ? "男" : "女");
        treeBirthdayText.setText(TextUtils.isEmpty(bean.getBirthday()) ? " " : DateUtil.getDate(StringUtil.dateToTimestamp(String.valueOf(bean.getBirthday()))));
        // Only a bean with userid 0 gets the edit and invite actions. The else branch also removes
        // the listeners, so when setView is called again with another bean, the hidden views keep
        // no stale click handling.
        if (bean.getUserid() == 0) {
            dataEditText.setVisibility(View.VISIBLE);
            dataEditText.setOnClickListener(this);
            detailsInviteKinsfolk.setVisibility(View.VISIBLE);
            detailsInviteKinsfolk.setOnClickListener(this);
        } else {
            dataEditText.setVisibility(View.GONE);
            dataEditText.setOnClickListener(null);
            detailsInviteKinsfolk.setVisibility(View.GONE);
            detailsInviteKinsfolk.setOnClickListener(null);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.data_edit_text: {
                //编辑资料
                Bundle bundle = new Bundle();
                bundle.putSerializable("TreeBean", bean);
                bundle.putInt("Relation", 0);
                bundle.putInt("TYPE", 2);
                Go(TreeAddPersonActivity.class, bundle, false);
                break;
            }
            case R.id.details_invite_kinsfolk: {
                // ShareUtil and ShareBean are rebuilt on each click, so no title or link from an
                // earlier invite carries over.
                share = new ShareUtil(mContext);
                shareBean = new ShareBean();
                shareBean.setTitle("我在根宗创建了家谱");
                shareBean.setContent("加入" + beanUser.getNick_name() + "的家谱，共同谱写家族故事");
                // The ucode is appended as-is and the nick name is URL-encoded. For example, ucode "A1"
                // and nick name "Li" give inviteurl + "yqcode=A1&yqqy=Li".
                shareBean.setShareUrl(Constants.inviteurl + "yqcode=" + bean.getUcode() + "&yqqy=" + Uri.encode(beanUser.getNick_name()));
                share.shareApp(shareBean);
                break;
            }
            default:
                break;
        }
    }
}
