/*
 * An image view with a MATRIX scale type lies under an overlay that shades everything outside a
 * centred square. The layout takes every touch for itself. A one-finger drag translates the shared
 * matrix and a pinch scales it, each change pushed to the image view. setImage and every size
 * change reset the matrix through fitImage, so the picture covers the frame again. clip renders
 * the image view shifted so the frame's corner lands at the origin of a frame-sized bitmap.
 */
package com.ixsalin.genzong.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Avatar cropper: a picture that can be dragged and pinched under a fixed square frame.
 * {@link #clip()} returns what is inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
    /**
     * Cap on the longer side of the picture after sample-size decoding.
     */
    private static final int MAX_DECODE_SIZE = 1024;

    private ImageView imageView;
    private Bitmap bitmap;
    /**
     * Changed by fitImage, the pinch listener and drags. Each change must be followed by
     * setImageMatrix, or the view does not update.
     */
    private Matrix matrix = new Matrix();
    /**
     * Gap between the frame and the layout's shorter side: 20 dp converted to pixels.
     */
    private int framePadding;
    private ScaleGestureDetector scaleDetector;
    /**
     * Average position of the fingers still down, taken at the previous touch event.
     */
    private float lastX, lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The overlay is added after the image, so it draws on top.
        addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scaling about the focus point keeps the spot between the fingers in place. No
                // lower or upper limit is applied to the scale.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Loads the image file at {@code path}, scaled down to at most 1024 px a side.
     */
    public void setImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and decodes no
        // pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles until the integer-divided longer side fits. For example,
        // 4000x3000 gives 4000, then 2000, then 1000, which stops at 4, so the decode is about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        imageView.setImageBitmap(bitmap);
        // If the layout has no size yet, fitImage returns at once. onSizeChanged fits the picture
        // later.
        fitImage();
    }

    /**
     * The part of the picture inside the frame, as a square bitmap the size of the frame.
     */
    public Bitmap clip() {
        int size = frameSize();
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The frame is centred by the same formula BorderView uses. Shifting by its offset puts
        // the frame's top-left corner at (0,0), so only the framed area lands in the bitmap.
        canvas.translate(-(getWidth() - size) / 2f, -(getHeight() - size) / 2f);
        imageView.draw(canvas);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting everything sends drags and pinches to onTouchEvent even when they start
        // over a child view.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A POINTER_UP event still contains the lifting finger, so it is left out of the average.
        // Then the next MOVE's delta starts from the fingers that remain and the picture does not
        // jump.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float x = sumX / count;
        float y = sumY / count;
        // lastX and lastY are updated on every event, DOWN included, so the first MOVE's delta
        // starts at the touch point. During a pinch the picture is only scaled, not moved.
        if (action == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(x - lastX, y - lastY);
            imageView.setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private int frameSize() {
        // For example, a 1080x1500 layout with 60 px padding gives 1080 - 120 = 960.
        return Math.min(getWidth(), getHeight()) - 2 * framePadding;
    }

    /**
     * Scales the picture so it just covers the frame, centred.
     */
    private void fitImage() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        int size = frameSize();
        // Taking the larger ratio makes both sides at least the frame size. For example, a 960
        // frame and a 1000x750 picture give max(0.96, 1.28) = 1.28, so the picture is 1280x960:
        // its height fills the frame and its width overhangs.
        float scale = Math.max((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Darkens everything outside the frame and outlines the frame.
     */
    private class BorderView extends View {
        private Paint shadePaint = new Paint();
        private Paint linePaint = new Paint();

        BorderView(Context context) {
            super(context);
            // Half-transparent black, so the picture stays faintly visible outside the frame.
            shadePaint.setColor(0xAA000000);
            linePaint.setColor(Color.WHITE);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int size = frameSize();
            float left = (getWidth() - size) / 2f;
            float top = (getHeight() - size) / 2f;
            float right = left + size;
            float bottom = top + size;
            // The top and bottom bands span the full width, while the left and right bands span
            // only between them, so no area is shaded twice.
            canvas.drawRect(0, 0, getWidth(), top, shadePaint);
            canvas.drawRect(0, bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, top, left, bottom, shadePaint);
            canvas.drawRect(right, top, getWidth(), bottom, shadePaint);
            canvas.drawRect(left, top, right, bottom, linePaint);
        }
    }
}
