package com.ixsalin.genzong.adapter.clan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsalin.genzong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签 Adapter for FlowTagLayout: one text cell per item. The adapter keeps its own list, so the
 * caller may keep changing the list it passed in.
 */
public class TagSerchAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mDataList = new ArrayList<>();

    public TagSerchAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
        }
        TextView tagText = (TextView) convertView.findViewById(R.id.tag_text);
        tagText.setText(getText(mDataList.get(position)));
        return convertView;
    }

    /**
     * The text a tag shows for its item.
     */
    protected String getText(T item) {
        return String.valueOf(item);
    }

    /**
     * Appends the items.
     */
    public void onlyAddAll(List<T> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Replaces the items.
     */
    public void clearAndAddAll(List<T> datas) {
        mDataList.clear();
        onlyAddAll(datas);
    }
}
