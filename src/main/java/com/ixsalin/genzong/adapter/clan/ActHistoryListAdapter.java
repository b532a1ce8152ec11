package com.ixsalin.genzong.adapter.clan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;

import java.util.List;

/**
 * 历史活动 Adapter: the rows of ActListAdapter plus a "复制" button that reports the row's list
 * index through OnViewChangeListener.
 */
public class ActHistoryListAdapter<T> extends ActListAdapter<T> {
    private OnViewChangeListener mOnViewChangeListener;

    public ActHistoryListAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView copyText = (TextView) view.findViewById(R.id.act_copy_text);
        copyText.setVisibility(View.VISIBLE);
        // Replaced on each bind so a recycled row reports its current position.
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewChangeListener != null) {
                    mOnViewChangeListener.OnClick(position);
                }
            }
        });
        return view;
    }

    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {
        this.mOnViewChangeListener = onViewChangeListener;
    }

    /**
     * position is the index in the adapter's list (no pull-to-refresh header offset).
     */
    public interface OnViewChangeListener {
        void OnClick(int position);
    }
}
