package com.ixsalin.genzong.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsalin.genzong.common.Constants;
import com.ixsalin.genzong.common.MyApplication;

/**
 * The stored login state: IM account and token, user name, surname, JPush alias state and the
 * first-start flag.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_XING = "user_xing";
    private static final String KEY_USER_JPUSH = "user_jpush";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    /**
     * null removes the name.
     */
    public static void saveUserName(String userName) {
        saveString(KEY_USER_NAME, userName);
    }

    public static String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public static void saveUserXing(String xing) {
        saveString(KEY_USER_XING, xing);
    }

    /**
     * "LOGIN" once the JPush alias is set, "exit" after logout.
     */
    public static void saveUserJpush(String state) {
        saveString(KEY_USER_JPUSH, state);
    }

    public static String getUserJpush() {
        return getString(KEY_USER_JPUSH);
    }

    /**
     * Kept where the guide, surname and login screens also write it: Constants.IS_FIRST in "isFirstStart".
     */
    public static void saveIsFrist(boolean isFrist) {
        firstStart().edit().putBoolean(Constants.IS_FIRST, isFrist).commit();
    }

    /**
     * false until the leading pages or a login have been passed once.
     */
    public static boolean getIsFrist() {
        return firstStart().getBoolean(Constants.IS_FIRST, false);
    }

    private static SharedPreferences firstStart() {
        return MyApplication.applicationContext.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE);
    }

    private static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    private static SharedPreferences getSharedPreferences() {
        return MyApplication.applicationContext.getSharedPreferences("genzong_preferences", Context.MODE_PRIVATE);
    }
}
