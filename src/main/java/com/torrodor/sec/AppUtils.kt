/*
 * Collects unrelated helpers on one class whose instances carry an integer kind. The companion
 * reads M3U playlist text from content, file, asset or HTTP(S) sources; HTTP(S) sources go through
 * downloadText, which follows redirects itself. It also turns a depth map into left and right
 * saturation maps for stereo rendering, and deletes text around the cursor, growing the deletion
 * to whole EmojiSpans. Instances serve as menu-presenter and profile-installer callbacks. The kind
 * decides whether install results are logged and what toString returns. The only state shared
 * across calls is the companion's constants and the log tag.
 */
package com.torrodor.sec

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.View
import android.view.inputmethod.InputConnection
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.core.util.Preconditions
import androidx.core.view.SoftwareKeyboardControllerCompat
import androidx.emoji2.text.EmojiSpan
import androidx.profileinstaller.ProfileInstaller
import com.google.android.material.resources.MaterialResources
import com.google.android.material.shape.ShapeAppearanceModel
import com.suite3d.magic.demo.R
import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min

/**
 * The kind set at construction is read only by onResultReceived and toString: kind 21 drops
 * install results, and kind 4 changes toString.
 */
class AppUtils(val kind: Int) : MenuPresenter.Callback, ProfileInstaller.DiagnosticsCallback {

    /**
     * This constructor fixes kind at 29 and builds a keyboard controller for the view without
     * keeping it.
     */
    constructor(view: View) : this(29) {
        if (Build.VERSION.SDK_INT >= 30) {
            SoftwareKeyboardControllerCompat(view)
        } else {
            SoftwareKeyboardControllerCompat(view)
        }
    }

    companion object {
        val TWO = AppUtils(2)
        val THREE = AppUtils(3)
        @JvmField val FOUR = AppUtils(4)
        val FIVE = AppUtils(5)
        val SIX = AppUtils(6)

        /** Adds UNICODE_CASE whenever CASE_INSENSITIVE is set. */
        fun ensureUnicodeCase(flags: Int): Int {
            // For example, flags 2 (CASE_INSENSITIVE) become 66 with UNICODE_CASE (64) added,
            // while flags 0 stay 0.
            return if ((flags and Pattern.CASE_INSENSITIVE) != 0) flags or Pattern.UNICODE_CASE else flags
        }

        /** Downloads `url` as text, following up to 6 redirects by hand. */
        fun downloadText(url: String, headers: Map<String, String>): String? {
            // Holds the URL of the current hop, and relative Location headers are resolved against
            // it.
            var current = url
            // Six requests at most are made, so a chain of six redirects leaves the loop and ends
            // in null.
            for (hop in 0 until 6) {                            // follow up to 6 redirects by hand
                var conn: HttpURLConnection? = null
                try {
                    conn = URL(current).openConnection() as HttpURLConnection
                    conn.connectTimeout = 30_000
                    conn.readTimeout = 30_000
                    conn.instanceFollowRedirects = false        // redirects are handled in the loop
                    conn.setRequestProperty("User-Agent", "VLC/3.0.20 LibVLC/3.0.20")
                    // Caller headers are set after the default agent, so a "User-Agent" entry in
                    // the map replaces it.
                    for ((k, v) in headers) conn.setRequestProperty(k, v)
                    // Reading responseCode is what sends the request.
                    val code = conn.responseCode
                    val loc = if (code in 300..399) conn.getHeaderField("Location") else null
                    // A 3xx with a missing or blank Location falls through to the non-2xx branch
                    // and yields null.
                    if (code in 300..399 && !loc.isNullOrBlank()) {
                        val base = URL(current)
                        current = if (loc.startsWith("http://") || loc.startsWith("https://")) loc else URL(base, loc).toString()
                        continue                                // retry in the loop with the new URL
                    }
                    if (code !in 200..299) {
                        Log.w(TAG, "HTTP $code al descargar $current")
                        return null
                    }
                    // The whole body is read into memory and decoded as UTF-8 whatever charset the
                    // server declares.
                    val bytes = conn.inputStream.use(InputStream::readBytes)
                    return String(bytes, Charsets.UTF_8)
                } catch (e: Throwable) {
                    Log.w(TAG, "descarga falló ($current): ${e.message}")
                    return null
                } finally {
                    // The finally block runs on continue too, so each hop's connection is closed
                    // before the next request.
                    runCatching { conn?.disconnect() }
                }
            }
            return null
        }

        /** Load the whole M3U list as text, whatever the source (provider URL, file, asset).
         *  Returns null if it could not read it. */
        @JvmStatic
        fun readPlaylist(context: Context, source: String): String? {
            val headers = emptyMap<String, String>()  // no extra request headers
            // Trimming first lets a source with stray spaces still match the scheme prefixes
            // below.
            val src = source.trim()
            // Exceptions from any branch are logged and become null; downloadText already returns
            // null itself.
            return runCatching {
                // Prefixes are tried in order: content, file or absolute path, asset, http(s);
                // anything else is tried as an asset name, then as a file path, and a double miss
                // gives null without a log line.
                when {
                    // openInputStream may return null, and ?.use then yields null.
                    src.startsWith("content://", ignoreCase = true) -> context.contentResolver.openInputStream(Uri.parse(src))
                        ?.use { String(it.readBytes(), Charsets.UTF_8) }
                    src.startsWith("file://", ignoreCase = true) || src.startsWith("/") -> {
                        val path = if (src.startsWith("file://", ignoreCase = true)) Uri.parse(src).path else src
                        path?.let { File(it).readText() }
                    }
                    src.startsWith("asset://", ignoreCase = true) || src.startsWith("assets://", ignoreCase = true) -> {
                        val name = src.substringAfter("://").trim('/')
                        context.assets.open(name).bufferedReader().use(BufferedReader::readText)
                    }
                    src.startsWith("http://", ignoreCase = true) || src.startsWith("https://", ignoreCase = true) -> downloadText(src, headers)
                    else -> runCatching { context.assets.open(src).bufferedReader().use(BufferedReader::readText) }.getOrNull()
                        ?: runCatching { File(src).readText() }.getOrNull()
                }
            }.getOrElse {
                Log.w(TAG, "no se pudo leer la lista ($src): ${it.message}")
                null
            }
        }

        /**
         * The tag is shared by the log lines in downloadText and readPlaylist.
         */
        private const val TAG = "M3D-M3U"

        /**
         * lo is applied last, so when lo > hi the result is lo; clamp(5, 0, 1) is 1.
         */
        fun clamp(v: Float, lo: Float, hi: Float): Float = max(lo, min(hi, v))

        /**
         * Builds the left/right saturation maps for a `w`×`h` depth map, using the
         * stereo model, separation, convergence and profile from `cfg`.
         */
        @JvmStatic
        fun buildShadowMap(
            depth: FloatArray, w: Int, h: Int,
            cfg: StereoSettings
        ): ShadowMap {
            return run {
                val model = cfg.stereoModel
                // The check fails fast before any array is built; w = 4, h = 3 needs exactly 12
                // values.
                require(depth.size == w * h) { "depth != w·h" }

                // Clamp depth to [0, 1] and apply a contrast curve.
                val d = FloatArray(depth.size) { clamp(depth[it], 0f, 1f) }
                // This blends 45% of the step from x to the smoothstep 3x²−2x³. The ends and 0.5
                // stay fixed, and 0.25 becomes about 0.208, so mid-far values spread apart.
                val dc = FloatArray(d.size) { val x = d[it]; clamp(x + 0.45f * (3f * x * x - 2f * x * x * x - x), 0f, 1f) }

                // Per-pixel shift according to the stereo model.
                val separation = cfg.separation
                val conv = cfg.convergence

                // Holds the horizontal shift in pixels for each pixel, indexed y * w + x like
                // depth.
                val shiftIn = FloatArray(d.size)
                when (model) {
                    StereoModelType.PROFILE -> {
                        val profile: StereoProfile = cfg.profile
                        // Convergence and the profile's own shift both move the neutral depth,
                        // which divides the depth here and is not subtracted from it.
                        val neutral = 0.38f + 0.15f * conv + profile.shift
                        // A separation of 7 gives scale 1, and 1 gives 0.14, which is raised to
                        // the 0.25 floor.
                        val sepScale = clamp(separation / 7f, 0.25f, 2.8f)
                        val coef = (0.064f * profile.size) / (PI.toFloat() * profile.focal)
                        // The shift is capped at 4.2% of the width, which is ±42 px for w = 1000.
                        val maxS = w * 0.042f
                        for (i in shiftIn.indices) {
                            val fwd = clamp(dc[i], 0.05f, 1f)
                            shiftIn[i] = clamp(-(fwd / neutral) * coef * sepScale * w, -maxS, maxS)
                        }
                    }
                    StereoModelType.SHARP -> {
                        val neutral = 0.38f + 0.15f * conv
                        val COEF = 0.064f * w * 0.055f
                        val mag = separation * 0.9f
                        // For w = 1000, conv = 0 and separation = 5: COEF = 3.52, mag = 4.5, and
                        // dc = 1 gives −(0.62)(4.5)(3.52) ≈ −9.8 px; this model is only clamped
                        // later at the channel step.
                        for (i in shiftIn.indices) shiftIn[i] = -(dc[i] - neutral) * mag * COEF
                    }
                    StereoModelType.RATIO -> {
                        val neutral = 0.40f + 0.15f * conv
                        val maxS = w * 0.035f
                        val COEF = w * 0.064f * 0.055f
                        // RATIO uses the raw clamped depth d rather than the contrast curve, with
                        // neutral 0.40 and gain 1.3.
                        for (i in shiftIn.indices) shiftIn[i] = clamp(-(d[i] - neutral) * separation * 1.3f * COEF, -maxS, maxS)
                    }
                    StereoModelType.GEOMETRIC -> {
                        val neutral = 0.38f + 0.15f * conv
                        val maxS = w * 0.035f
                        val COEF = w * 0.064f * 0.055f
                        val mag = separation * 0.9f
                        // GEOMETRIC matches SHARP's formula but is clamped to ±3.5% of the width.
                        for (i in shiftIn.indices) shiftIn[i] = clamp(-(dc[i] - neutral) * mag * COEF, -maxS, maxS)
                    }
                }
                // Smoothing edits only this copy, so shiftIn keeps the unsmoothed values.
                val shift = shiftIn.copyOf()

                // Limit the shift step between neighbouring pixels of each row.
                val EDGE_THR = 0.85f
                // Each row gets a forward pass and then a backward pass, so no two neighbours
                // differ by more than EDGE_THR. The row [0, 3, 3] becomes [0, 0.85, 1.7].
                for (y in 0 until h) {
                    val r = y * w
                    // Starting at 1 and ending at 0 means a row with w = 1 gets no smoothing.
                    for (x in 1 until w) {
                        val j = r + x
                        val diff = shift[j] - shift[j - 1]
                        if (diff > EDGE_THR) shift[j] = shift[j - 1] + EDGE_THR
                        else if (diff < -EDGE_THR) shift[j] = shift[j - 1] - EDGE_THR
                    }
                    for (x in w - 2 downTo 0) {
                        val j = r + x
                        val diff = shift[j] - shift[j + 1]
                        if (diff > EDGE_THR) shift[j] = shift[j + 1] + EDGE_THR
                        else if (diff < -EDGE_THR) shift[j] = shift[j + 1] - EDGE_THR
                    }
                }

                // Channels
                val (shiftsL: FloatArray, shiftsR: FloatArray) = if (model == StereoModelType.SHARP) {
                    // Left eye unshifted; right eye gets twice the shift, clamped to ±0.07w.
                    val ac = w * 0.07f
                    val zeros = FloatArray(w * h)
                    // Doubled shifts are capped at ±7% of the width; for w = 1000 the −9.8 px
                    // example becomes −19.6, well inside ±70.
                    val amp = FloatArray(w * h) { clamp(shift[it] * 2.0f, -ac, ac) }
                    // With all-zero left shifts the running minimum at x is x itself, so every
                    // left saturation value is 0.
                    Pair(zeros, amp)
                } else {
                    // Symmetric shift: both eyes get the same shifts.
                    Pair(shift.copyOf(), shift.copyOf())
                }

                // Per-row running minimum (left) / maximum (right) of the shifted positions,
                // normalised by 2 / (w - 1).
                val w1 = w - 1
                // A 500-pixel gap maps to 1.0 when w = 1001, since 2 / 1000 × 500 = 1.
                val invW1 = 2f / w1
                val saturationX_L = FloatArray(w * h)
                for (y in 0 until h) {
                    val r = y * w
                    // m becomes the minimum of x′ + shiftsL over x′ ≥ x. With every shift −2 it
                    // equals x − 2, so each value is −2 × invW1.
                    var m = Float.POSITIVE_INFINITY  // scanned right to left
                    for (x in w1 downTo 0) {
                        val xl = x + shiftsL[r + x]
                        if (xl < m) m = xl
                        saturationX_L[r + x] = (m - x) * invW1
                    }
                }
                val saturationX_R = FloatArray(w * h)
                for (y in 0 until h) {
                    val r = y * w
                    // m is the maximum of x′ − shiftsR over x′ ≤ x; uniform shifts of −2 again
                    // give −2 × invW1, mirroring the left map.
                    var m = Float.NEGATIVE_INFINITY
                    for (x in 0 until w) {
                        val xr = x - shiftsR[r + x]
                        if (xr > m) m = xr
                        saturationX_R[r + x] = (x - m) * invW1
                    }
                }
                // The constructor takes width first and height last, after the two maps.
                ShadowMap(w, saturationX_L, saturationX_R, h)
            }
        }

        fun createFromStyle(context: Context, styleResId: Int): AppUtils {
            // A zero style id throws IllegalArgumentException before any attribute is read.
            Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0")

            // The TypedArray is recycled below, after every value has been copied out of it.
            val a = context.obtainStyledAttributes(styleResId, R.styleable.MaterialCalendarItem)
            // Offsets at indices 0, 2, 1 and 3 become left, top, right and bottom, in that order.
            val ItemStyle = Rect(
                a.getDimensionPixelOffset(0, 0),
                a.getDimensionPixelOffset(2, 0),
                a.getDimensionPixelOffset(1, 0),
                a.getDimensionPixelOffset(3, 0)
            )
            MaterialResources.getColorStateList(context, a, 4)
            MaterialResources.getColorStateList(context, a, 9)
            MaterialResources.getColorStateList(context, a, 7)
            a.getDimensionPixelSize(8, 0)
            ShapeAppearanceModel.builder(
                context,
                a.getResourceId(5, 0),
                a.getResourceId(6, 0)
            ).build()
            a.recycle()
            val style = AppUtils(9)
            // A negative inset in the style throws IllegalArgumentException here, after the array
            // is already recycled.
            Preconditions.checkArgumentNonnegative(ItemStyle.left)
            Preconditions.checkArgumentNonnegative(ItemStyle.top)
            Preconditions.checkArgumentNonnegative(ItemStyle.right)
            Preconditions.checkArgumentNonnegative(ItemStyle.bottom)
            return style
        }

        /**
         * Deletes text around the collapsed selection; when the range touches spans, the
         * whole spans are deleted. Returns true if something was deleted.
         */
        fun handleDeleteSurroundingText(
            connection: InputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // Null text or a negative length deletes nothing and returns false.
            if (editable == null || beforeLength < 0 || afterLength < 0) return false
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // Only a collapsed cursor qualifies; with a real selection the method returns false.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) return false
            var start: Int
            var end: Int
            if (inCodePoints) {
                // Walk back over beforeLength code points; -1 on a broken surrogate pair.
                start = -1
                val remainingBefore = max(beforeLength, 0)
                if (selectionStart >= 0 && editable.length >= selectionStart && remainingBefore >= 0) {
                    var remaining = remainingBefore
                    var index = selectionStart
                    var waitingForHigh = false
                    // For "a😀" with the cursor at 3 and before = 1: index 2 is a low surrogate and
                    // sets the wait, index 1 is high and ends the code point, so start is 1.
                    while (true) {
                        if (remaining == 0) {
                            start = index
                            break
                        }
                        index--
                        if (index < 0) {
                            // Running off the front clips start to 0 unless a low surrogate is
                            // still waiting for its high half.
                            if (!waitingForHigh) start = 0
                            break
                        }
                        val ch = editable[index]
                        if (waitingForHigh) {
                            // A low surrogate not preceded by a high one leaves start at −1.
                            if (!Character.isHighSurrogate(ch)) break
                            remaining--
                            waitingForHigh = false
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--
                        } else if (Character.isHighSurrogate(ch)) {
                            // A high surrogate met on its own while walking back also leaves start
                            // at −1.
                            break
                        } else {
                            waitingForHigh = true
                        }
                    }
                }
                // Walk forward over afterLength code points; -1 on a broken surrogate pair.
                end = -1
                val remainingAfter = max(afterLength, 0)
                val length = editable.length
                if (selectionEnd >= 0 && length >= selectionEnd && remainingAfter >= 0) {
                    var remaining = remainingAfter
                    var index = selectionEnd
                    var waitingForLow = false
                    // For "😀b" with the cursor at 0 and after = 1: index 0 is high and sets the
                    // wait, index 1 is low and moves to 2, so end is 2.
                    while (true) {
                        if (remaining == 0) {
                            end = index
                            break
                        }
                        if (index >= length) {
                            // Reaching the end clips end to the text length unless a high
                            // surrogate is still waiting for its low half.
                            if (!waitingForLow) end = length
                            break
                        }
                        val ch = editable[index]
                        if (waitingForLow) {
                            if (!Character.isLowSurrogate(ch)) break
                            remaining--
                            index++
                            waitingForLow = false
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--
                            index++
                        } else if (Character.isLowSurrogate(ch)) {
                            break
                        } else {
                            index++
                            waitingForLow = true
                        }
                    }
                }
                // If either walk hit a broken pair, nothing is deleted.
                if (start == -1 || end == -1) return false
            } else {
                // In code units the range is simply clipped, so cursor 2 with before = 5 gives
                // start 0.
                start = max(selectionStart - beforeLength, 0)
                end = min(selectionEnd + afterLength, editable.length)
            }
            // Text is deleted only when at least one EmojiSpan overlaps the range, and the
            // range grows to cover every such span in full. With the cursor at 10, before = 1 and
            // a span over 5..10, the deletion is 5..10.
            val spans = editable.getSpans(start, end, EmojiSpan::class.java)
            // getSpans returns EmojiSpans that overlap the range, so a range with no emoji leaves
            // the text untouched.
            if (spans != null && spans.isNotEmpty()) {
                for (span in spans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    start = min(spanStart, start)
                    end = max(spanEnd, end)
                }
                // The growth is clipped to the text bounds before deleting.
                val from = max(start, 0)
                val to = min(end, editable.length)
                // The batch wraps the delete so the connection reports it as one edit.
                connection.beginBatchEdit()
                editable.delete(from, to)
                connection.endBatchEdit()
                return true
            }
            return false
        }
    }

    /**
     * Throws NameNotFoundException when the package is not installed.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        val flags = PackageManager.GET_SIGNATURES
        val packageInfo = packageManager.getPackageInfo(packageName, flags)
        // The signatures field may be null, and it is returned as it is.
        val signatures = packageInfo.signatures
        return signatures
    }

    private fun ignore(resultCode: Int, data: Any?) = Unit

    override fun onCloseMenu(item: MenuBuilder, selected: Boolean) {
    }

    /**
     * Returning false reports that this callback did not handle the submenu.
     */
    override fun onOpenSubMenu(position: MenuBuilder): Boolean {
        return false
    }

    override fun onDiagnosticReceived(code: Int, data: Any?) {
    }

    override fun onResultReceived(resultCode: Int, data: Any?) {
        // Kind 21 ignores every result; all other kinds name the code and log failures.
        when (kind) {
            21 -> {
            }
            else -> {
                // Codes without a name, such as 9, give an empty message.
                val message = when (resultCode) {
                    1 -> "RESULT_INSTALL_SUCCESS"
                    2 -> "RESULT_ALREADY_INSTALLED"
                    3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                    4 -> "RESULT_NOT_WRITABLE"
                    5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    7 -> "RESULT_IO_EXCEPTION"
                    8 -> "RESULT_PARSE_EXCEPTION"
                    10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    else -> ""
                }
                // Only failures are logged.
                if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
                    // For codes 6 to 8 the data must be null or a Throwable, or the cast throws.
                    Log.e("ProfileInstaller", message, data as Throwable?)
                }
            }
        }
    }

    override fun toString(): String {
        // An Int's hashCode is its value, so this tests kind == 4, which FOUR has.
        return when (kind.hashCode()) {
            4 -> "kotlin.Unit"
            else -> super.toString()
        }
    }
}
