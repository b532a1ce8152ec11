package com.ixsalin.genzong.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.ixsalin.genzong.bean.mine.VersionInfo;
import com.ixsalin.genzong.common.AppNetConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Version check for MainActivity and InstallActivity. The reply of the check reaches the caller's
 * handler as what 100 (the caller compares versions); "下载" in the dialog sends what 101.
 */
public class UpdateVersion {

    private Context mContext;
    private Handler mHandler;

    public UpdateVersion(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * The loading dialog is shown only for a manual check.
     */
    public void checkUpdate(boolean manual) {
        Map<String, String> map = new HashMap<>();
        HttpUtil.getData(AppNetConfig.UPDATE, (Activity) mContext, mHandler, 100, map, manual);
    }

    public void showUpdateDialog(VersionInfo versionInfo) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + versionInfo.getNew_version())
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mHandler.sendEmptyMessage(101);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    public void goBrowser(String url) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
