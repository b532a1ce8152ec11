/*
 * Binds OfficialNoticeBean items to rows with a title, post time, content and an unread flag.
 * updateStatus marks one item as read inside itemList and refreshes, so the next bind of that row
 * hides the flag.
 */
package com.ixsalin.genzong.adapter.clan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.OfficialNoticeBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.List;

public class OfficialNoticeAdapter<T> extends CommonBaseAdapter<T> {

    class Holder {
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView isRead;
    }

    public OfficialNoticeAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OfficialNoticeAdapter.Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_official_notice, null);
            holder = new OfficialNoticeAdapter.Holder();
            holder.name = view.findViewById(R.id.title_text);
            holder.time = view.findViewById(R.id.time_text);
            holder.content = view.findViewById(R.id.msg_text);
            holder.isRead = view.findViewById(R.id.is_read_flag_text);
            view.setTag(holder);
        } else {
            holder = (OfficialNoticeAdapter.Holder) view.getTag();
        }

        OfficialNoticeBean model = (OfficialNoticeBean) itemList.get(i);
        if (model != null) {
            holder.name.setText(model.getTitle());
            // is_read of 1 hides the flag and any other value shows it; both branches run so
            // recycled rows are reset.
            if (model.getIs_read() == 1) {
                holder.isRead.setVisibility(View.GONE);
            } else {
                holder.isRead.setVisibility(View.VISIBLE);
            }
            // post_time must be non-null for toString(); it goes through dateToTimestamp then
            // getDateTime.
            holder.time.setText(DateUtil.getDateTime(StringUtil.dateToTimestamp(model.getPost_time().toString())));
            holder.content.setText(model.getContent());
        }
        return view;
    }

    /**
     * Changes the bean in place rather than replacing it, so any other holder of that bean object
     * sees is_read set to 1 too. position indexes itemList directly, with no offset.
     */
    public void updateStatus(int position) {
        OfficialNoticeBean model = (OfficialNoticeBean) itemList.get(position);
        model.setIs_read(1);
        notifyDataSetChanged();
    }
}
