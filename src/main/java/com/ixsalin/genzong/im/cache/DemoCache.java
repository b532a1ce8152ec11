package com.ixsalin.genzong.im.cache;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The IM account of the logged-in user, kept in memory.
 */
public class DemoCache {
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /**
     * The default status-bar notification config: no do-not-disturb period.
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        return new StatusBarNotificationConfig();
    }
}
