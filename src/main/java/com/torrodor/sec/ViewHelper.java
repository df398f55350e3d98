package com.torrodor.sec;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Per-view data kept weakly, so an entry goes away with its view.
 */
public final class ViewHelper {
    public static final WeakHashMap<View, Object> cache = new WeakHashMap<>();

    private ViewHelper() {
    }
}
