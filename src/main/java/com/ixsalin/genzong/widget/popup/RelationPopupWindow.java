package com.ixsalin.genzong.widget.popup;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsalin.genzong.R;

/**
 * Bottom sheet for the relation of a new family-tree person (父亲 / 儿子 / 女儿). The selected
 * item is drawn in the main colour; all taps, "取消" included, go to the caller's listener.
 */
public class RelationPopupWindow extends PopupWindow {
    public TextView popupFatherText, popupSonText, popupDaughterText;

    public RelationPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_relation, null);
        popupFatherText = (TextView) view.findViewById(R.id.popup_father_text);
        popupSonText = (TextView) view.findViewById(R.id.popup_son_text);
        popupDaughterText = (TextView) view.findViewById(R.id.popup_daughter_text);

        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{context.getResources().getColor(R.color.main), context.getResources().getColor(R.color.title_bg)});
        for (TextView item : new TextView[]{popupFatherText, popupSonText, popupDaughterText}) {
            item.setTextColor(colors);
            item.setOnClickListener(itemsOnClick);
        }
        view.findViewById(R.id.popup_cancel_text).setOnClickListener(itemsOnClick);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopupAnimation);
    }

    public void clearState() {
        popupFatherText.setSelected(false);
        popupSonText.setSelected(false);
        popupDaughterText.setSelected(false);
    }

    /**
     * The "Relation" extra of the add screen: 0 (the only value callers pass) offers all three
     * relations; any other value hides 父亲, for a person who already has one.
     */
    public void isShowIng(int relation) {
        popupFatherText.setVisibility(relation == 0 ? View.VISIBLE : View.GONE);
    }
}
