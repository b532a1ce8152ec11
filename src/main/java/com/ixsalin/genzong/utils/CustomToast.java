package com.ixsalin.genzong.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a new one replaces the one still showing instead of queuing behind it.
 */
public class CustomToast {

    private static Toast toast;

    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
