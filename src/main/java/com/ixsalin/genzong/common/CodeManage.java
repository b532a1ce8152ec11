/*
 * Interprets a server JSON reply before a screen uses it. The numeric code decides whether to log
 * the message, show it, finish the calling activity, or hand the raw reply straight back;
 * otherwise the data field is extracted. Callers get the whole reply, only its data value, the
 * input unchanged, or null, depending on the code and on which keys are present.
 */
package com.ixsalin.genzong.common;

import android.app.Activity;

import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeManage {

    /**
     * Logs the input first, even when it is null, and returns null for null input.
     */
    public static String codeManage(String data, Activity mActivity) {
        Logs.w("data = " + data);
        JSONObject jsonObj;
        if (data != null) {
            try {
                jsonObj = new JSONObject(data);
                if (jsonObj.has("code")) {
                    int code = jsonObj.getInt("code");
                    switch (code) {
                        // These codes are only logged, then break out to the data extraction
                        // below. A reply lacking message makes getString throw JSONException,
                        // which is caught, so the input is returned unchanged.
                        case 0: //提交失败
                        case 25:     //时间参数不合理
                        case 21:     //参数不合理，请刷新或重登后重试
                        case 105:     //操作异常，请刷新后重试
                        case 106:     //操作异常，无此操作权限
                        case 26: //您输入密码有误
                            Logs.w("message = " + jsonObj.getString("message"));
                            break;

                        // These codes show the message and finish the activity, but the method
                        // still goes on to extract and return data. A caller may therefore receive
                        // a value after its screen has closed.
                        case 5:     //请重新登入
                        case 79:     //您未登录或者登录已经过期，请返回重新登入
                        case 58:     //您未登录或者登录已经过期，请返回重新登入
                        case 29:     //您未登录或者登录已经过期，请返回重新登入
                        case 157:     //创建族群数量已达上限
                        case 183:     //你未登录
                        case 158:     //操作失败，这些账户不存在
                        case 171:     //即时通信应用ID或者签名有误
                            CustomToast.showToast(mActivity, jsonObj.getString("message"));
                            mActivity.finish();
                            break;

                        // Returns early with the entire reply, not its data value, so the caller
                        // parses the full object; a reply with code 22 and data x returns the
                        // whole string, not x.
                        case 22:    //保存成功
                        case 107:    //保存失败，收货信息不能为空
                        case 108:    //保存失败，订单信息不能为空
                        case 114:    //黑名单，请联系管理员
                        case 45:    //没有登录，或登录已经超时，此页面不存在
                        case 46:    //用户不存在
                        case 126:   //管理员已经设置过头像
                        case 131:   //管理员才可以查看审核
                        case 162:   //家族id为空
                        case 165:   //已经撤销过了
                        case 132:   //已经在审核状态中
                        case 217:
                        case 213:
                        case 207:
                        case 204:
                        case 205:
                        case 209:
                        case 156:   //族群拥有者不能撤销
                        case 184:   /*要加好友人和自己家族相同*/
                            return data;

                        case 61:
                            // Clears the cached user's family id and writes the bean back under
                            // the same key so later reads see no family. The whole reply is then
                            // returned unparsed.
                            UserBean userBean = (UserBean) ACache.get(mActivity).getAsObject("UserBean");
                            userBean.setFamily_id(0);
                            ACache.get(mActivity).put("UserBean", userBean);
                            if (jsonObj.has("message")) {
                                CustomToast.showToast(mActivity, jsonObj.getString("message"));
                            }
                            return data;

                        case 44:    //此族群保存失败或者已经解散
                            CustomToast.showToast(mActivity, jsonObj.getString("message")
                                    + "或者已经解散，请重试");
                            mActivity.finish();
                            break;

                        default:
                            if (jsonObj.has("message")) {
                                CustomToast.showToast(mActivity, jsonObj.getString("message"));
                            }
                            break;
                    }
                }
                // Reached when there is no code key, or when a code broke out of the switch. A
                // reply with code 0, a message and data [1] returns [1], and one with neither data
                // nor status returns null.
                if (jsonObj.has("data")) {
                    data = jsonObj.getString("data");
                } else if (!jsonObj.has("status")) {
                    // responses carrying only a status are passed through unchanged
                    data = null;
                }

            } catch (JSONException e) {
                // Any parse failure leaves data as passed in, because data is only reassigned as
                // the last step of the try.
                e.printStackTrace();
            }
        }
        return data;
    }

}
