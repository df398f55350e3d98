package com.torrodor.sec

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Bitmaps by key, up to maxSizeKb kilobytes of pixel data.
 */
class BitmapMemoryCache(maxSizeKb: Int) : LruCache<String, Bitmap>(maxSizeKb) {
    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
}
