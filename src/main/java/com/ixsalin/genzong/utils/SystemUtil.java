/*
 * Screen and unit helpers, a network check, the installed version code, and turning a drawable
 * into a bitmap that can be saved as a PNG file on external storage. Every method is static and
 * keeps no state between calls.
 */
package com.ixsalin.genzong.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class SystemUtil {

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
     * 0.5 is 5.0, giving 5.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * scaledDensity includes the user's font scale, so the result follows it: 30 px at
     * scaledDensity 2.0 is 15.0, plus 0.5 is 15.5, giving 15.
     */
    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no service or no active network, info stays null and the method returns false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * versionCode of the installed app, 0 if it cannot be read.
     */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that has a bitmap gives back that same bitmap object, so the caller
        // shares it with the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from
        // getting a size it rejects, so such a drawable becomes a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to external storage under the given file name and returns its path,
     * or null if it could not be written.
     */
    public static String saveBitmapToSD(String name, Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Try-with-resources closes the stream in every case. Any failure, including failing to
        // open the file, returns null. PNG is lossless, so the quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
}
