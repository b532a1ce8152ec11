/*
 * Builds one tab per adapter page inside a horizontal LinearLayout, colors the current tab's title
 * and draws an underline that slides between tabs. setViewPager reads the pager's adapter to build
 * the tabs, so the pager needs its adapter first. The custom tab listener chooses each tab's
 * layout and whether the tabs share the width, so it must be set before setViewPager. After that
 * the owner forwards scroll and select events, which move currentPosition and the offset that
 * onDraw uses.
 */
package com.ixsalin.genzong.im.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;

/**
 * Row of tabs over a ViewPager, titled from the adapter's getPageTitle, with a line under the
 * current tab that follows the swipe. Tapping a tab shows its page. The strip does not listen to
 * the pager itself: the owner forwards onPageScrolled / onPageSelected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private OnCustomTabListener customTabListener;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private Paint indicatorPaint = new Paint();
    private int indicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width, which the weighted tab layout needs in
        // order to fill the row.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this the strip, being a ViewGroup, would skip onDraw and the underline would
        // never appear.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(getResources().getColor(R.color.main));
        // 2 dp in pixels, e.g. 6 px at a density of 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setOnCustomTabListener(OnCustomTabListener listener) {
        this.customTabListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        currentPosition = pager.getCurrentItem();
        // Each call rebuilds the tabs from scratch, so it can be called again after the page set
        // changes.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabStyles();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentPositionOffset = positionOffset;
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Keeps the tab about a third in from the left edge: with tab left 300, width 200,
            // offset 0.5 and strip width 900 it scrolls to 300 + 100 - 300 = 100.
            smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
        }
        invalidate();
    }

    public void onPageSelected(int position) {
        currentPosition = position;
        currentPositionOffset = 0f;
        // Title colors change only here and in setViewPager, not while a swipe is in progress.
        updateTabStyles();
        invalidate();
    }

    /**
     * The tab is the listener's layout for that position holding the title; with
     * screenAdaptation() the tabs share the width equally.
     */
    private void addTab(final int position, CharSequence title) {
        TextView titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_column));
        titleView.setText(title);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);

        View tab = titleView;
        if (customTabListener != null) {
            // The chosen layout's root must be a ViewGroup, since the title is added into it.
            tab = LayoutInflater.from(getContext()).inflate(customTabListener.getTabLayoutResId(position), tabsContainer, false);
            ((ViewGroup) tab).addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The tag lets updateTabStyles reach the title whether or not it was wrapped.
        tab.setTag(titleView);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Weight 1 with zero width splits the row evenly; otherwise each tab is as wide as its
        // content.
        LinearLayout.LayoutParams lp = customTabListener != null && customTabListener.screenAdaptation()
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView titleView = (TextView) tabsContainer.getChildAt(i).getTag();
            titleView.setTextColor(getResources().getColor(i == currentPosition ? R.color.main : R.color.title_bg));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && next != null) {
            // Moves both edges toward the next tab: a tab spanning 0..200 with the next at
            // 200..400 gives 50..250 at offset 0.25.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // Drawn along the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    public interface OnCustomTabListener {
        int getTabLayoutResId(int position);

        boolean screenAdaptation();
    }
}
