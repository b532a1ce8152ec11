package com.ixsalin.genzong.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ixsalin.genzong.R;

/**
 * Countdown on the "get SMS code" text: it shows the seconds left ("59s") and cannot be tapped
 * until the time is up, then reads "重新获取" and can be tapped again.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView textView;
    private Context context;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
        textView.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setText(context.getString(R.string.widget_code_seconds, (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        textView.setText(R.string.widget_code_retry);
        textView.setEnabled(true);
    }
}
