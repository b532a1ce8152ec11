/*
 * A tab is a centred TextView with vertical padding. Its text colour comes from a state list, so
 * GenealogyBar changes the colour only through setSelected.
 */
package com.ixsalin.genzong.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ixsalin.genzong.R;

/**
 * One text tab of {@link GenealogyBar}; the selected tab is drawn in the main colour.
 */
public class GenealogyBarTab extends TextView {

    public GenealogyBarTab(Context context, String title) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_column));
        // The first matching state set wins. Selected tabs get the main colour, and the empty set
        // matches every other state, which get the gray colour.
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{getResources().getColor(R.color.main), getResources().getColor(R.color.gray_text)}));
        setText(title);
    }
}
