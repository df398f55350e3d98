/*
 * Adapts a bitmap-delivery callback to one of two receivers, chosen by kind, and passes along the
 * stored frame size. Kind 0 hands the bitmap to a MainActivity with half the stored width. Any
 * other kind forwards it with the full size to a FrameTarget's onFrame function.
 */
package com.torrodor.sec;

import android.graphics.Bitmap;

import com.torrodor.rayneo.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapCallback implements Function1 {
    /**
     * Selects the branch in invoke, so it decides which type target must have; a mismatch throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final int width;
    public final int height;

    public BitmapCallback(int width, int height, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        int height = this.height;
        int width = this.width;
        Object target = this.target;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                Bitmap probe = (Bitmap) arg;
                Intrinsics.checkNotNullParameter(probe, "probeBmp");
                mainActivity.submitFrame(probe, width / 2, height);
                return Unit.INSTANCE;

            default:
                FrameTarget frameTarget = (FrameTarget) target;
                Bitmap bitmap = (Bitmap) arg;
                Intrinsics.checkNotNullParameter(bitmap, "bmp");
                frameTarget.onFrame.invoke(bitmap, width, height);
                return Unit.INSTANCE;
        }
    }
}
