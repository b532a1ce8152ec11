package com.ixsalin.genzong.im.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 系统信息
 */
public class SysInfoUtil {

    /**
     * Whether the app's task is being resumed: it holds other screens besides the one asking.
     */
    public static boolean stackResumed(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            if (task.getTaskInfo().numActivities > 1) {
                return true;
            }
        }
        return false;
    }
}
