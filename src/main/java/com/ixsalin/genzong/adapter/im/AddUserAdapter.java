/*
 * Lists incoming contact requests, each row showing avatar, sex icon, nickname, message, and
 * either an add button or a status text. A tap on the add button is passed on through a lazily
 * created MoreInfo to the listener set with setOnItemClickListener, together with the row
 * position. Rows are reused through a Holder kept in the view's tag, so each bind must set every
 * view's state again.
 */
package com.ixsalin.genzong.adapter.im;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.im.bean.ContactsBean;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.widget.popup.UserPopupWindow;

import java.util.List;

public class AddUserAdapter<T> extends CommonBaseAdapter<T> {

    private UserPopupWindow popupWindow;
    private MoreInfo mMoreInfo;

    public AddUserAdapter(Activity context, List<T> itemList) {
        super(context, itemList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_user, null);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.chat_icon_img);
            holder.sex = (ImageView) convertView.findViewById(R.id.info_sex_img);
            holder.user = (TextView) convertView.findViewById(R.id.chat_user_text);
            holder.content = (TextView) convertView.findViewById(R.id.chat_content_text);
            holder.add = (TextView) convertView.findViewById(R.id.add_user_text);
            holder.info = (TextView) convertView.findViewById(R.id.add_info_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (itemList.size() != 0) {
            ContactsBean contactsBean = (ContactsBean) itemList.get(position);
            // The avatar URL is the bean's avatar value appended to AppNetConfig.BASE_URL.
            ImageUtil.displayHead(holder.icon, AppNetConfig.BASE_URL + contactsBean.getAvatar(), true);
            holder.user.setText(contactsBean.getNick_name());
            holder.content.setText(contactsBean.getMessage());
            // Sex "2" selects the girl icon; any other value, such as "1" or an empty string,
            // shows the boy icon. getSex() must not return null, since equals is called on it.
            if (contactsBean.getSex().equals("2")) {
                holder.sex.setBackgroundResource(R.mipmap.clan_user_girl);
            } else {
                holder.sex.setBackgroundResource(R.mipmap.clan_user_boy);
            }

            // Status 1 shows the add button, 2 shows the accepted text, and any other value, such
            // as 0 or 3, falls through to the rejected text. Both views get their visibility on
            // every bind so a recycled row never keeps the last item's state.
            if (contactsBean.getStatus() == 1) {
                holder.add.setVisibility(View.VISIBLE);
                holder.info.setVisibility(View.GONE);
            } else if (contactsBean.getStatus() == 2) {
                holder.add.setVisibility(View.GONE);
                holder.info.setVisibility(View.VISIBLE);
                holder.info.setText("已接受");
            } else {
                holder.add.setVisibility(View.GONE);
                holder.info.setVisibility(View.VISIBLE);
                holder.info.setText("已拒绝");
            }

            // A new listener is attached on each bind so that it captures this row's position. The
            // callback is read from mMoreInfo only at click time, so a listener set after the rows
            // were drawn still receives clicks.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreInfo li = mMoreInfo;
                    if (li != null && li.mOnClickListener != null) {
                        li.mOnClickListener.onItemClick(v, position);
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * Creates MoreInfo on first use and returns that same instance on every later call.
     */
    MoreInfo getMoreInfo() {
        if (this.mMoreInfo != null) {
            return this.mMoreInfo;
        }
        this.mMoreInfo = new MoreInfo();
        return this.mMoreInfo;
    }

    class Holder {
        private ImageView icon;
        private ImageView sex;
        private TextView user;
        private TextView content;
        private TextView add;
        private TextView info;
    }


    class MoreInfo {
        public OnItemClickListener mOnClickListener;

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks, because onClick checks for
     * null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        getMoreInfo().mOnClickListener = listener;
    }

}
