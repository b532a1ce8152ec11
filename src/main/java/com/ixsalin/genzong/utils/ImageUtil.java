package com.ixsalin.genzong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;

/**
 * Loads images into ImageViews off the main thread (Picasso). A url starting with "/" is a local
 * file. While loading, on failure and for an empty url the view shows a plain grey placeholder.
 */
public class ImageUtil {

    private static final int PLACEHOLDER_COLOR = 0xFFE5E5E5;

    public static void display(ImageView view, String url) {
        load(view, url, null, 0, 0);
    }

    public static void display(ImageView view, String url, ImageView.ScaleType scaleType) {
        view.setScaleType(scaleType);
        load(view, url, null, 0, 0);
    }

    /**
     * Rounded corners, radius in dp.
     */
    public static void display(ImageView view, String url, int radius) {
        load(view, url, new Round(SystemUtil.dp2px(view.getContext(), radius)), 0, 0);
    }

    /**
     * Rounded corners (radius in dp), scaled and center-cropped to width x height pixels.
     */
    public static void display(ImageView view, String url, int radius, int width, int height) {
        load(view, url, new Round(SystemUtil.dp2px(view.getContext(), radius)), width, height);
    }

    /**
     * Avatar, cut to a circle when circle is true.
     */
    public static void displayHead(ImageView view, String url, boolean circle) {
        load(view, url, circle ? new Round(-1) : null, 0, 0);
    }

    public static void displayHomeNotice(ImageView view, String url) {
        load(view, url, null, 0, 0);
    }

    private static void load(ImageView view, String url, Transformation transformation, int width, int height) {
        Drawable placeholder = new ColorDrawable(PLACEHOLDER_COLOR);
        Picasso picasso = Picasso.with(view.getContext());
        if (TextUtils.isEmpty(url)) {
            picasso.cancelRequest(view);
            view.setImageDrawable(placeholder);
            return;
        }
        RequestCreator request = url.startsWith("/") ? picasso.load(new File(url)) : picasso.load(url);
        request.placeholder(placeholder).error(placeholder);
        if (width > 0 && height > 0) {
            request.resize(width, height).centerCrop();
        }
        if (transformation != null) {
            request.transform(transformation);
        }
        request.into(view);
    }

    /**
     * Rounds the bitmap's corners with the given radius in pixels; a negative radius cuts the
     * centered square to a circle.
     */
    private static class Round implements Transformation {

        private final int radius;

        Round(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int w = source.getWidth();
            int h = source.getHeight();
            float r = radius;
            if (radius < 0) {
                int size = Math.min(w, h);
                Bitmap square = Bitmap.createBitmap(source, (w - size) / 2, (h - size) / 2, size, size);
                if (square != source) {
                    source.recycle();
                }
                source = square;
                w = h = size;
                r = size / 2f;
            }
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            return "round" + radius;
        }
    }
}
