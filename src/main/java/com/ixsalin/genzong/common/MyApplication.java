/*
 * Sets the static applicationContext when the app is created and starts xUtils, then offers two
 * helpers that read this package's version name and version code from the package manager.
 */
package com.ixsalin.genzong.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import org.xutils.x;

/**
 * The application: keeps its context for the push switches and sets up xUtils for HttpUtil.
 */
public class MyApplication extends Application {
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences and UserPreferences read this static, so they work only after onCreate has
        // run.
        applicationContext = this;
        x.Ext.init(this);
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty name, or to 0 for the code below, if the package can't be
            // found.
            return "";
        }
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
