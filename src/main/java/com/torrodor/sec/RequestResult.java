package com.torrodor.sec;

import android.graphics.Typeface;

/**
 * The outcome of a font request: the typeface, or null with a failure code in result.
 */
public final class RequestResult {
    public final Typeface typeface;
    public final int result;

    public RequestResult(int result) {
        this.typeface = null;
        this.result = result;
    }
}
