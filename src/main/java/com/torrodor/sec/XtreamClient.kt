/*
 * Builds request URLs and performs blocking HTTP calls for a media server, returning parsed JSON
 * or raw text. Each instance fixes a base URL in its constructor and holds the username and
 * password (or token and secret). buildPlayerApiUrl puts these in query strings, while getJson
 * sends the username as an api_key parameter and as token headers. The companion's helpers are
 * stateless: urlEncode serves both URL builders, and httpPost and httpGet open their own
 * connections. Every network method catches any exception, logs it and returns null instead of
 * throwing.
 */
package com.torrodor.sec

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

class XtreamClient {

    /**
     * Has no trailing slash and always starts with a scheme, so paths can be appended after a
     * single slash.
     */
    @JvmField val baseUrl: String
    var username: String?
        private set
    var password: String?
        private set

    constructor(host: String, username: String, password: String) {
        this.baseUrl = XtreamAccountStore.normalizeHost(host)
        this.username = username
        this.password = password
    }

    constructor(host: String, username: String, password: String, token: String?, secret: String?) {
        val cleanHost = host.trim().trimEnd('/')
        this.baseUrl = if (cleanHost.startsWith("http://", ignoreCase = true) || cleanHost.startsWith("https://", ignoreCase = true)) cleanHost else "http://$cleanHost"
        // The credentials used for requests come from the last two arguments.
        this.username = token
        this.password = secret
    }

    fun buildPlayerApiUrl(action: String?, params: Map<String, String>): String {
        // Null credentials encode as empty strings, so both query keys are always present.
        val user = urlEncode(username)
        val pass = urlEncode(password)
        val sb = StringBuilder("$baseUrl/player_api.php?username=$user&password=$pass")
        // A null or blank action adds no action parameter; params follow in the map's iteration
        // order, with keys and values encoded.
        if (!action.isNullOrBlank()) { sb.append("&action=${urlEncode(action)}") }
        for ((k, v) in params) { sb.append("&${urlEncode(k)}=${urlEncode(v)}") }
        return sb.toString()
    }

    fun getJson(urlOrPath: String): JSONObject? {
        var finalUrl = urlOrPath
        // Only a string starting with lowercase "http" counts as a full URL; anything else is a
        // path joined to baseUrl with exactly one slash before it.
        if (!finalUrl.startsWith("http")) {
            finalUrl = baseUrl + if (finalUrl.startsWith("/")) finalUrl else "/$finalUrl"
        }
        // The separator is chosen before the api_key check, so a path "items" with username "abc"
        // becomes baseUrl + "/items?api_key=abc", while a URL already holding "?" gets "&".
        val sep = if (finalUrl.contains("?")) "&" else "?"
        if (!finalUrl.contains("api_key=") && !username.isNullOrBlank()) {
            finalUrl = "$finalUrl${sep}api_key=$username"
        }
        return try {
            val conn = URL(finalUrl).openConnection() as HttpURLConnection
            conn.connectTimeout = 18_000
            conn.readTimeout = 18_000
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 13; SM-S918B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36 Jellyfin-Android/2.6.2")
            conn.setRequestProperty("Accept", "application/json")
            // Token headers are sent only when a username is set, following the same rule as the
            // api_key parameter.
            if (!username.isNullOrBlank()) {
                val embyAuth = "MediaBrowser Client=\"Jellyfin for Android\", Device=\"Android Device\", DeviceId=\"jellyfin-android-s23-01\", Version=\"2.6.2\", Token=\"" + username + "\""
                conn.setRequestProperty("X-Emby-Token", username)
                conn.setRequestProperty("Authorization", embyAuth)
                conn.setRequestProperty("X-Emby-Authorization", embyAuth)
            }
            // Reads the whole body as text; a non-JSON body makes the JSONObject constructor
            // throw, which the catch turns into null.
            val text = conn.inputStream.use { BufferedReader(InputStreamReader(it)).readText() }
            JSONObject(text)
        } catch (e: Exception) {
            // The api key is masked so the token does not end up in the log.
            android.util.Log.w("M3D-Jellyfin", "getJson fallo ${finalUrl.replace(Regex("api_key=[^&]*"), "api_key=***")}: ${e.message}")
            null
        }
    }

    companion object {
        fun urlEncode(value: String?): String = URLEncoder.encode(value ?: "", "UTF-8")

        /**
         * Extra headers are set after the defaults, so a caller can override Content-Type or
         * Accept.
         */
        fun httpPost(url: String, body: String, headers: Map<String, String> = emptyMap()): String? = try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 18_000
            conn.readTimeout = 18_000
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 13; SM-S918B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36 Jellyfin-Android/2.6.2")
            conn.setRequestProperty("Accept", "application/json")
            for ((k, v) in headers) { conn.setRequestProperty(k, v) }
            // Writing the body before reading inputStream sends the request; an error status makes
            // inputStream throw, which yields null.
            OutputStreamWriter(conn.outputStream).use { it.write(body) }
            conn.inputStream.use { BufferedReader(InputStreamReader(it)).readText() }
        } catch (e: Exception) {
            android.util.Log.w("M3D-Jellyfin", "httpPost fallo $url: ${e.message}")
            null
        }

        fun httpGet(url: String): String? = try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 15_000
            conn.readTimeout = 15_000
            // Unlike getJson, this sends no credentials and uses a desktop browser user agent.
            conn.instanceFollowRedirects = true
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36")
            conn.setRequestProperty("Accept", "*/*")
            conn.inputStream.use { BufferedReader(InputStreamReader(it)).readText() }
        } catch (e: Exception) {
            android.util.Log.w("M3D-Xtream", "httpGet fallo: $url -> ${e.message}")
            null
        }
    }
}
