/*
 * Keeps an in-memory TV guide built from an XMLTV file. ensureLoaded downloads the file into the
 * app cache when the cached copy is missing or older than two hours, parses it on a background
 * thread and then runs the callbacks on the UI thread. Parsing fills local collections and swaps
 * them into channelNames and programmes under the object's lock. The query methods take the same
 * lock, so readers see either the old guide or the new one. Channel lookups and searches compare
 * names through normalizeName, which strips quality tags and punctuation so playlist titles and
 * guide names can match.
 */
package com.torrodor.sec

import android.util.Log
import android.util.Xml
import com.torrodor.rayneo.MainActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.TimeZone
import java.util.zip.GZIPInputStream
import org.xmlpull.v1.XmlPullParser

object EpgManager {
    /**
     * Set true only when a download or a parse succeeded; a failed load leaves it false, so the
     * next call tries again.
     */
    @Volatile private var loaded  = false
    @Volatile private var loading = false
    /**
     * Maps each channel id to its first display-name, or to the id itself when the channel has
     * none.
     */
    val channelNames = LinkedHashMap<String, String>()
    val programmes   = ArrayList<EpgProgram>()
    /**
     * Callbacks from calls made during a load; the running load drains them on the UI thread.
     */
    private val waiting = ArrayList<() -> Unit>()

    fun ensureLoaded(activity: MainActivity, callback: (() -> Unit)? = null) {
        // A call made while a load is running gets its callback when that load ends.
        if (loading) { callback?.let { waiting.add(it) }; return }
        if (loaded) { callback?.invoke(); return }
        loading = true
        Thread {
            var success = false
            try {
                val epgFile = File(activity.cacheDir, "epg_guide.xml")
                // 2 * 60 * 60 * 1000 = 7,200,000 ms, so the cache is refreshed after two hours.
                var needsDownload = !epgFile.exists() || (System.currentTimeMillis() - epgFile.lastModified()) > 2 * 60 * 60 * 1000L

                if (needsDownload) success = downloadEpg(epgFile)
                // Parses any file over 10,000 bytes, including an older copy when the download
                // failed, and that counts as success.
                if (epgFile.exists() && epgFile.length() > 10000L) { parseEpgFile(epgFile); success = true }
            } catch (e: Exception) {
                Log.w("3DMagic-EPG", "Error al cargar EPG: ${e.message}")
            } finally {
                // Runs in finally so loading is reset even after an exception, and callbacks still
                // run when the load failed.
                loaded = success
                loading = false
                // The caller's callback runs first, then a snapshot of the queued ones; the list
                // is emptied before any of them runs.
                activity.runOnUiThread { callback?.invoke(); waiting.toList().also { waiting.clear() }.forEach { it() } }
            }
        }.start()
    }

    /**
     * Tries the gzip URL, then the plain one, and stops at the first HTTP 200 response with a body
     * over 10,000 bytes. A gzip body is saved under the .xml name as it is, and parseEpgFile
     * detects it by its first bytes.
     */
    private fun downloadEpg(file: File): Boolean {
        for (url in listOf(
            "https://epg.example/guide/guiatv.xml.gz",
            "https://epg.example/guide/guiatv.xml"
        )) {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15000; conn.readTimeout = 30000
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android; Mobile)")
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    // Downloading to a sibling temp file leaves the current guide in place until a
                    // complete body is ready to replace it.
                    val tmp = File(file.parentFile, file.name + ".tmp")
                    conn.inputStream.use { inp -> tmp.outputStream().use { out -> inp.copyTo(out) } }
                    if (tmp.length() > 10000L) {
                        // Stamping the time resets the two-hour age check in ensureLoaded.
                        tmp.renameTo(file); file.setLastModified(System.currentTimeMillis())
                        android.util.Log.i("3DMagic-EPG", "Descarga de EPG exitosa desde $url (${file.length()/1024} KB)")
                        return true
                    }
                }
            } catch (e: Exception) {
                android.util.Log.w("3DMagic-EPG", "Fallo al descargar EPG desde $url: ${e.message}")
            }
        }
        // Reached when no URL gave a usable body; each failure was logged and the next URL was
        // tried.
        return false
    }

    /** Finds the channel of a programme, trying the channels with catch-up first when asked to. */
    @JvmStatic fun findMatchingChannel(programme: EpgProgram, channels: ArrayList<ChannelItem>, preferFlagged: Boolean): ChannelItem? {
        // The guide name and the id are normalized once here, not once for each candidate channel.
        val chanName = normalizeName(programme.channelDisplayName)
        val chanId = normalizeName(programme.channelId)
        if (preferFlagged) {
            // Channels with catch-up are searched first; if none match, every channel is searched.
            val match = channels.filter { it.hasCatchup() }.firstOrNull { matchesChannel(chanName, chanId, it) }
            if (match != null) return match
        }
        return channels.firstOrNull { matchesChannel(chanName, chanId, it) }
    }

    /**
     * Matches when the normalized title equals the guide name or id, when either name contains the
     * other, or when tvg-name or tvg-id equals the guide name or id exactly.
     */
    private fun matchesChannel(chanName: String, chanId: String, channel: ChannelItem): Boolean {
        val name = normalizeName(channel.title)
        val attrs = channel.attributes
        val tvgName = normalizeName(attrs["tvg-name"] ?: "")
        val tvgId = normalizeName(attrs["tvg-id"] ?: "")
        // The isNotBlank guards matter because an empty string is contained in every name and
        // would match anything; a title such as "HD" normalizes to one.
        return name == chanName || name == chanId ||
            (chanName.isNotBlank() && name.contains(chanName)) ||
            (chanName.isNotBlank() && name.isNotBlank() && chanName.contains(name)) ||
            (tvgName.isNotBlank() && (tvgName == chanName || tvgName == chanId)) ||
            (tvgId.isNotBlank() && (tvgId == chanName || tvgId == chanId))
    }

    /**
     * Keeps only programmes that start between seven days ago (604,800 s) and two days ahead
     * (172,800 s); all times are epoch seconds.
     */
    private fun parseEpgFile(file: File) {
        val now = System.currentTimeMillis() / 1000L
        val ago = now - 604_800L
        val fwd = now + 172_800L
        // Results go into locals first, so the shared collections are touched only in the final
        // locked swap.
        val tmpNames = LinkedHashMap<String, String>()
        val tmpProgs = ArrayList<EpgProgram>()

        // gzip files start with the magic bytes 1f 8b
        val isGz = try {
            // Any failure to read the first bytes makes the file count as plain XML.
            java.io.FileInputStream(file).use { f -> f.read() == 0x1f && f.read() == 0x8b }
        } catch (e: Exception) { false }

        (if (isGz) GZIPInputStream(file.inputStream()) else file.inputStream()).use { inp ->
            val parser = Xml.newPullParser()
            parser.setInput(inp, "UTF-8")

            var currentId = ""; var currentName = ""
            var pStart = ""; var pStop = ""; var pChan = ""
            var pTitle = ""; var pDesc = ""
            // These flags mark which element's text is being read, and each TEXT event goes to the
            // field whose flag is set.
            var tTitle = false; var tDesc = false; var tName = false

            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> when (parser.name) {
                        "channel" -> { currentId = parser.getAttributeValue(null, "id") ?: ""; currentName = "" }
                        "display-name" -> tName = true
                        "programme" -> {
                            pStart = parser.getAttributeValue(null, "start") ?: ""
                            pStop = parser.getAttributeValue(null, "stop") ?: ""
                            pChan = parser.getAttributeValue(null, "channel") ?: ""; pTitle = ""; pDesc = ""
                        }
                        "title" -> tTitle = true
                        "desc" -> tDesc = true
                    }
                    XmlPullParser.TEXT -> {
                        val t = parser.text?.trim() ?: ""
                        if (t.isNotEmpty()) {
                            when {
                                // Only the first non-empty display-name of a channel is kept.
                                tName && currentName.isEmpty() -> currentName = t
                                // A title whose text arrives in several TEXT events is joined with
                                // single spaces; descriptions are joined the same way.
                                tTitle -> pTitle = if (pTitle.isEmpty()) t else "$pTitle $t"
                                tDesc -> pDesc  = if (pDesc.isEmpty()) t else "$pDesc $t"
                            }
                        }
                    }
                    // A channel without an id is dropped, and a programme needs both a title and a
                    // channel attribute.
                    XmlPullParser.END_TAG -> when (parser.name) {
                        "display-name" -> tName = false; "title" -> tTitle = false; "desc" -> tDesc = false
                        "channel" -> if (currentId.isNotEmpty()) tmpNames[currentId] = currentName.ifEmpty { currentId }
                        "programme" -> if (pTitle.isNotEmpty() && pChan.isNotEmpty()) {
                            val progStart = parseXmlTime(pStart); var progStop = parseXmlTime(pStop)
                            // An unparsable start becomes 0, which falls outside the window, so
                            // that programme is dropped.
                            if (progStart in ago..fwd) {
                                // The display name is found only if its channel element came
                                // earlier in the file; otherwise the id is used as the name.
                                val chanName = tmpNames[pChan] ?: pChan
                                // A stop time that is missing or not after the start gives the
                                // programme a one-hour length.
                                if (progStop <= progStart) progStop = progStart + 3600L
                                tmpProgs.add(EpgProgram(pChan, chanName, pTitle, pDesc, progStart, progStop))
                            }
                        }
                    }
                }
                parser.next()
            }
        }

        synchronized(this) { channelNames.clear(); channelNames.putAll(tmpNames); programmes.clear(); programmes.addAll(tmpProgs) }
    }

    /**
     * Returns ids and display names in one new set, so a caller can test either form outside the
     * lock.
     */
    fun allChannelNames(): HashSet<String> = synchronized(this) { HashSet<String>().apply { addAll(channelNames.values); addAll(channelNames.keys) } }

    fun getProgramsForChannel(nameOrId: String): List<EpgProgram> {
        val norm = normalizeName(nameOrId)
        // An empty name would be contained in every channel name and match all programmes, so it
        // returns nothing.
        if (norm.isEmpty()) return emptyList()
        return synchronized(this) {
            programmes.filter { p -> val pc = normalizeName(p.channelDisplayName); val pn = normalizeName(p.channelId); pc == norm || pn == norm || (pc.isNotEmpty() && (pc.contains(norm) || norm.contains(pc))) || (pn.isNotEmpty() && (pn.contains(norm) || norm.contains(pn))) }.sortedBy { it.startEpoch }
        }
    }

    fun searchPrograms(query: String, canal: String?): List<EpgProgram> {
        val sq = query.lowercase().trim()
        val nc = canal?.let { normalizeName(it) }
        // Words shorter than three characters are dropped, so "el tiempo hoy" gives the terms
        // ["tiempo", "hoy"].
        val terms = if (sq.isEmpty()) emptyList() else sq.split(" ").filter { it.length >= 3 }
        val results = ArrayList<EpgProgram>()
        
        synchronized(this) {
            for (p in programmes) {
                // A null channel, or one that normalizes to empty, turns off the channel filter.
                if (nc != null && nc.isNotEmpty()) { 
                    val pn = normalizeName(p.channelDisplayName.ifBlank { p.channelId })
                    if (pn != nc && !pn.contains(nc) && !nc.contains(pn)) continue 
                }
                // An empty query keeps every programme. Otherwise the title must contain the whole
                // query or every term: "Tiempo de hoy" lacks "el tiempo hoy" but has "tiempo" and
                // "hoy", so it is kept.
                if (query.isNotEmpty()) { 
                    val searchable = p.title.lowercase()
                    if (sq.isNotEmpty() && !searchable.contains(sq)) {
                        if (terms.isEmpty() || !terms.all { searchable.contains(it) }) continue
                    }
                }
                results.add(p)
            }
        }
        // Sorted by channel name, or by id when the name is empty, then by start time.
        return results.sortedWith(compareBy({ it.channelDisplayName.ifEmpty { it.channelId } }, { it.startEpoch }))
    }

    @JvmStatic fun normalizeName(nombre: String): String {
        // Tags are removed wherever they occur, even inside words, and "fhd" goes before "hd" so
        // no "f" is left behind. Example: "Canal+ 1080" becomes "canal+ ", then "canalplus ", then
        // "canalplus". Accented vowels and ñ are kept; other symbols become spaces and runs of
        // spaces collapse.
        return nombre.lowercase().replace("fhd", "").replace("uhd", "").replace("hd", "").replace("sd", "").replace("720", "").replace("1080", "").replace("4k", "").replace(".tv", "").replace("+", "plus").replace(Regex("[^a-z0-9áéíóúñ]"), " ").trim().replace(Regex("\\s+"), " ")
    }

    private fun parseXmlTime(value: String): Long {
        // Expects YYYYMMDDhhmmss with an optional ±hhmm offset; a shorter value or any parse error
        // gives 0.
        if (value.length < 14) return 0L
        return try {
            // Calendar months start at 0, hence the minus one.
            val y = value.substring(0,4).toInt(); val mo = value.substring(4,6).toInt()-1; val d = value.substring(6,8).toInt()
            val h = value.substring(8,10).toInt(); val mi = value.substring(10,12).toInt(); val s = value.substring(12,14).toInt()
            // For "+0200" the offset is (2*60+0)*60000 = 7,200,000 ms; subtracting it turns a
            // local 12:00 into 10:00 UTC.
            val tzIdx = value.indexOfAny(charArrayOf('+', '-'), 14); var offset = 0
            if (tzIdx != -1 && value.length >= tzIdx + 5) {
                val sign = if (value[tzIdx] == '-') -1 else 1
                offset = sign * ((value.substring(tzIdx + 1, tzIdx + 3).toInt() * 60 + value.substring(tzIdx + 3, tzIdx + 5).toInt()) * 60000)
            }
            // The Calendar works in UTC so the device time zone has no effect, and the result is
            // divided down to epoch seconds.
            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")); cal.set(y, mo, d, h, mi, s); cal.set(Calendar.MILLISECOND, 0)
            (cal.timeInMillis - offset) / 1000L
        } catch (e: Exception) { 0L }
    }
}
