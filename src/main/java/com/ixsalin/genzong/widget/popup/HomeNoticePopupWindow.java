package com.ixsalin.genzong.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsalin.genzong.R;

/**
 * Full-screen home notice over a dimmed background: either a picture with a close icon or a
 * title and text with a "关闭" line (the caller chooses which part shows). Both close views go to
 * the caller's listener.
 */
public class HomeNoticePopupWindow extends PopupWindow {
    public ImageView homeNoticeImg, homeCloseImg;
    public LinearLayout homeNoticeLl;
    public TextView homeNoticeTittleText, homeNoticeMessageText;

    public HomeNoticePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_home_notice, null);
        homeNoticeImg = (ImageView) view.findViewById(R.id.home_notice_img);
        homeCloseImg = (ImageView) view.findViewById(R.id.home_notice_close_img);
        homeNoticeLl = (LinearLayout) view.findViewById(R.id.home_notice_ll);
        homeNoticeTittleText = (TextView) view.findViewById(R.id.home_notice_tittle_text);
        homeNoticeMessageText = (TextView) view.findViewById(R.id.home_notice_message_text);

        homeCloseImg.setOnClickListener(itemsOnClick);
        view.findViewById(R.id.home_notice_close_text).setOnClickListener(itemsOnClick);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopupAnimation);
    }
}
