/*
 * Base list adapter holding the activity, an inflater built from it and the list of rows. Count,
 * item and id all read that list, and an item's id is simply its position.
 */
package com.ixsalin.genzong.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: subclasses only write getView.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    protected Activity context;
    protected List<T> itemList;
    protected LayoutInflater inflater;

    public CommonBaseAdapter(Activity context, List<T> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getItem never see null; a non-null
        // list is kept as is, not copied, so the caller and the adapter share it.
        this.itemList = list == null ? new ArrayList<T>() : list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> list) {
        itemList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        if (list != null) {
            // Appends into the shared list, so the caller's list grows too.
            itemList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void notifyItems(List<T> list) {
        setItems(list);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
