/*
 * Shows the splash layout for three seconds, then chooses the next screen: LeadingPageActivity
 * when Preferences.getIsFrist() returns false, otherwise a route into MainActivity. When no user
 * is cached but a user name is saved, it first requests user_center through HttpUtil; the reply
 * reaches handleMessage, is cached as UserBean, and navigation continues in onIntent. onIntent
 * forwards an IM notification or P2P jump intent to MainActivity.start and then finishes this
 * activity.
 */
package com.ixsalin.genzong.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.im.cache.DemoCache;
import com.ixsalin.genzong.im.config.Preferences;
import com.ixsalin.genzong.im.util.SysInfoUtil;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.utils.Logs;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 开场图
 */
public class SplashActivity extends BaseActivity {
    private Intent intent;
    private boolean isFirstStart = false;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // On recreation the launch intent is swapped for an empty one, so onIntent finds none of
        // the routed extras.
        if (savedInstanceState != null) {
            Intent intent = new Intent();
            setIntent(intent);
        }
        initSplash();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initObj() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reply to the user_center request; a null obj caches nothing, and navigation continues in
        // either case.
        if(msg.obj!=null){
            UserBean user = JSONHelper.parseObject(msg.obj.toString(), UserBean.class);
            ACache.get(mContext).put("UserBean",user);
        }
        onIntent();
        return false;
    }

    private void initSplash() {
        mContext = this;
        handler = new Handler(this);
        userBean = (UserBean) ACache.get(this).getAsObject("UserBean");
        isFirstStart = Preferences.getIsFrist();
        Logs.w("isFirstStart = " + isFirstStart);
        // The 3000 ms delay is the splash duration; the choice runs afterwards on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirstStart) {
                    // A network fetch happens only for a saved name without a cached user; a
                    // cached user instead refreshes the saved user name before moving on.
                    if (userBean == null && Preferences.getUserName() != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("user_name", Preferences.getUserName());
                        map.put("Reserve", "");
                        map.put("sign", "");
                        HttpUtil.getData("user_center", mContext, handler, 0, map, false);
                    } else {
                        if (userBean != null) {
                            Preferences.saveUserName(userBean.getUser_name());
                        }
                        onIntent();
                    }

                } else {
                    intent = new Intent(SplashActivity.this, LeadingPageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3000);
    }

    private void onIntent() {

        Logs.w("onIntent...");


        // An empty IM account opens MainActivity without extras; otherwise a notification or P2P
        // jump is forwarded, and with neither MainActivity opens plainly unless isFirstStart is
        // true and getIntent() returned null.
        if (TextUtils.isEmpty(DemoCache.getAccount())) {
            if (!SysInfoUtil.stackResumed(this)) {
                Logs.w("once");
            }
            showMainActivity(null);
        } else {
            // 已经登录过了
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    parseNotifyIntent(intent);
                    return;
                } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                    parseNormalIntent(intent);
                    return;
                }
            }
            if (isFirstStart && intent == null) {
                finish();
            } else {
                showMainActivity();
            }

        }
    }

    private void parseNotifyIntent(Intent intent) {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // The notification extra here is a list, and only a single message is forwarded, as one
        // IMMessage that MainActivity casts back; a null list or more than one message opens
        // MainActivity without extras.
        if (messages == null || messages.size() > 1) {
            showMainActivity(null);
        } else {
            showMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages.get(0)));
        }
    }

    private void parseNormalIntent(Intent intent) {
        // The whole intent is forwarded, so MainActivity finds EXTRA_JUMP_P2P and its nested
        // "data" intent unchanged.
        showMainActivity(intent);
    }

    private void showMainActivity() {
        showMainActivity(null);
    }

    private void showMainActivity(Intent intent) {
        // Every route to MainActivity ends here, and this splash finishes right after starting it.
        MainActivity.start(this, intent);
        finish();
    }

    /**
     * 点击事件控件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

    }
}
