// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), written from the app's callers.
// No notifications are shown, so the notification settings are accepted and ignored.
package com.netease.nimlib.sdk;

public class NIMClient {

    /**
     * Every service (AuthService, AuthServiceObserver, MixPushService, MsgService,
     * MsgServiceObserve, TeamService) is the one in-memory StandInService.
     */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(StandInService.INSTANCE);
    }

    public static StatusCode getStatus() {
        return StandInService.INSTANCE.getStatus();
    }

    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
