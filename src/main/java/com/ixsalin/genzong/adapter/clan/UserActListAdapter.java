/*
 * Binds ClanActUserBean rows, one per member. Each row shows an avatar loaded from BASE_URL plus
 * the avatar path, the user name, a gender icon, and the usertel value in the job text. For avatar
 * and sex, both null and the literal string "null" count as absent. Every visible field is set on
 * every bind, so recycled rows do not keep text or images from an earlier member.
 */
package com.ixsalin.genzong.adapter.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanActUserBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.List;

/**
 *   常用联系人 Adapter
 */
public class UserActListAdapter<T> extends CommonBaseAdapter<T> {
    /**
     * Set only through setViewOnChangeListener.
     */
    private OnViewChangeListener mOnViewChangeListener;

    public UserActListAdapter(Activity context, List<T> itemList) {
        super(context, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_clan_act_user_list, null);
            holder = new Holder();
            holder.checkbox =(CheckBox) convertView.findViewById(R.id.clan_user_select_checkbox);
            holder.head = (ImageView) convertView.findViewById(R.id.clan_user_head_img);
            holder.item = (RelativeLayout) convertView.findViewById(R.id.clan_user_item_rl);
            holder.name = (TextView) convertView.findViewById(R.id.clan_user_name_text);
            holder.sex = (ImageView) convertView.findViewById(R.id.clan_user_sex_pic_img);
            holder.duty = (TextView) convertView.findViewById(R.id.clan_user_duty_text);
            holder.job = (TextView) convertView.findViewById(R.id.clan_user_job_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // With an empty list nothing is bound, and the inflated view is returned as is.
        if (itemList.size() != 0) {
            ClanActUserBean model = (ClanActUserBean) itemList.get(position);
            // Calling with a null URL when the path is absent stops a recycled row from keeping
            // the previous member's avatar.
            if(model.getAvatar()!=null&&!model.getAvatar().equals("null")) {
                ImageUtil.displayHead(holder.head, AppNetConfig.BASE_URL + model.getAvatar(), true);
            } else {
                ImageUtil.displayHead(holder.head, null, true);
            }
            String name = "";
            // getUsername must not return null, because isEmpty is called on it directly.
            if (!model.getUsername().isEmpty()) {
                name = model.getUsername();
            }
            holder.name.setText(name);
            // Sex "2" gets the girl icon, and any other non-null value gets the boy icon. A null
            // or "null" value clears the icon.
            if(model.getSex()!=null&&!model.getSex().equals("null")) {
                if (model.getSex().equals("2")) {
                    holder.sex.setBackgroundResource(R.mipmap.clan_user_girl);
                } else {
                    holder.sex.setBackgroundResource(R.mipmap.clan_user_boy);
                }
            } else {
                holder.sex.setBackgroundResource(0);
            }
            String job = "";
            // The phone value is shown in the job text view. Like the username, it must be
            // non-null.
            if (!model.getUsertel().isEmpty()) {
                job = model.getUsertel();
            }
            holder.job.setText(job);
        } else {
            Logs.w("Family List size 0");
        }
        return convertView;
    }

    /**
     * The item, duty and checkbox views are looked up in getView but not changed there, so they
     * keep the layout's defaults.
     */
    class Holder {
        private ImageView head;
        private RelativeLayout item;
        private TextView name;
        private ImageView sex;
        private TextView duty;
        private TextView job;
        private LinearLayout rightLl;
        private TextView jobRight;
        private TextView delete;
        private CheckBox checkbox;
    }

    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {
        this.mOnViewChangeListener = onViewChangeListener;
    }

    public interface OnViewChangeListener {
        void OnClick(String s, int p);

    }
}
