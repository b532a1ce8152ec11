/*
 * Shows one row per spec group: the group's title and a FlowTagLayout of its options, taken from
 * ShoppingDetailBean.SpecsBean items. A row rebuilds its tag layout only when the spec bound to it
 * changes, which is detected through the tag stored on the FlowTagLayout. Binding the same spec
 * again therefore keeps the existing tag adapter and its selection. Tag selections are forwarded
 * with the row position to the listener set through setOnSelectListener.
 */
package com.ixsalin.genzong.adapter.shopping;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.shopping.ShoppingDetailBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.taglayout.FlowTagLayout;
import com.ixsalin.genzong.widget.taglayout.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SelectStandardAdapter<T> extends CommonBaseAdapter<T> {

    public SelectStandardAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    /**
     * Receives the tag layout, the indices selected in it and the position of the spec group's
     * row.
     */
    public interface OnSelectListener {
        void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int pos);
    }

    private OnSelectListener listener;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Holder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_select_standard, null);
            holder = new Holder();

            holder.name = view.findViewById(R.id.name_text);
            holder.flowTagLayout = view.findViewById(R.id.flow_tag_layout);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // On an empty list nothing is bound, and the inflated row is returned as it is.
        if (itemList.size() != 0) {
            ShoppingDetailBean.SpecsBean model = (ShoppingDetailBean.SpecsBean) itemList.get(position);

            holder.name.setText(model.getTitle());
            // The element is compared with equals against the spec bean that setTag stored below,
            // and the tags are rebuilt only on a mismatch.
            if (itemList.get(position) != null && !itemList.get(position).equals(holder.flowTagLayout.getTag())) {
                TagAdapter<ShoppingDetailBean.SpecsBean.SpeclistBean> tagAdapter = new TagAdapter<>(context);
                List<ShoppingDetailBean.SpecsBean.SpeclistBean> dataSource = new ArrayList<>();

                // single-choice tag mode
                holder.flowTagLayout.setTagCheckedMode(1);
                holder.flowTagLayout.setAdapter(tagAdapter);
                // The selection handler keeps the position captured when the layout was built. It
                // calls listener without a check, so setOnSelectListener must come before any tag
                // is tapped.
                holder.flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
                    @Override
                    public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                        listener.onItemSelect(parent, selectedList, position);
                    }
                });
                Logs.e("getcount-----------"+tagAdapter.getCount());
                // The tag adapter is first cleared with the still-empty list, then filled with the
                // group's options copied in order from getSpeclist.
                tagAdapter.clearAndAddAll(dataSource);
                for (int i = 0; i < model.getSpeclist().size(); i++) {
                    dataSource.add(model.getSpeclist().get(i));
                }
                tagAdapter.onlyAddAll(dataSource);

                // Storing the bean records which spec this layout now shows, so the check above
                // skips the rebuild on the next bind of the same spec.
                holder.flowTagLayout.setTag(itemList.get(position));
            }
        }

        return view;
    }

    private void initSizeData() {
    }


    /**
     * Caches the row's views and is kept in the row's tag.
     */
    class Holder {
        private TextView name;
        private FlowTagLayout flowTagLayout;
    }

    public void setOnSelectListener(OnSelectListener l) {
        listener = l;
    }
}
