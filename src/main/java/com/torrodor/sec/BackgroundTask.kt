/*
 * Runs one piece of work selected by taskId and, for the data-loading cases, hands the result to
 * the activity by posting a runnable to its mainHandler. Cases 0, 1 and 5 build lists from the
 * bundled db_mediacenter.json asset, from a cached or freshly fetched server status file, and from
 * the portal's recordings endpoint. Cases 2 to 4 initialise components or restart speech
 * recognition, and case 6, like any other id, retries the live stream. ServerStatusCache's
 * statuses and lastUpdated are the only shared state read and written here, and only by case 1.
 */
package com.torrodor.sec

import android.content.Intent
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import com.torrodor.depth.DepthEngine
import com.torrodor.rayneo.MainActivity
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Any taskId outside 0..5 falls through to the same retryLiveStream call as 6.
 */
class BackgroundTask(val activity: MainActivity, val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                // Names and paths are lowercased with Locale.ROOT before lookup, so this set only
                // matches entries that are stored in lowercase.
                val deletedPlaylists = activity.loadDeletedPlaylistIds()

                // A missing asset or malformed JSON throws here and becomes an empty list. The
                // deletion filter below applies to the result either way.
                val listasGuardadas = try {
                    val reader = java.io.BufferedReader(java.io.InputStreamReader(activity.assets.open("db_mediacenter.json"), Charsets.UTF_8))
                    val json = org.json.JSONObject(reader.use { it.readText() })
                    val arr = json.optJSONArray("listas_guardadas")
                    val extracted = ArrayList<Pair<String, String>>()
                    if (arr != null) {
                        for (i in 0 until arr.length()) {
                            val entry = arr.optJSONObject(i) ?: continue
                            // A blank name falls back to the path, and entries without a path are
                            // skipped, so every kept pair has a non-blank name.
                            val nombre = entry.optString("nombre").ifBlank { entry.optString("ruta") }
                            val ruta = entry.optString("ruta")
                            if (ruta.isNotBlank()) {
                                extracted.add(Pair(nombre, ruta))
                            }
                        }
                    }
                    extracted
                } catch (e: Throwable) {
                    emptyList()
                }.filter {
                    !deletedPlaylists.contains(it.first.lowercase(java.util.Locale.ROOT)) && 
                    !deletedPlaylists.contains(it.second.lowercase(java.util.Locale.ROOT))
                }

                // The asset is opened and parsed again on its own, so a failure here empties only
                // the history and leaves the playlists intact.
                val fetchedHistory = try {
                    val reader = java.io.BufferedReader(java.io.InputStreamReader(activity.assets.open("db_mediacenter.json"), Charsets.UTF_8))
                    val json = org.json.JSONObject(reader.use { it.readText() })
                    val arr = json.optJSONArray("historial")
                    val extracted = ArrayList<MediaEntry>()
                    if (arr != null) {
                        for (i in 0 until arr.length()) {
                            val entry = arr.optJSONObject(i) ?: continue
                            val titulo = entry.optString("titulo").ifBlank { entry.optString("name") }
                            val url = entry.optString("url")
                            if (url.isNotBlank()) {
                                // The title falls back to "name" and may still be blank, and the
                                // logo falls back to "thumb". Mode is "2" only when the key is
                                // absent, and the folder flag is true if either es_folder or
                                // is_folder is true.
                                extracted.add(MediaEntry(
                                    titulo,
                                    url,
                                    entry.optString("logo").ifBlank { entry.optString("thumb") },
                                    entry.optString("modo", "2"),
                                    "Historial",
                                    entry.optString("grupo", ""),
                                    entry.optBoolean("es_folder", false) || entry.optBoolean("is_folder", false)
                                ))
                            }
                        }
                    }
                    extracted
                } catch (e: Throwable) {
                    emptyList()
                }

                val customLists = activity.loadCustomM3uLists()

                // All three lists go to ActivityTask with code 1, which runs on the main handler's
                // thread.
                val bundle = ActivityTask(activity, listasGuardadas, fetchedHistory, customLists, 1)
                activity.mainHandler.post(bundle)
            }
            1 -> {
                val statuses = run {
                    val cached = ServerStatusCache.statuses
                    val now = System.currentTimeMillis()
                    // Cached statuses are reused for one minute
                    if (cached.isNotEmpty() && now - ServerStatusCache.lastUpdated < 60_000) {
                        cached
                    } else {
                        try {
                            val url = java.net.URL("http://tvserver.example/data/server_status.json")
                            val conn = url.openConnection() as java.net.HttpURLConnection
                            conn.connectTimeout = 15_000
                            conn.readTimeout = 15_000
                            conn.instanceFollowRedirects = true
                            conn.setRequestProperty(
                                "User-Agent",
                                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36"
                            )
                            conn.setRequestProperty("Accept", "application/json, text/plain, */*")
                            // Reading responseCode performs the request. A non-2xx reply returns
                            // the old cache, possibly empty, without touching lastUpdated, so the
                            // next run tries again.
                            val code = conn.responseCode
                            if (code !in 200..299) {
                                Log.w("M3D-TvOnline", "HTTP $code al consultar server_status.json")
                                cached
                            } else {
                                val body = conn.inputStream.use { stream ->
                                    BufferedReader(InputStreamReader(stream)).readText()
                                }
                                // The cache and its timestamp change only when parsing yields
                                // entries. The timestamp is the time captured before the request,
                                // not after it.
                                val parsed = ServerStatusCache.parse(body)
                                if (parsed.isNotEmpty()) {
                                    ServerStatusCache.statuses = parsed
                                    ServerStatusCache.lastUpdated = now
                                    parsed
                                } else {
                                    cached
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("M3D-TvOnline", "Error obteniendo status tvserver: ${e.message}", e)
                            cached
                        }
                    }
                }
                // The result is posted with code 13 whether it came from the cache, the network or
                // a failure fallback.
                activity.mainHandler.post(TaskRunnable(activity, statuses, 13))
            }
            2 -> {
                AppBootstrap.initialize(activity)
            }
            3 -> {
                try {
                    // The field is assigned only when construction succeeds, so a failure leaves
                    // any previous engine in place.
                    activity.depthEngine = DepthEngine(activity, "models/model_fp32_392.onnx", true)
                    Log.i("M3D-RayNeoMain", "DepthEngine ONNX FP32 listo")
                } catch (e : Exception) {
                    Log.e("M3D-RayNeoMain", "Error iniciando DepthEngine FP32: ${e.message}", e)
                }
            }
            4 -> {
                try {
                    // The listening state is set before the recognizer is built. The catch block
                    // below reverts it and falls back to launchSpeechRecognizer.
                    activity.isListening = true
                    activity.showListening(true)
                    // The old recognizer is destroyed before the new one replaces it, so only one
                    // listener stays registered.
                    activity.speechRecognizer?.destroy()
                    val recognizer = SpeechRecognizer.createSpeechRecognizer(activity)
                    recognizer.setRecognitionListener(VoiceRecognitionListener(activity))
                    activity.speechRecognizer = recognizer

                    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                        putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                        putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-ES")
                        putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "es-ES")
                        putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
                        putExtra(RecognizerIntent.EXTRA_PROMPT, "🎙️ Di un canal (ej: Antena 3) o película...")
                    }
                    activity.speechRecognizer?.startListening(intent)
                } catch (e: Exception) {
                    activity.isListening = false
                    activity.showListening(false)
                    Log.e("M3D-RayNeoMain", "Error iniciando SpeechRecognizer: ${e.message}")
                    activity.launchSpeechRecognizer()
                }
            }
            5 -> {
                val recordings = run {
                    // A null response gives an empty list rather than an error, and that empty
                    // list is still posted below.
                    val json = PortalClient(activity.getPortalServerUrl(), activity, 18, false).getJson("/api/grabaciones3d")
                    if (json != null) {
                        val arr = json.optJSONArray("items")
                        if (arr != null) {
                            val extracted = ArrayList<MediaEntry>(arr.length())
                            for (i in 0 until arr.length()) {
                                val recording = arr.optJSONObject(i) ?: continue
                                // The url falls back to stream_url. Unlike history entries,
                                // recordings with a blank url are still kept.
                                val url = recording.optString("url").ifBlank { recording.optString("stream_url") }
                                // Without an explicit hoster, es_local picks "local" and anything
                                // else gives "cloud".
                                val hoster = recording.optString("vrcams_lib_hoster").ifBlank {
                                    if (recording.optBoolean("es_local")) "local" else "cloud"
                                }
                                val mb = recording.optDouble("mb", 0.0)
                                val segundos = recording.optInt("segundos", 0)
                                // For segundos 120, mb 45.5 and hoster cloud, this gives "120s •
                                // 45.5MB [cloud]". For segundos 0, it gives "45.5MB [cloud]".
                                val meta = if (segundos > 0) {
                                    "${segundos}s • ${mb}MB [${hoster}]"
                                } else {
                                    "${mb}MB [${hoster}]"
                                }
                                // The title falls back to the file name, and the mode is fixed to
                                // "3d". The group is the uppercased hoster, for example "CLOUD",
                                // and the folder flag is always false.
                                extracted.add(MediaEntry(
                                    recording.optString("titulo").ifBlank { recording.optString("archivo") },
                                    url,
                                    recording.optString("logo"),
                                    "3d",
                                    meta,
                                    hoster.uppercase(java.util.Locale.ROOT),
                                    false
                                ))
                            }
                            extracted
                        } else {
                            emptyList()
                        }
                    } else {
                        emptyList()
                    }
                }
                // Recordings are posted with code 14, including when the list is empty.
                activity.mainHandler.post(TaskRunnable(activity, recordings, 14))
            }
            // Case 6 and the default branch make the same call.
            6 -> activity.retryLiveStream()
            else -> activity.retryLiveStream()
        }
    }
}
