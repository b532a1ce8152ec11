/*
 * Member list rows for ClanUserBean. Each row shows an avatar, a display name, a gender icon, a
 * role title picked from family_zhiwu, and a line combining company and occupation. The admin
 * value decides whether the "more" button appears: the default of 100 hides it, and any other
 * value shows it. Taps on the row report ("click", position) and taps on "more" report ("more",
 * position) to OnViewChangeListener, which must be set before any tap.
 */
package com.ixsalin.genzong.adapter.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanUserBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.List;

/**
 * 常用联系人 Adapter
 */
public class UserListAdapter<T> extends CommonBaseAdapter<T> {
    private OnViewChangeListener mOnViewChangeListener;
    /**
     * Only compared with 100. Any other value shows the "more" button.
     */
    private int admin = 100;

    public UserListAdapter(Activity context, List<T> itemList) {
        super(context, itemList);
    }

    /**
     * Passing 100 behaves the same as the two-argument constructor.
     */
    public UserListAdapter(Activity context, List<T> itemList, int admin) {
        super(context, itemList);
        this.admin = admin;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_clan_user_list, null);
            holder = new Holder();
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.clan_user_select_checkbox);
            holder.head = (ImageView) convertView.findViewById(R.id.clan_user_head_img);
            holder.more = (ImageView) convertView.findViewById(R.id.clan_user_more_img);
            holder.item = (RelativeLayout) convertView.findViewById(R.id.clan_user_item_rl);
            holder.name = (TextView) convertView.findViewById(R.id.clan_user_name_text);
            holder.sex = (ImageView) convertView.findViewById(R.id.clan_user_sex_pic_img);
            holder.duty = (TextView) convertView.findViewById(R.id.clan_user_duty_text);
            holder.job = (TextView) convertView.findViewById(R.id.clan_user_job_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (itemList.size() != 0) {
            ClanUserBean model = (ClanUserBean) itemList.get(position);
            ImageUtil.displayHead(holder.head, AppNetConfig.BASE_URL + model.getAvatar(), true);

            String surname = "";
            if (model.getXingname() != null && !model.getXingname().isEmpty()) {
                surname = model.getXingname();
            }
            String name2 = "";
            if (model.getMingname() != null && !model.getMingname().isEmpty()) {
                name2 = model.getMingname();
            }
            // A nickname wins when it is set. For example, with no nickname, surname "Li" and
            // given name "Ming" give "LiMing". With nickname "Ming", the row shows "Ming".
            holder.name.setText(TextUtils.isEmpty(model.getNick_name()) ? (surname + name2) : model.getNick_name());
            // getSex must not be null, because equals is called on it directly.
            if (model.getSex().equals("2")) {
                holder.sex.setBackgroundResource(R.mipmap.clan_user_girl);
            } else {
                holder.sex.setBackgroundResource(R.mipmap.clan_user_boy);
            }
            // Codes 1 to 4 map to fixed role labels. Any other code sets an empty string, which
            // also clears a label left on a recycled row.
            switch (model.getFamily_zhiwu()) {
                case 1:
                    holder.duty.setText("会长");
                    break;
                case 2:
                    holder.duty.setText("副会长");
                    break;
                case 3:
                    holder.duty.setText("秘书长");
                    break;
                case 4:
                    holder.duty.setText("副秘书长");
                    break;
                default:
                    holder.duty.setText("");
                    break;
            }
            String job = "";
            if (model.getZhiye() != null && !model.getZhiye().isEmpty()) {
                job = model.getZhiye();
            }
            String company = "";
            if (model.getCompany() != null && !model.getCompany().isEmpty()) {
                company = model.getCompany();
            }
            // For example, company "Acme" and job "Engineer" give "Acme  Engineer" with two
            // spaces. An empty company shows only the job.
            if (company.equals("")) {
                holder.job.setText(job);
            } else {
                holder.job.setText(company + "  " + job);
            }
            // The GONE branch is needed so that a view shown earlier is hidden again. Both
            // branches depend only on this instance's admin value.
            if (admin == 100) {
                holder.more.setVisibility(View.GONE);
            } else {
                holder.more.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind, capturing the current position, so a
                // recycled view reports its new position and not its old one.
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnViewChangeListener.OnClick("more", position);
                    }
                });
            }
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnViewChangeListener.OnClick("click", position);
                }
            });
        } else {
            Logs.w("Family List size 0");
        }
        return convertView;
    }

    class Holder {
        private ImageView head;
        private ImageView more;
        private RelativeLayout item;
        private TextView name;
        private ImageView sex;
        private TextView duty;
        private TextView job;
        private CheckBox checkbox;
    }

    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {
        this.mOnViewChangeListener = onViewChangeListener;
    }

    public interface OnViewChangeListener {
        void OnClick(String s, int p);

    }
}
