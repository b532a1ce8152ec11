// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), written from the app's callers.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
}
