package com.zenrafen.live.cake.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.GlideRequest;

/**
 * Loads a picture URL into an ImageView as a bitmap, with an optional placeholder (also shown on
 * error; -1 or 0 means none), transformation and listener.
 */
public class GlideLoder {
    public static void loadWithTransformationAndListener(String url, Context context, ImageView view, int placeholder,
                                                         Transformation<Bitmap> transformation, RequestListener<Bitmap> listener) {
        GlideRequest<Bitmap> request = GlideApp.with(context).asBitmap().load(url);
        if (placeholder > 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        if (transformation != null) {
            request = request.transform(transformation);
        }
        request.listener(listener).into(view);
    }

    public static void load(String url, Context context, ImageView view, int placeholder) {
        loadWithTransformationAndListener(url, context, view, placeholder, null, null);
    }

    public static void loadImage(String url, Context context, ImageView view, int placeholder) {
        load(url, context, view, placeholder);
    }

    public static void loadWithListener(String url, Context context, ImageView view, int placeholder, RequestListener<Bitmap> listener) {
        loadWithTransformationAndListener(url, context, view, placeholder, null, listener);
    }

    public static void loadWithTransform(String url, Context context, ImageView view, int placeholder, Transformation<Bitmap> transformation) {
        loadWithTransformationAndListener(url, context, view, placeholder, transformation, null);
    }

    public static void loadWithTransformation(String url, Context context, ImageView view, int placeholder, Transformation<Bitmap> transformation) {
        loadWithTransform(url, context, view, placeholder, transformation);
    }

    public static void loadImageWithTransform(String url, Context context, ImageView view, int placeholder, Transformation<Bitmap> transformation) {
        loadWithTransform(url, context, view, placeholder, transformation);
    }

    public static void loadBlurImage(String url, Context context, ImageView view, int placeholder, Transformation<Bitmap> transformation) {
        loadWithTransform(url, context, view, placeholder, transformation);
    }
}
