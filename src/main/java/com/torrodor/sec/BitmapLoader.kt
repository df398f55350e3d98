/*
 * Loads bitmaps by key from an in-memory cache, the app's assets, or over HTTP(S), and decodes
 * each one downsampled into RGB_565. loadBitmap checks the cache first. For keys not starting with
 * "http" it then tries assets synchronously. For http/https keys it queues an ImageDownloadTask on
 * a four-thread pool and returns null. pendingCallbacks holds listeners per normalized key, which
 * the asset branch runs and removes after caching. appContext must be set before asset keys can
 * resolve.
 */
package com.torrodor.sec

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

internal object BitmapLoader {
    private const val MAX_TEXTURE_SIZE = 160

    /**
     * Volatile so a context set on one thread is seen by the pool threads; while it is null, asset
     * lookups are skipped.
     */
    @Volatile
    var appContext: Context? = null

    // 1/8 of the max heap, in KB, but at least 16 MB
    val memoryCache = BitmapMemoryCache(
        ((Runtime.getRuntime().maxMemory() / 1024).toInt() / 8)
            .coerceAtLeast(16 * 1024)
    )
    val pendingUrls: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val pendingCallbacks = ConcurrentHashMap<String, MutableList<(Bitmap) -> Unit>>()
    val executor = Executors.newFixedThreadPool(4)

    fun decodeSampled(inputStream: InputStream): Bitmap? {
        val bytes = inputStream.readBytes()
        if (bytes.isEmpty()) return null
        // Bounds-only pass reads the dimensions without allocating pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        var sampleSize = 1
        if (opts.outHeight > MAX_TEXTURE_SIZE || opts.outWidth > MAX_TEXTURE_SIZE) {
            val halfH = opts.outHeight / 2
            val halfW = opts.outWidth / 2
            // Example: an 800x1000 image gives halfW=400 and halfH=500. sampleSize goes 1→2→4 and
            // stops, since 500/4=125 is under 160, so it decodes to about 200x250.
            while (halfH / sampleSize >= MAX_TEXTURE_SIZE && halfW / sampleSize >= MAX_TEXTURE_SIZE) {
                sampleSize *= 2
            }
        }
        opts.inSampleSize = sampleSize
        opts.inJustDecodeBounds = false
        // RGB_565 halves memory vs ARGB_8888
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
    }

    fun downloadBitmap(url: String): Bitmap? {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000
            readTimeout = 8000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) Chrome/120.0.0.0 Safari/537.36")
            setRequestProperty("Accept", "image/webp,image/png,image/jpeg,image/*;q=0.8")
        }
        try {
            val code = conn.responseCode
            // Non-2xx responses give null; finally disconnects on every path, while exceptions
            // still propagate.
            if (code !in 200..299) return null
            return conn.inputStream.use { decodeSampled(it) }
        } finally {
            conn.disconnect()
        }
    }

    fun loadBitmap(key: String?): Bitmap? {
        if (key == null || key.isBlank()) return null
        val normalizedKey = key.trim().toString()

        // A recycled cached bitmap is ignored and the key is loaded again.
        memoryCache.get(normalizedKey)?.takeIf { !it.isRecycled }?.let { return it }

        val ctx = appContext

        if (normalizedKey.startsWith("asset://") || !normalizedKey.startsWith("http")) {
            val assetPath = when {
                normalizedKey.startsWith("asset://") -> normalizedKey.removePrefix("asset://")
                normalizedKey.startsWith("assets/") -> normalizedKey.removePrefix("assets/")
                else -> normalizedKey
            }
            ctx?.let { context ->
                try {
                    val bitmap = context.assets.open(assetPath).use { stream ->
                        val decoded = decodeSampled(stream)
                        if (decoded != null) {
                            memoryCache.put(normalizedKey, decoded)
                            pendingCallbacks.remove(normalizedKey)?.forEach { cb -> cb(decoded) }
                        }
                        decoded
                    }
                    if (bitmap != null) {
                        return bitmap
                    }
                } catch (e: Exception) {
                    // missing or unreadable asset: fall through
                }
            }
        }

        // add returns false for a URL already pending, so no second task is queued for it.
        if ((normalizedKey.startsWith("http://", true) || normalizedKey.startsWith("https://", true))
            && pendingUrls.add(normalizedKey)
        ) {
            executor.execute(ImageDownloadTask(7, normalizedKey))
        }

        // Downloads finish asynchronously; the caller gets null for now.
        return null
    }
}
