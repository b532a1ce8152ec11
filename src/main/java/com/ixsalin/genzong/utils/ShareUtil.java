/*
 * Opens the Umeng share panel for a ShareBean and reports the outcome with toasts. shareApp offers
 * five platforms and makes the image and target URLs absolute by prefixing AppNetConfig.BASE_URL,
 * unless a URL already contains Constants.genzongurl. umShareListener shows a success, failure or
 * cancel toast that names the platform through getName. The context must be an Activity, as
 * shareApp casts it.
 */
package com.ixsalin.genzong.utils;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.content.Context;

import com.ixsalin.genzong.bean.genealogy.ShareBean;
import com.ixsalin.genzong.common.Constants;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;


public class ShareUtil {
    private Context mContext;
    public ShareUtil(Context context) {
        this.mContext=context;
    }

    public void shareApp(ShareBean shareBean) {
        // A relative path such as "/img/a.png" becomes BASE_URL followed by that path; a null
        // picture or share URL throws NullPointerException at contains.
        new ShareAction((Activity) mContext)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(shareBean.getTitle())
                .withText(shareBean.getContent())
                .withMedia(new UMImage((Activity) mContext, shareBean.getPicUrl().contains(Constants.genzongurl)?shareBean.getPicUrl():AppNetConfig.BASE_URL+shareBean.getPicUrl()))
                .withTargetUrl(shareBean.getShareUrl().contains(Constants.genzongurl)?shareBean.getShareUrl():AppNetConfig.BASE_URL+shareBean.getShareUrl())
                .setCallback(umShareListener)
                .open();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logs.w("share platform " + platform);
            // Compares by enum name: "WEIXIN_FAVORITE" gets the saved-to-favourites wording, and
            // every other platform gets the shared wording.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                CustomToast.showToast(mContext,getName(platform) + " 收藏成功啦");
            } else {
                CustomToast.showToast(mContext,getName(platform) + " 分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            CustomToast.showToast(mContext,  getName(platform) + " 分享失败啦");
            if (t != null) {
                Logs.w("share throw " + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            CustomToast.showToast(mContext, getName(platform) + "分享取消了");
        }
    };

    /**
     * Maps the five offered platforms to display names; any other platform yields "", so its toast
     * begins with the suffix alone.
     */
    private String getName(SHARE_MEDIA platform) {
        String name = "";
        switch (platform.name()) {
            case "WEIXIN":
                name = "微信";
                break;
            case "WEIXIN_CIRCLE":
                name = "朋友圈";
                break;
            case "QQ":
                name = "QQ";
                break;
            case "QZONE":
                name = "QQ空间";
                break;
            case "SINA":
                name = "新浪";
                break;
        }
        return name;
    }
}
