/*
 * The delete-person layout is inflated into a full-width popup sized to its content. The two
 * delete items are wired to the caller's listener and the cancel item to dismiss.
 */
package com.ixsalin.genzong.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixsalin.genzong.R;

/**
 * Bottom sheet for deleting a person from the family tree: "删除人物" and "彻底删除" go to the
 * caller's listener, "取消" closes.
 */
public class DelPersonalPopupWindow extends PopupWindow {

    public DelPersonalPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_del_personal, null);
        // Both delete items share one listener, which must tell them apart by view id. These
        // clicks do not dismiss the popup here.
        view.findViewById(R.id.popup_del_personal_message).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.popup_thorough_del_personal_message).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.popup_del_cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so the back key closes it.
        setFocusable(true);
        // A transparent background drawable is set, so the inflated layout's own look shows
        // through.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopupAnimation);
    }
}
