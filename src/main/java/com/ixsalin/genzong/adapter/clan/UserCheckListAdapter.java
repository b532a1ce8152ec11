/*
 * Batch-selection list of ClanUserBean rows, each with a visible checkbox, built on the same row
 * layout as UserActListAdapter. A checkbox tap checks the shared selectNumInt cap and reports the
 * bean and the tapped state to OnCheckBoxChangeListener. The bean's checked flag is then stored
 * from the box's final state. On every rebind the box is restored from that flag, which keeps
 * selections correct as rows are recycled while scrolling. The listener must be set before the
 * first tap.
 */
package com.ixsalin.genzong.adapter.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanUserBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.List;

/**
 *   批量选择
 */
public class UserCheckListAdapter<T> extends CommonBaseAdapter<T> {
    /**
     * Static, so every instance and caller sees the same value. This class only reads it, as the
     * cap in the click handler, so it must be kept current from outside.
     */
    public static int selectNumInt=0;
    private OnCheckBoxChangeListener mOnCheckBoxChangeListener;

    public UserCheckListAdapter(Activity context, List<T> itemList) {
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
            // The avatar path is appended to BASE_URL without any null check.
            ImageUtil.displayHead(holder.head,  AppNetConfig.BASE_URL+model.getAvatar(), true);

            String surname = "";
            // getXingname must not be null, while a null given name is treated as empty.
            if (!model.getXingname().isEmpty()) {
                surname = model.getXingname();
            }
            String name2 = "";
            if (model.getMingname() != null) {
                name2 = model.getMingname();
            }
            holder.name.setText(surname+name2);
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    // The state is read before the cap can uncheck the box. For example, with
                    // selectNumInt at 10, ticking a box sends true to the listener, then the box
                    // is unchecked and the bean stores false.
                    boolean isChecked = cb.isChecked();
                    // at most 10 selections
                    if(selectNumInt>=10){
                        cb.setChecked(false);
                    }
                    mOnCheckBoxChangeListener.OnCheckBox(model,isChecked);
                    model.setChecked(cb.isChecked());
                }
            });
            // Runs after the click handler is set. setChecked does not fire an OnClickListener, so
            // restoring the state never reaches the listener.
            holder.checkbox.setChecked(model.getChecked());
            // getSex must not be null. "2" selects the girl icon, and any other value selects the
            // boy icon.
            if (model.getSex().equals("2")) {
                holder.sex.setBackgroundResource(R.mipmap.clan_user_girl);
            } else {
                holder.sex.setBackgroundResource(R.mipmap.clan_user_boy);
            }
            // The shared layout's duty and job fields are hidden because this list shows only the
            // name, avatar and gender.
            holder.duty.setVisibility(View.GONE);
            holder.job.setVisibility(View.GONE);
        } else {
            Logs.w("Family List size 0");
        }
        return convertView;
    }

    class Holder {
        private ImageView head;
        private TextView name;
        private ImageView sex;
        private TextView duty;
        private TextView job;
        private CheckBox checkbox;
    }

    public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener onCheckBoxChangeListener) {
        this.mOnCheckBoxChangeListener = onCheckBoxChangeListener;
    }

    public interface OnCheckBoxChangeListener {
        void OnCheckBox(ClanUserBean bean, Boolean b);

    }
}
