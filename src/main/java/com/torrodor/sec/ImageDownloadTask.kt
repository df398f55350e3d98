package com.torrodor.sec

import android.util.Log

/**
 * Downloads the image at url for BitmapLoader: caches it, hands it to the callbacks waiting for it
 * and frees the url for a later request. A failed download keeps the callbacks for the next try.
 */
class ImageDownloadTask(val kind: Int, val url: String) : Runnable {
    override fun run() {
        val bitmap = try {
            BitmapLoader.downloadBitmap(url)
        } catch (e: Exception) {
            Log.w("M3D-Images", "descarga de imagen fallida ($url): ${e.message}")
            null
        }
        if (bitmap != null) {
            BitmapLoader.memoryCache.put(url, bitmap)
            BitmapLoader.pendingCallbacks.remove(url)?.forEach { it(bitmap) }
        }
        BitmapLoader.pendingUrls.remove(url)
    }
}
