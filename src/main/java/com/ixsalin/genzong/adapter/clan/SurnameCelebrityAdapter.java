/*
 * Binds SurnameCelebrityBean items to rows with a round head image, a name taken from the title, a
 * date and a job line. Each field is checked against the empty string first, and an empty field
 * sets blank text or passes null as the image path. Items are cast to SurnameCelebrityBean, so the
 * list must hold that type.
 */
package com.ixsalin.genzong.adapter.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.SurnameCelebrityBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;

import java.util.List;

public class SurnameCelebrityAdapter<T> extends CommonBaseAdapter<T> {

    class Holder {
        private ImageView head;
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView check;
    }

    public SurnameCelebrityAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SurnameCelebrityAdapter.Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_surname_celebrity, null);
            holder = new SurnameCelebrityAdapter.Holder();
            holder.head = view.findViewById(R.id.head_circleImg);
            holder.name = view.findViewById(R.id.celebrity_name);
            holder.time = view.findViewById(R.id.celebrity_time);
            holder.content = view.findViewById(R.id.celebrity_content);
            holder.check = view.findViewById(R.id.celebrity_check);
            view.setTag(holder);
        } else {
            holder = (SurnameCelebrityAdapter.Holder) view.getTag();
        }

        // An empty itemList binds nothing and only logs a warning.
        if (itemList.size() != 0) {
            SurnameCelebrityBean model = (SurnameCelebrityBean) itemList.get(i);
            // Empty fields are cleared, so a recycled row does not keep the previous
            // row's text or head image there. Each field must be non-null, because equals() is
            // called on it.
            if (!model.getTitle().equals("")) {
                holder.name.setText(model.getTitle());
            } else {
                holder.name.setText("");
            }
            if (!model.getImg_url().equals("")) {
                // Only non-empty paths get the AppNetConfig.BASE_URL prefix, so an empty path is
                // never turned into the bare base address.
                ImageUtil.displayHead(holder.head, AppNetConfig.BASE_URL + model.getImg_url(), true);
            } else {
                ImageUtil.displayHead(holder.head, null, true);
            }
            // surname_date and surname_job are shown as stored, with no date formatting.
            if (!model.getSurname_date().equals("")) {
                holder.time.setText(model.getSurname_date());
            } else {
                holder.time.setText("");
            }
            if (!model.getSurname_job().equals("")) {
                holder.content.setText(model.getSurname_job());
            } else {
                holder.content.setText("");
            }
        } else {
            Logs.w("Family List size 0");
        }
        return view;
    }


}
