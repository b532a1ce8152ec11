// Stand-in for GalleryFinal (cn.finalteam.galleryfinal), written from the app's callers.
package cn.finalteam.galleryfinal.widget.zoonview;

import android.view.View;
import android.widget.ImageView;

/** Reports a tap on the view as a tap at its centre. No zooming. */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {

        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoTap(v, 0.5f, 0.5f);
            }
        });
    }
}
