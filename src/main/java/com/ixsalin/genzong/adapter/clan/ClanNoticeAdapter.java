/*
 * Binds NoticeBean items from the inherited itemList to rows showing the title, the poster's
 * nickname followed by the formatted add time, and the summary. Items are cast to NoticeBean, so
 * the list must hold that type.
 */
package com.ixsalin.genzong.adapter.clan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.NoticeBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.List;

public class ClanNoticeAdapter<T> extends CommonBaseAdapter<T> {

    class Holder {
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView isRead;
    }

    public ClanNoticeAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ClanNoticeAdapter.Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_clan_notice, null);
            holder = new ClanNoticeAdapter.Holder();
            holder.name = view.findViewById(R.id.title_text);
            holder.time = view.findViewById(R.id.time_text);
            holder.content = view.findViewById(R.id.msg_text);
            holder.isRead = view.findViewById(R.id.is_read_flag_text);
            view.setTag(holder);
        } else {
            holder = (ClanNoticeAdapter.Holder) view.getTag();
        }

        // A null entry leaves the row's views as they were.
        NoticeBean model = (NoticeBean) itemList.get(i);
        if (model != null) {
            holder.name.setText(model.getTitle());
            // Two spaces separate the nickname from the time; add_time must be non-null for
            // toString(), and its text goes through StringUtil.dateToTimestamp then
            // DateUtil.getDateTime.
            holder.time.setText(model.getNickuser() + "  " + DateUtil.getDateTime(StringUtil.dateToTimestamp(model.getAdd_time().toString())));
            holder.content.setText(model.getZhaiyao());
        }
        return view;
    }

}
