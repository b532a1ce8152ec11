/*
 * Keeps the IM message settings in their own SharedPreferences file, apart from the one
 * Preferences uses. It holds an on/off switch that defaults to on, and the do-not-disturb toggle
 * with its begin and end times, from which a StatusBarNotificationConfig is rebuilt on read.
 */
package com.ixsalin.genzong.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsalin.genzong.common.MyApplication;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The stored IM message settings: the notification switch and the status-bar config.
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_DOWN_TIME_TOGGLE = "down_time_toggle";
    private static final String KEY_DOWN_TIME_BEGIN = "down_time_begin";
    private static final String KEY_DOWN_TIME_END = "down_time_end";

    /**
     * Notifications are on until switched off.
     */
    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggle(boolean on) {
        getSharedPreferences().edit().putBoolean(KEY_NOTIFICATION_TOGGLE, on).commit();
    }

    /**
     * null until a config has been stored.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences sp = getSharedPreferences();
        // The toggle key is written together with the two times, so its presence marks a stored
        // config; before the first setStatusConfig this returns null rather than a default.
        if (!sp.contains(KEY_DOWN_TIME_TOGGLE)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.downTimeToggle = sp.getBoolean(KEY_DOWN_TIME_TOGGLE, false);
        // A null time passed to setStatusConfig removes its key, so it reads back as null here.
        config.downTimeBegin = sp.getString(KEY_DOWN_TIME_BEGIN, null);
        config.downTimeEnd = sp.getString(KEY_DOWN_TIME_END, null);
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        getSharedPreferences().edit()
                .putBoolean(KEY_DOWN_TIME_TOGGLE, config.downTimeToggle)
                .putString(KEY_DOWN_TIME_BEGIN, config.downTimeBegin)
                .putString(KEY_DOWN_TIME_END, config.downTimeEnd)
                .commit();
    }

    private static SharedPreferences getSharedPreferences() {
        // Needs MyApplication.onCreate to have set applicationContext first.
        return MyApplication.applicationContext.getSharedPreferences("genzong_user_preferences", Context.MODE_PRIVATE);
    }
}
