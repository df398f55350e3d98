package com.torrodor.sec;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Main-thread work chosen by kind: 12 sets a downloaded logo, unless the view has since been given
 * another URL.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final ImageView imageView;
    public final String url;
    public final Bitmap bitmap;

    public UiRunnable(ImageView imageView, String url, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.imageView = imageView;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                if (this.bitmap != null && this.url.equals(this.imageView.getTag())) {
                    this.imageView.setImageBitmap(this.bitmap);
                }
                return;
            }
        }
    }
}
