/*
 * Draws a column of 27 index labels, A–Z then "#", each in an equal slice of the view's height.
 * The touched label is drawn in the main colour. onTouchEvent maps the finger's y position to a
 * slice. Each time the finger enters a new valid slice, the listener gets that label and the
 * overlay TextView shows it. On up or cancel, the highlight is cleared and the overlay is hidden.
 * setTextView and setOnTouchingLetterChangedListener must both be called before the first touch,
 * because onTouchEvent uses both directly.
 */
package com.ixsalin.genzong.widget.spellbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixsalin.genzong.R;

/**
 * Vertical A–Z (and "#") index. Touching or sliding over a letter reports it to the listener
 * and shows it in the overlay TextView, which is hidden again when the finger lifts.
 */
public class spellSideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no label is highlighted.
     */
    private int choose = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public spellSideBar(Context context) {
        this(context, null);
    }

    public spellSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.main : R.color.text_bg));
            // The baseline is the slice centre minus half of (descent + ascent), which centres the
            // glyph vertically. For example, a height of 540 gives 20px slices, so label i is
            // centred at 20i + 10.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slice index from y. For example, with height 540, y = 130 gives 130 / 540 × 27 = 6.5,
        // truncated to 6, which is "G". Results outside 0..26 are possible when the finger leaves
        // the view; they are skipped below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                textView.setVisibility(View.INVISIBLE);
                break;
            default:
                // A repeat of the current slice is skipped, so the listener fires once per change,
                // not once per move event.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    listener.onTouchingLetterChanged(LETTERS[index]);
                    textView.setText(LETTERS[index]);
                    textView.setVisibility(View.VISIBLE);
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events keep arriving here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
