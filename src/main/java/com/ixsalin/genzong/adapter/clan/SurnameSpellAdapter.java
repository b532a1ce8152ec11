/*
 * Renders one row per initial-letter group: the letter, an "all" button on the first row only, and
 * a single-choice flow of surname tags for that group. Each tag tap passes the tapped surname to
 * OnSpellChangeListener, and a tap on "all" passes an empty string. The listener must be
 * registered through setSpellOnChangeListener before any tap, because both click handlers call it
 * directly. Each bind builds a fresh TagSerchAdapter for the row's tag layout. That adapter is
 * also stored in the serchAdapter field, which the next bound row replaces.
 */
package com.ixsalin.genzong.adapter.clan;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.SpellListBean;
import com.ixsalin.genzong.bean.clan.SurnameBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.taglayout.FlowTagLayout;
import com.ixsalin.genzong.widget.taglayout.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签 Adapter
 */
public class SurnameSpellAdapter<T> extends CommonBaseAdapter<T> {
    private Context mContext;
    private TagSerchAdapter<String> serchAdapter;
    /**
     * When false, the "all" button stays hidden even on row 0. The two-argument constructor leaves
     * it true.
     */
    private Boolean  flag=true;
    private OnSpellChangeListener mOnSpellChangeListener;

    public SurnameSpellAdapter(Activity context, List<T> itemList) {
        super(context, itemList);
        this.mContext=context;
    }

    public SurnameSpellAdapter(Activity context, List<T> itemList,Boolean flag) {
        super(context, itemList);
        this.flag=flag;
        this.mContext=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_surname_spell, null);
            holder = new Holder();
            holder.initial = (TextView) convertView.findViewById(R.id.initial_text);
            holder.all = (TextView) convertView.findViewById(R.id.all_text);
            holder.allDiv = (View) convertView.findViewById(R.id.all_div);
            holder.spellFlowTagLayout = (FlowTagLayout) convertView.findViewById(R.id.surname_spell_flow_tag_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Elements are cast to SpellListBean, so the list must hold only that type whatever T is
        // declared as.
        if (itemList.size() != 0) {
            SpellListBean model = (SpellListBean) itemList.get(position);
            holder.initial.setText(model.getSpell());
            // The else branch must hide the button again, because a view first bound at position 0
            // can be recycled for a later row.
            if(position==0&&flag){
                holder.all.setVisibility(View.VISIBLE);
                holder.allDiv.setVisibility(View.VISIBLE);
                holder.all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnSpellChangeListener.OnClick("");

                    }
                });
            }else{
                holder.all.setVisibility(View.GONE);
                holder.allDiv.setVisibility(View.GONE);
            }
            // A new tag adapter per bind keeps a recycled row from showing the previous group's
            // surnames.
            serchAdapter = new TagSerchAdapter<>(mContext);
            // single-choice tag mode
            holder.spellFlowTagLayout.setTagCheckedMode(1);
            holder.spellFlowTagLayout.setAdapter(serchAdapter);
            holder.spellFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    if (selectedList != null && selectedList.size() > 0) {
                        // In single-choice mode the list normally holds one index. The item is
                        // turned to text with +"", so a null item would be sent as "null".
                        for (int i : selectedList) {
                            Logs.w("surname = "+parent.getAdapter().getItem(i));
                            mOnSpellChangeListener.OnClick(parent.getAdapter().getItem(i)+"");
                        }
                    } else {
                        Logs.w("no have data");
                    }
                }
            });
            // The tag adapter is first emptied with the still-empty list. The names are added with
            // onlyAddAll once they have all been collected.
            List<String> dataSource = new ArrayList<>();
            serchAdapter.clearAndAddAll(dataSource);
            for (SurnameBean mode : ((SpellListBean) itemList.get(position)).getSurnameBeanList()) {
                dataSource.add(mode.getName());
            }
            serchAdapter.onlyAddAll(dataSource);
        } else {
            Logs.w("Family List size 0");
        }
        return convertView;
    }

    class Holder {
        private TextView initial;
        private TextView all;
        private View allDiv;
        private FlowTagLayout spellFlowTagLayout;
    }

    public void setSpellOnChangeListener(OnSpellChangeListener onSpellChangeListener) {
        this.mOnSpellChangeListener = onSpellChangeListener;
    }

    public interface OnSpellChangeListener {
        void OnClick(String s);

    }
}
