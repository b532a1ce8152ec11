/*
 * Sends form POST requests and multipart image uploads through the xUtils HTTP client, and hands
 * each outcome to an Android Handler as a Message whose what is the caller's flag. The overloads
 * only choose a base URL and whether a progress dialog is shown, then delegate to the full getData
 * or uploadMethod. Those add a "sign" parameter, log the request, check connectivity and post. On
 * success they convert and screen the response before messaging; on error, or with no network,
 * they send the same flag with a null obj and show a toast. downFile skips all of this and passes
 * its callback straight to the client.
 */
package com.ixsalin.genzong.utils;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.CodeManage;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;


public class HttpUtil {

    /**
     * Default base for the plain getData overloads; the uploads use AppNetConfig.BASE_URL instead.
     */
    private final static String URL_BASE = AppNetConfig.URL;

    /**
     * Shows the progress dialog by default.
     */
    public static void getData(String urlMethod, Context context, Handler handler, int flag, Map<String,String>map) {
        getData(context, URL_BASE, urlMethod, map, handler, flag, true);
    }

    public static void getData(String urlMethod, Context context, Handler handler, int flag, Map<String,String>map,Boolean isShown) {
        getData(context, URL_BASE, urlMethod, map, handler, flag, isShown);
    }

    public static void getDataTree(String urlMethod, Context context, Handler handler, int flag, Map<String,String>map,Boolean isShown) {
        getData(context, AppNetConfig.URL_TREE, urlMethod, map, handler, flag, isShown);
    }

    public static void getDataShopping(String urlMethod, Context context, Handler handler, int flag, Map<String,String>map,Boolean isShown) {
        getData(context, AppNetConfig.URL_PRODUCT, urlMethod, map, handler, flag, isShown);
    }

    public static void getDataMemorial(String urlMethod, Context context, Handler handler, int flag, Map<String,String>map,Boolean isShown) {
        getData(context, AppNetConfig.URL_MEMORIAL, urlMethod, map, handler, flag, isShown);
    }

    /**
     * The context must be an Activity, because the success path casts it for CodeManage. The
     * caller's map is changed in place: its "sign" entry is replaced, so any value the caller put
     * under that key is overwritten.
     */
    public static void getData(Context context, String urlBase, String urlMethod, Map<String,String>map,Handler handler, int flag, boolean isShown) {
        if(isShown) {
            DialogMaker.showProgressDialog(context, "加载中...", false).setCanceledOnTouchOutside(false);
        }
        // The sign comes from Md5Util applied to the method name alone, so it does not depend on
        // the parameter values.
        map.put("sign", Md5Util.Md5(urlMethod, 16));
        Logs.e("请求参数---" + JSONHelper.toJSONString(map));
        Logs.e("请求地址---" + urlBase + urlMethod);
        // Offline calls never reach the network: the else branch dismisses the dialog and reports
        // failure at once.
        if (SystemUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams(urlBase + urlMethod);
            // A cache max age of 0 keeps responses from being served from the xUtils cache.
            params.setCacheMaxAge(0);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The dialog is dismissed in each callback and again in onFinished, so it
                    // closes whichever path the request takes.
                    DialogMaker.dismissProgressDialog();
                    String data = result.toString();
                    Logs.e("on success responseInfo = " + data);
                    // The response is converted from XML to JSON first and then passed to
                    // CodeManage with the Activity; the handler receives whatever string that
                    // returns.
                    data = StringUtil.xmlToJson(data);
                    data = CodeManage.codeManage(data, (Activity) context);
                    sendMessage(data, handler, flag);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    DialogMaker.dismissProgressDialog();
                    Logs.e("http on failure .... ");
                    // A null obj under the usual what value is how handlers learn that a request
                    // failed, so they must check msg.obj for null.
                    sendMessage(null, handler, flag);
                    CustomToast.showToast(context,R.string.data_loading_anomaly);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    DialogMaker.dismissProgressDialog();
                }

                @Override
                public void onFinished() {
                    DialogMaker.dismissProgressDialog();
                }
            });
        } else {
            // Closes the dialog that may have just been shown when isShown was true.
            DialogMaker.dismissProgressDialog();
            Logs.e("Network is not connected .... ");
            sendMessage(null, handler, flag);
            CustomToast.showToast(context,R.string.network_anomaly);
        }
    }

    public static void uploadMethod(String urlMethod, Context context, Handler handler, int flag, Map<String,String>map,String filePath) {
        uploadMethod(AppNetConfig.BASE_URL,urlMethod, context, handler, flag, map, filePath, true);
    }

    public static void uploadMethod(String urlMethod, Context context, Handler handler, int flag, Map<String,String>map,String filePath,Boolean isShown) {
        uploadMethod(AppNetConfig.BASE_URL,urlMethod, context, handler, flag, map, filePath, isShown);
    }

    /**
     * A null or empty filePath only shows a toast; no dialog, request or handler message follows,
     * so the caller's handler never hears back.
     */
    public static void uploadMethod(String urlBase,String urlMethod, Context context, Handler handler, int flag, Map<String,String>map,String filePath,Boolean isShown) {

        if (filePath==null||"".equals(filePath)){
            CustomToast.showToast(context,"图片路径为空!");
        }else {
            if(isShown) {
                DialogMaker.showProgressDialog(context, "上传中...", false).setCanceledOnTouchOutside(false);
            }
            map.put("sign", Md5Util.Md5(urlMethod, 16));
            Logs.e("请求参数---" + JSONHelper.toJSONString(map));
            Logs.e("请求地址---" + urlBase + urlMethod);
            if (SystemUtil.isNetworkConnected(context)) {
                RequestParams params = new RequestParams(urlBase + urlMethod);
                params.setCacheMaxAge(0);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    params.addParameter(entry.getKey(), entry.getValue());
                }

                // The file is sent as the body part "imgFile", and setMultipart(true) sends the
                // request as multipart form data along with the other parameters.
                params.addBodyParameter("imgFile", new File(filePath));
                params.setMultipart(true);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        String data = result.toString();
                        Logs.e("on success responseInfo = " + data);
                        // Unlike getData, the upload response is not run through xmlToJson before
                        // CodeManage.
                        data = CodeManage.codeManage(data, (Activity) context);
                        sendMessage(data, handler, flag);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        DialogMaker.dismissProgressDialog();
                        Logs.e("http on failure .... ");
                        sendMessage(null, handler, flag);
                        CustomToast.showToast(context,R.string.data_loading_anomaly);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        DialogMaker.dismissProgressDialog();
                    }

                    @Override
                    public void onFinished() {
                        DialogMaker.dismissProgressDialog();
                    }
                });
            } else {
                DialogMaker.dismissProgressDialog();
                Logs.e("Network is not connected .... ");
                sendMessage(null, handler, flag);
                CustomToast.showToast(context,R.string.network_anomaly);
            }

        }

    }

    /**
     * Downloads with GET into target and resumes a partial file where possible; no sign, dialog,
     * network check or handler is involved, and every outcome goes to the given callback.
     */
    public static void downFile(String url,String target,Callback.CommonCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);
        params.setSaveFilePath(target);
        x.http().get(params,callback);
    }

    /**
     * With a null handler the outcome is dropped; obj stays unset when message is null, which is
     * the failure signal.
     */
    private static  void sendMessage(String message, Handler handler, int flag) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = flag;
            if(message != null) {
                msg.obj = message;
            }
            handler.sendMessage(msg);
        }
    }
}
