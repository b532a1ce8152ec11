/*
 * Shows String items in rows with one text view, giving the last item a larger text size and four
 * fixed positions their own background drawables. Items are cast to String, so the list must hold
 * strings.
 */
package com.ixsalin.genzong.adapter.clan;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.Logs;

import java.util.List;

public class SurnameSerchdapter<T> extends CommonBaseAdapter<T> {

    class Holder {
        private TextView name;
        /**
         * Text size in pixels as inflated, kept so a reused view can be put back after it was
         * enlarged.
         */
        private float defaultTextSize;
    }

    public SurnameSerchdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SurnameSerchdapter.Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_surname_serch, null);
            holder = new SurnameSerchdapter.Holder();
            holder.name = view.findViewById(R.id.surname_serch_text);
            // Read before any setTextSize call on this view, so it holds the layout's size rather
            // than an enlarged one.
            holder.defaultTextSize = holder.name.getTextSize();
            view.setTag(holder);
        } else {
            holder = (SurnameSerchdapter.Holder) view.getTag();
        }

        if (itemList.size() != 0) {
            String model = (String) itemList.get(i);
            holder.name.setText(model);
            // Only the last item gets text size 20. Other positions get back the size the view
            // was inflated with.
            if (itemList.size() == i + 1) {
                holder.name.setTextSize(20);
            } else {
                // getTextSize reports pixels, so the size is restored with COMPLEX_UNIT_PX;
                // setTextSize(20) above uses the default unit, scaled pixels.
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
            }
            // Only positions 0, 4, 10 and 14 get a background here; with 15 items these are the
            // first, fifth, eleventh and last, and item 14 also gets the larger text.
            switch (i) {
                case 0:
                    holder.name.setBackgroundResource(R.drawable.up_left_bg);
                    break;
                case 4:
                    holder.name.setBackgroundResource(R.drawable.up_right_bg);
                    break;
                case 10:
                    holder.name.setBackgroundResource(R.drawable.bottom_left_bg);
                    break;
                case 14:
                    holder.name.setBackgroundResource(R.drawable.bottom_right_bg);
                    break;
            }
        } else {
            Logs.w("Family List size 0");
        }
        return view;
    }

}
