/*
 * Inflates the action sheet for a person and wires five of its views to the caller's listener. The
 * "取消" view dismisses the sheet itself. The item TextViews and the three row layouts are public
 * fields, so callers can relabel or hide them before showing the sheet.
 */
package com.ixsalin.genzong.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsalin.genzong.R;

/**
 * Bottom sheet of actions on a person: member line, add to contacts, send a message, call, SMS.
 * Callers relabel or hide the items; taps on them go to the caller's listener, "取消" closes.
 */
public class UserPopupWindow extends PopupWindow {
    public TextView menberText, phoneText, messageText;
    public LinearLayout addUserLl, imAddLl, phoneLl;

    public UserPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_user, null);
        menberText = (TextView) view.findViewById(R.id.popup_member_text);
        phoneText = (TextView) view.findViewById(R.id.popup_phone_text);
        messageText = (TextView) view.findViewById(R.id.popup_mesage_text);
        addUserLl = (LinearLayout) view.findViewById(R.id.popup_add_user_ll);
        imAddLl = (LinearLayout) view.findViewById(R.id.popup_im_add_ll);
        phoneLl = (LinearLayout) view.findViewById(R.id.popup_phone_ll);

        // The member, phone and message items, plus the add-user and send-message texts, all share
        // one listener, so it must tell the taps apart by the clicked view.
        menberText.setOnClickListener(itemsOnClick);
        phoneText.setOnClickListener(itemsOnClick);
        messageText.setOnClickListener(itemsOnClick);
        view.findViewById(R.id.popup_add_user_text).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.popup_send_message_text).setOnClickListener(itemsOnClick);
        // Cancel never reaches the caller's listener; it only dismisses the window.
        view.findViewById(R.id.popup_user_cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background drawable lets PopupWindow handle touches outside the window. It is
        // fully transparent, so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopupAnimation);
    }
}
