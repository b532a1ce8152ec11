// Stand-in for the NetEase UIKit (com.netease.nim.uikit), written from the app's callers.
package com.netease.nim.uikit.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that are not granted yet. The answer reaches the host's method
 * annotated with the request code, through onRequestPermissionsResult; when all are granted
 * already, the granted method is called at once.
 */
public class MPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            call(activity, requestCode, true);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        call(activity, requestCode, granted);
    }

    private static void call(Activity activity, int requestCode, boolean granted) {
        for (Method method : activity.getClass().getMethods()) {
            OnMPermissionGranted onGranted = method.getAnnotation(OnMPermissionGranted.class);
            OnMPermissionDenied onDenied = method.getAnnotation(OnMPermissionDenied.class);
            if ((granted && onGranted != null && onGranted.value() == requestCode)
                    || (!granted && onDenied != null && onDenied.value() == requestCode)) {
                try {
                    method.invoke(activity);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
