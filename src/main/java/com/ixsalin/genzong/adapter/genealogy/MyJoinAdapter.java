/*
 * Shows each row of a list as one line of text holding the tree name of a MyJoinBean. Rows are
 * reused through a Holder kept in the view's tag, and the inherited itemList and inflater supply
 * the data and the layout.
 */
package com.ixsalin.genzong.adapter.genealogy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.genealogy.MyJoinBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;

import java.util.List;

public class MyJoinAdapter<T> extends CommonBaseAdapter<T> {

    public MyJoinAdapter(Activity context, List<T> itemList) {
        super(context, itemList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row already carries its Holder as a tag, so findViewById runs only once, when
        // a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_join_genealogy, null);
            holder = new Holder();
            holder.myJoinGenealogyText = (TextView) convertView.findViewById(R.id.my_join_genealogy_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Each item is cast to MyJoinBean, so the list must hold only that type or a
        // ClassCastException is thrown here.
        if (itemList.size() != 0) {
            MyJoinBean myJoinBean = (MyJoinBean) itemList.get(position);

            holder.myJoinGenealogyText.setText(myJoinBean.getTree_name());

        }
        return convertView;
    }

    class Holder {
        private TextView myJoinGenealogyText;
    }
}
