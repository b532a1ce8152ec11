/*
 * Binds clan entries from the inherited itemList to rows showing a head image, name, description,
 * days since creation with member count, and a badge that is shown only for status 9. Items are
 * cast to ClanListBean, so the adapter must be built with a list of that type.
 */
package com.ixsalin.genzong.adapter.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanListBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;

import java.util.List;

public class ClanListAdapter<T> extends CommonBaseAdapter<T> {

    class Holder {
        private ImageView pic;
        private ImageView v;
        private TextView name;
        private TextView content;
        private TextView number;
    }

    public ClanListAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ClanListAdapter.Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_clan_list, null);
            holder = new ClanListAdapter.Holder();
            holder.pic = view.findViewById(R.id.clan_pic_img);
            holder.v = view.findViewById(R.id.clan_pic_v_img);
            holder.name = view.findViewById(R.id.clan_name_text);
            holder.content = view.findViewById(R.id.clan_content_text);
            holder.number = view.findViewById(R.id.clan_day_number_text);
            view.setTag(holder);
        } else {
            holder = (ClanListAdapter.Holder) view.getTag();
        }

        // With an empty itemList nothing is bound and a warning is logged.
        if (itemList.size() != 0) {
            ClanListBean model = (ClanListBean) itemList.get(i);
            ImageUtil.displayHead(holder.pic, AppNetConfig.BASE_URL + model.getHead_img(), true);
            // Family name and description must be non-null, since isEmpty() is called on them.
            holder.name.setText(!model.getFamily_name().isEmpty() ? model.getFamily_name() : "");
            holder.content.setText(!model.getDescript().isEmpty() ? model.getDescript() : "");
            // add_time is turned into a timestamp string by StringUtil.dateToTimestamp and parsed
            // with Long.parseLong, which throws NumberFormatException on text that is not a whole
            // number; the days are measured against the current time.
            int day = DateUtil.getDistanceDays(System.currentTimeMillis(), Long.parseLong(StringUtil.dateToTimestamp(model.getAdd_time())));
            holder.number.setText("已创建" + day + "天 | 成员" + model.getMember_count() + "名");
            // Both branches set visibility so a recycled row does not keep the previous row's
            // badge.
            if (model.getStatus() == 9) {
                holder.v.setVisibility(View.VISIBLE);
            } else {
                holder.v.setVisibility(View.GONE);
            }
        } else {
            Logs.w("Family List size 0");
        }
        return view;
    }


}
