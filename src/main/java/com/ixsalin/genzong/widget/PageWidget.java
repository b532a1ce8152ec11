package com.ixsalin.genzong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Photo book: shows one page of its adapter at a time. A swipe left or a tap on the right half
 * turns to the next page, a swipe right or a tap on the left half to the previous one.
 */
public class PageWidget extends FrameLayout {
    private Adapter adapter;
    private int currentPage = -1;
    private float downX;
    private OnPageTurnListener listener;

    public PageWidget(Context context) {
        super(context);
    }

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows page {@code page} (0-based) of the adapter and reports it to the listener; with an
     * empty adapter nothing is shown and the position reported is -1.
     */
    public void setAdapter(Adapter adapter, int page) {
        this.adapter = adapter;
        int count = adapter.getCount();
        showPage(count == 0 ? -1 : Math.max(0, Math.min(page, count - 1)));
    }

    public void setOnPageTurnListener(OnPageTurnListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                boolean next;
                if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    next = dx < 0;
                } else {
                    next = event.getX() > getWidth() / 2f;
                }
                turn(next ? 1 : -1);
                return true;
        }
        return true;
    }

    private void turn(int step) {
        if (adapter == null) {
            return;
        }
        int page = currentPage + step;
        if (page >= 0 && page < adapter.getCount()) {
            showPage(page);
        }
    }

    private void showPage(int page) {
        currentPage = page;
        removeAllViews();
        if (page >= 0) {
            addView(adapter.getView(page, null, this));
        }
        if (listener != null) {
            listener.onTurn(adapter.getCount(), page);
        }
    }

    public interface OnPageTurnListener {
        /**
         * @param total    pages in the adapter
         * @param position page now shown, 0-based
         */
        void onTurn(int total, int position);
    }
}
