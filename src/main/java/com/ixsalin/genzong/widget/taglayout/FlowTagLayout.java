/*
 * An adapter-driven container that wraps its tags into rows. setAdapter registers a
 * DataSetObserver, so each data change rebuilds every child through reloadData. reloadData also
 * applies the initial selection and attaches the click handlers. Taps go to onTagClick, which
 * toggles selection according to the checked mode and reports the indices of the selected
 * children. onMeasure and onLayout walk the visible children with the same wrap rule, so the
 * measured rows match the laid-out rows. Children need MarginLayoutParams, which the
 * generateLayoutParams overrides supply.
 */
package com.ixsalin.genzong.widget.taglayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the views of its adapter out in rows, wrapping to a new row when one is full. Tags can be
 * selected (view.setSelected) by tapping: one at a time in single mode, any number in multi mode.
 */
public class FlowTagLayout extends ViewGroup {
    /**
     * NONE ignores taps, SINGLE keeps at most one tag selected, and MULTI toggles each tag on its
     * own.
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    private int tagCheckedMode = FLOW_TAG_CHECKED_NONE;
    private OnTagSelectListener onTagSelectListener;
    /**
     * Each data change recreates the views, so a selection made by tapping survives only if the
     * adapter reports it through OnInitSelectedPosition.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must be non-null, because registerDataSetObserver is called on it directly.
        adapter.registerDataSetObserver(observer);
        reloadData();
    }

    public void setTagCheckedMode(int tagCheckedMode) {
        this.tagCheckedMode = tagCheckedMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    /**
     * One view per adapter item; an adapter that implements {@link OnInitSelectedPosition}
     * chooses which start selected.
     */
    private void reloadData() {
        // All children are removed and recreated with null as convertView, so no old view is
        // reused.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View child = adapter.getView(i, null, this);
            if (adapter instanceof OnInitSelectedPosition) {
                child.setSelected(((OnInitSelectedPosition) adapter).isSelectedPosition(i));
            }
            // child is final so the listener can capture it; the click therefore acts on the tag
            // that was built for this position.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(child);
                }
            });
            addView(child);
        }
    }

    private void onTagClick(View tag) {
        if (tagCheckedMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        // The target state is taken before the others are cleared. In single mode, tapping the
        // selected tag therefore leaves none selected, while tapping another tag moves the
        // selection to it.
        boolean select = !tag.isSelected();
        if (tagCheckedMode == FLOW_TAG_CHECKED_SINGLE) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        }
        tag.setSelected(select);
        if (onTagSelectListener != null) {
            // The positions are child indices, which match adapter positions because reloadData
            // adds one child per item in order. The list is in ascending order.
            List<Integer> selectedList = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selectedList.add(i);
                }
            }
            onTagSelectListener.onItemSelect(this, selectedList);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width the limit is Integer.MAX_VALUE, so nothing ever wraps and all
        // tags sit on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChildWithMargins subtracts this layout's padding and the child's margins from
            // the parent spec, and nothing is marked as used.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts only when the current row already holds a tag, so a tag wider than
            // maxWidth gets a row of its own instead of leaving an empty one. For example, with
            // maxWidth 300 and widths 120, 120, 120, the third gives 360 > 300, so row one is 240
            // wide and the third tag opens row two.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is added here. With no visible
        // children both values stay 0 and only the padding remains.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;

        // resolveSize returns the given size for EXACTLY and caps the content size at the limit
        // for AT_MOST.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is this view's width, so maxRight is the right edge inside the padding, in the
        // view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same wrap test as in onMeasure: a row breaks only once x has moved past
            // the left padding.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The child sits inside its slot, offset by its margins; the slot's width, used to
            // advance x, includes both margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any other params type is converted by generateLayoutParams(LayoutParams), so the casts
        // in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }

    /**
     * For tag adapters: which positions start selected.
     */
    public interface OnInitSelectedPosition {
        boolean isSelectedPosition(int position);
    }
}
