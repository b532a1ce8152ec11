/*
 * Requests notice data for one user from the "article_notice_sys" method without a progress
 * dialog; the response reaches the given Handler as a message with what set to 300.
 */
package com.ixsalin.genzong.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class HomeNotice{

    private  Context mContext;
    private Handler mHandler;

    public HomeNotice(Context context, Handler handler) {
        this.mContext=context;
        this.mHandler = handler;
    }

    public void checkNotice(String userName) {
        Map<String,String> map = new HashMap<>();
        // HttpUtil replaces the empty "sign" entry; mContext must be an Activity because of the
        // cast below.
        map.put("user_name",userName);
        map.put("Reserve","");
        map.put("sign","");
        HttpUtil.getData("article_notice_sys", (Activity) mContext, mHandler, 300, map, false);
    }
}
