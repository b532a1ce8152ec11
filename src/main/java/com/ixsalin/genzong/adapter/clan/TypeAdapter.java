/*
 * Shows each list element, cast to TypeBean, as a single text row holding its c_name value.
 * Recycled rows are rebound through a Holder kept in the view's tag.
 */
package com.ixsalin.genzong.adapter.clan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.TypeBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;

import java.util.List;

/**
 *   类型 Adapter
 */
public class TypeAdapter<T> extends CommonBaseAdapter<T> {

    public TypeAdapter(Activity context, List<T> itemList) {
        super(context, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Holder holder;
        // The Holder is created only when a new view is inflated. Recycled views return it from
        // getTag, which skips repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_clan_type, null);
            holder = new Holder();
            holder.typeText = (TextView) convertView.findViewById(R.id.type_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The cast means every element must be a TypeBean.
        TypeBean model = (TypeBean) itemList.get(position);
        holder.typeText.setText(model.getC_name());
        return convertView;
    }

    class Holder {
        private TextView typeText;

    }
}
