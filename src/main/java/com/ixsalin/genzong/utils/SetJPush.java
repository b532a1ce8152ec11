/*
 * Registers a user alias with JPush and records flag in Preferences once JPush confirms success.
 * setAlias validates the alias and posts it to mHandler. The handler then calls
 * JPushInterface.setAliasAndTags with mAliasCallback. On a timeout code, the callback reposts the
 * same alias so another attempt is made 60 seconds later.
 */
package com.ixsalin.genzong.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixsalin.genzong.im.config.Preferences;

import java.util.Set;

public class SetJPush {

    private static final int MSG_SET_ALIAS = 1001;

    private Context context;
    /**
     * Written on every setAlias call, even when the alias is then rejected, and read when the
     * callback fires, so it holds the value from the latest call.
     */
    private String flag="";

    public SetJPush(Context context){
        this.context=context;
    }

    public void setAlias(String userAlias,String flag) {
        this.flag=flag;
        // Empty or invalid aliases return without contacting JPush, so nothing is saved.
        if (TextUtils.isEmpty(userAlias)) {
            return;
        }
        boolean isvalid = ExampleUtil.isValidTagAndAlias(userAlias);
        if (!isvalid) {
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userAlias));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Logs.w(logs);
                    // Only code 0 saves the flag; any other code leaves the stored value
                    // unchanged.
                    Preferences.saveUserJpush(flag);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logs.w(logs);
                    // Each 6002 answer schedules another attempt 60,000 ms later, with no limit on
                    // the number of retries.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Logs.w(logs);
            }
        }
    };
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Logs.w("Set alias in handler.");
                    // Uses the application context and passes no tags.
                    JPushInterface.setAliasAndTags(context.getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Logs.w("Unhandled msg - " + msg.what);
            }
        }
    };

}
