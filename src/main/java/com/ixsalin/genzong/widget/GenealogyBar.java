/*
 * Tabs are appended one by one. Each tab remembers its own index and, when tapped, compares it
 * with the shared currentPosition. A tap on another tab moves the selected state, then calls
 * onTabSelected and onTabUnselected in that order. A tap on the current tab calls only
 * onTabReselected.
 */
package com.ixsalin.genzong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsalin.genzong.R;

/**
 * Row of {@link GenealogyBarTab}s sharing the width. The first tab added starts selected; a tap
 * selects another tab and tells the listener.
 */
public class GenealogyBar extends LinearLayout {
    /**
     * Index of the selected child. It starts at 0, so the first tab added starts selected.
     */
    private int currentPosition = 0;
    private OnTabSelectedListener listener;

    public GenealogyBar(Context context) {
        this(context, null);
    }

    public GenealogyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    public GenealogyBar addItem(final GenealogyBarTab tab) {
        // The child count before the add is this tab's index, and it is captured for the click
        // listener.
        final int position = getChildCount();
        tab.setSelected(position == currentPosition);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentPosition) {
                    listener.onTabReselected(position);
                    return;
                }
                // Selection state changes before the listener is called, so callbacks see the new
                // tab already selected.
                int prePosition = currentPosition;
                currentPosition = position;
                getChildAt(prePosition).setSelected(false);
                tab.setSelected(true);
                listener.onTabSelected(position, prePosition);
                listener.onTabUnselected(prePosition);
            }
        });
        // Zero width with weight 1 gives every tab an equal share of the row.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
