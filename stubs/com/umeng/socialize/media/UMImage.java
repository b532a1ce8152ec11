// Stand-in for the Umeng share SDK (com.umeng.socialize), written from the app's callers.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, by url. ShareAction shares text only, so the image is not kept. */
public class UMImage {

    public UMImage(Context context, String url) {
    }
}
