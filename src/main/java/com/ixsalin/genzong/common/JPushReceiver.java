package com.ixsalin.genzong.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixsalin.genzong.ui.main.MainActivity;

/**
 * Hands a tapped push notification (JPush's NOTIFICATION_OPENED broadcast, declared in the
 * manifest) on to MainActivity, which opens the screen named by the JSON in
 * JPushInterface.EXTRA_EXTRA.
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent main = new Intent(context, MainActivity.class);
        main.putExtras(intent);
        main.putExtra("EXTRA_JPUSH", "EXTRA_JPUSH");
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(main);
    }
}
