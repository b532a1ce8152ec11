/*
 * Shows clan members as list rows with avatar, user name, the reg_time value as the time text and
 * the sheng value as the content. Rows are reused through a Holder kept in the view's tag, and
 * data comes from the inherited itemList.
 */
package com.ixsalin.genzong.adapter.im;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanUserBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.List;

public class ChatRoomAdapter<T> extends CommonBaseAdapter<T> {

    public ChatRoomAdapter(Activity context, List<T> itemList) {
        super(context, itemList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_room, null);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.chat_icon_img);
            holder.user = (TextView) convertView.findViewById(R.id.chat_user_text);
            holder.content = (TextView) convertView.findViewById(R.id.chat_content_text);
            holder.time = (TextView) convertView.findViewById(R.id.chat_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 设置数据
        if (itemList.size() != 0) {
            // Each item is cast to ClanUserBean, so the list must hold only that type.
            ClanUserBean clanUserBean = (ClanUserBean) itemList.get(position);

            // The avatar URL is the bean's avatar value appended to AppNetConfig.BASE_URL.
            ImageUtil.displayHead(holder.icon, AppNetConfig.BASE_URL + clanUserBean.getAvatar(), true);

            holder.user.setText(clanUserBean.getUser_name());
            // reg_time is shown exactly as the bean holds it, with no date formatting.
            holder.time.setText(clanUserBean.getReg_time());
            holder.content.setText(clanUserBean.getSheng());

        } else {
            // When the list is empty the row is left unfilled, and only a warning is logged.
            Logs.w("Family List size 0");
        }
        return convertView;
    }

    class Holder {
        private ImageView icon;
        private TextView user;
        private TextView time;
        private TextView content;
    }
}
