// Stand-in for GalleryFinal (cn.finalteam.galleryfinal), written from the app's callers.
package cn.finalteam.galleryfinal.widget.zoonview;

import android.content.Context;
import android.widget.ImageView;

/** A plain ImageView: no zooming. */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
