/*
 * Receives a loaded bitmap as a Kotlin function callback and posts a UiRunnable carrying it, the
 * target ImageView and its URL to the activity's main handler, so the view is updated on that
 * handler's thread.
 */
package com.torrodor.sec;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torrodor.rayneo.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImageViewBitmapCallback implements Function1 {
    public final MainActivity activity;
    public final ImageView imageView;
    public final String url;

    public ImageViewBitmapCallback(MainActivity activity, ImageView imageView, String url) {
        this.activity = activity;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public final Object invoke(Object loaded) {
        Bitmap bitmap = (Bitmap) loaded;
        this.activity.mainHandler.post(new UiRunnable(this.imageView, this.url, bitmap, 12));
        // Returns Unit as the Function1 contract requires for a Kotlin function with no result.
        return Unit.INSTANCE;
    }
}
