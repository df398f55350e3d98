/*
 * Manages a license that is bound to the device. A hardware identifier is hashed from build fields
 * and ANDROID_ID, and an HMAC-SHA256 token is computed over the key and that identifier. The key,
 * expiry, bound identifier, token, product and client are stored in one SharedPreferences file and
 * checked offline by estaLicenciaValida. Activation, revalidation and update checks call HTTP
 * endpoints on background threads and post their results to the main looper. A license must be
 * saved by guardarLicencia, through activation or revalidation, before estaLicenciaValida or the
 * update check can succeed.
 */
package com.torrodor.security

import android.annotation.SuppressLint
import android.content.Context
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object SecurityManager {
    /**
     * Log tag used by the remote validators for network failures and revocations.
     */
    private const val TAG = "3DMagic-Security"
    private const val PREFS_SECURITY = ""
    /**
     * These preference keys all live in the file opened with PREFS_SECURITY, so borrarLicencia
     * removes them all together.
     */
    private const val KEY_LICENSE = "installed_license_key"
    private const val KEY_EXPIRES = "license_expires_date"
    private const val KEY_HWID_BIND = "license_hwid_bound"
    private const val KEY_TOKEN = "license_security_token"
    private const val KEY_PRODUCT = "license_product_name"
    private const val KEY_CLIENT = "license_client_name"

    /**
     * Mutable; revalidarLicenciaOnline uses it only when the "api_server_url" preference is
     * absent, and validarClaveRemota ignores it in favour of its serverUrl argument.
     */
    var apiUrl = "https://www.license-panel.example/panel_licencias/verificar.php"
    /**
     * Read by executeRequest when each request is built, so an assignment affects every later
     * update check.
     */
    var updateUrl = "https://www.license-panel.example/panel_licencias/check_update.php"

    /**
     * Concatenates four byte arrays into the HMAC key for generarTokenHmac; changing these bytes
     * changes every locally generated token, so stored tokens would then fail the comparison in
     * estaLicenciaValida.
     */
    private fun getSecretSalt(): ByteArray {
        return byteArrayOf() + byteArrayOf() + byteArrayOf() + byteArrayOf()
    }

    // ─── DETECCIÓN DE DEPURADOR Y ROOT ────────────────────────────────────

    fun esDepuradorActivo(): Boolean {
        // Reports only whether a debugger is attached at the moment of the call.
        return Debug.isDebuggerConnected()
    }

    fun esDispositivoRoot(): Boolean {
        // Returns true at the first path that exists and checks the build tags only if none is
        // found.
        val paths = arrayOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"
        )
        for (path in paths) {
            if (File(path).exists()) return true
        }
        // Build.TAGS can be null, which is guarded before the "test-keys" match.
        val tags = android.os.Build.TAGS
        return tags != null && tags.contains("test-keys")
    }

    // ─── HWID Y TOKEN HMAC ────────────────────────────────────────────────

    @SuppressLint("HardwareIds")
    fun obtenerHwid(context: Context): String {
        return try {
            // A null ANDROID_ID is replaced by "UNKNOWN", so the hash input is never built from a
            // null.
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "UNKNOWN"
            // The fields are joined with "|" and hashed together, so a change in any one of them,
            // such as FINGERPRINT after a system update, yields a new identifier and makes the
            // bound-HWID and token checks fail.
            val raw = android.os.Build.BOARD + "|" +
                    android.os.Build.BRAND + "|" +
                    android.os.Build.MODEL + "|" +
                    android.os.Build.FINGERPRINT + "|" +
                    androidId

            // SHA-256 gives 32 bytes, and each byte is formatted and joined with no separator.
            val digest = MessageDigest.getInstance("SHA-256")
            val hashBytes = digest.digest(raw.toByteArray(Charsets.UTF_8))
            hashBytes.joinToString("") { b -> String.format("", b) }
        } catch (e: Exception) {
            // Identificador de respaldo derivado del modelo del dispositivo
            "3DM-DEV-" + android.os.Build.MODEL.hashCode().toLong().and(0xFFFFFFFFL).toString(16).uppercase()
        }
    }

    /**
     * Signs the string "key|hwid|VALID" with HmacSHA256; for key "ABC" the input is "ABC|" + hwid
     * + "|VALID". Any exception returns an empty string, so verification cannot pass, because
     * estaLicenciaValida rejects a blank stored token first.
     */
    fun generarTokenHmac(key: String, hwid: String): String {
        return try {
            val secretSalt = getSecretSalt()
            val sha256Hmac = Mac.getInstance("HmacSHA256")
            val secretKey = SecretKeySpec(secretSalt, "HmacSHA256")
            sha256Hmac.init(secretKey)
            val outputString = "$key|$hwid|VALID"
            val hashBytes = sha256Hmac.doFinal(outputString.toByteArray(Charsets.UTF_8))
            hashBytes.joinToString("", "", "") { b -> String.format("", b) }
        } catch (e: Exception) {
            ""
        }
    }

    // ─── PERSISTENCIA LOCAL ───────────────────────────────────────────────

    fun obtenerClaveInstalada(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_SECURITY, Context.MODE_PRIVATE)
        // A missing entry yields an empty string, never null.
        return prefs.getString(KEY_LICENSE, "") ?: ""
    }

    /**
     * Checks run in order: blank key or token, bound identifier mismatch, token mismatch, then
     * expiry; the first failure returns false.
     */
    fun estaLicenciaValida(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_SECURITY, Context.MODE_PRIVATE)
        val key = prefs.getString(KEY_LICENSE, "") ?: ""
        val token = prefs.getString(KEY_TOKEN, "") ?: ""
        val expiresDate = prefs.getString(KEY_EXPIRES, "") ?: ""
        val boundHwid = prefs.getString(KEY_HWID_BIND, "") ?: ""

        val hwidActual = obtenerHwid(context)

        if (key.isBlank() || token.isBlank()) return false
        // A blank bound identifier skips this check, but the token comparison below still ties the
        // license to the current identifier.
        if (!boundHwid.isBlank() && boundHwid != hwidActual) return false

        // The token is recomputed from the stored key and the current identifier, so a token
        // supplied by the server passes only if it equals this local HMAC.
        val tokenVerificacion = generarTokenHmac(key, hwidActual)
        if (token != tokenVerificacion) {
            return false
        }

        // A blank date or "lifetime" means no expiry. A date such as yyyy-MM-dd parses to midnight
        // at the start of that day, so a license is already rejected during its last listed day.
        // An unparseable date is swallowed and counts as not expired.
        if (!expiresDate.isBlank() && expiresDate != "lifetime") {
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val expDate = sdf.parse(expiresDate)
                val currentDate = Date()
                if (expDate != null && expDate.before(currentDate)) {
                    return false
                }
            } catch (ignored: Exception) {
            }
        }
        return true
    }

    /**
     * Binds the license to the identifier computed at save time. apply() updates the in-memory
     * preferences at once, so an estaLicenciaValida call right after saving sees the new values.
     */
    fun guardarLicencia(context: Context, key: String, expira: String, token: String, producto: String = "", cliente: String = "") {
        val prefs = context.getSharedPreferences(PREFS_SECURITY, Context.MODE_PRIVATE)
        prefs.edit().apply {
            // The key is trimmed and uppercased here as well as in validarClaveRemota, so stored
            // keys are always in the same form.
            putString(KEY_LICENSE, key.trim().uppercase())
            putString(KEY_EXPIRES, expira)
            putString(KEY_HWID_BIND, obtenerHwid(context))
            putString(KEY_TOKEN, token)
            putString(KEY_PRODUCT, producto)
            putString(KEY_CLIENT, cliente)
            apply()
        }
    }

    /**
     * clear() empties the whole preferences file, including the "api_server_url" override read by
     * revalidarLicenciaOnline.
     */
    fun borrarLicencia(context: Context) {
        context.getSharedPreferences(PREFS_SECURITY, Context.MODE_PRIVATE).edit().clear().apply()
    }

    // ─── VALIDADOR ASÍNCRONO CONTRA PANEL CENTRAL ────────────────────────

    fun validarClaveRemota(
        context: Context,
        serverUrl: String,
        claveIngresada: String,
        onResultado: (Boolean, String) -> Unit
    ) {
        val hwidActual = obtenerHwid(context)
        val claveTrim = claveIngresada.trim().uppercase()

        // A blank key is reported directly on the caller's thread, not posted like every other
        // outcome.
        if (claveTrim.isBlank()) {
            onResultado(false, "Introduce una clave de licencia válida.")
            return
        }

        // The network call runs on a new thread, and each result is posted back through a
        // main-looper Handler.
        Thread(Runnable {
            try {
                val urlDestino = if (!serverUrl.endsWith("")) "$serverUrl/verificar.php" else serverUrl
                // Both key and identifier are URL-encoded as query parameters.
                val queryUrl = "$urlDestino?key=${java.net.URLEncoder.encode(claveTrim, "UTF-8")}&hwid=${java.net.URLEncoder.encode(hwidActual, "UTF-8")}"

                val url = URL(queryUrl)
                val con = url.openConnection() as HttpURLConnection
                // Eight-second connect and read timeouts; a timeout throws into the catch below.
                con.connectTimeout = 8000
                con.readTimeout = 8000
                con.requestMethod = "GET"
                con.setRequestProperty("User-Agent", "")

                val code = con.responseCode
                // The body is read only for HTTP 200; any other status is reported with its code
                // and nothing is stored.
                if (code == 200) {
                    val reader = BufferedReader(InputStreamReader(con.inputStream))
                    val responseText = reader.readText()
                    reader.close()

                    val json = JSONObject(responseText)
                    // A missing "valida" field counts as invalid, and the other fields fall back
                    // to fixed defaults.
                    val esValida = json.optBoolean("valida", false)
                    val mensaje = json.optString("mensaje", "Respuesta desconocida")
                    // An absent "expira" becomes "lifetime", which estaLicenciaValida treats as
                    // never expiring.
                    val expira = json.optString("expira", "lifetime")
                    val producto = json.optString("producto", "3D Magic")
                    val cliente = json.optString("cliente", "Usuario")
                    val tokenRemoto = json.optString("token", "")

                    if (esValida) {
                        // A blank server token is replaced by the local HMAC, which will match in
                        // estaLicenciaValida; a non-blank server token is stored unchanged.
                        val tokenFinal = if (tokenRemoto.isBlank()) generarTokenHmac(claveTrim, hwidActual) else tokenRemoto
                        // Preferences are written before the callback is posted, so the callback
                        // can already read the saved license.
                        guardarLicencia(context, claveTrim, expira, tokenFinal, producto, cliente)
                        Handler(Looper.getMainLooper()).post { onResultado(true, "✅ Activada correctamente: $mensaje") }
                    } else {
                        Handler(Looper.getMainLooper()).post { onResultado(false, "$mensaje") }
                    }
                } else {
                    Handler(Looper.getMainLooper()).post { onResultado(false, "Error al conectar con el servidor de licencias (HTTP $code)") }
                }
            } catch (e: Exception) {
                // Covers network, HTTP and JSON errors alike; only the message is logged.
                Log.e(TAG, "Error validando licencia: ${e.message}")
                Handler(Looper.getMainLooper()).post { onResultado(false, "Error de red: comprueba la conexión a Internet o el dominio license-panel.example.") }
            }
        }).start()
    }

    // ─── REVALIDADOR ASÍNCRONO (Verifica revocación del panel) ───

    fun revalidarLicenciaOnline(context: Context, onResultado: (Boolean, String) -> Unit) {
        val prefs = context.getSharedPreferences(PREFS_SECURITY, Context.MODE_PRIVATE)
        val clave = prefs.getString(KEY_LICENSE, "") ?: ""
        // The stored "api_server_url" overrides apiUrl; the default applies only when the
        // preference is missing.
        val dynamicUrl = prefs.getString("api_server_url", apiUrl) ?: apiUrl
        val hwidActual = obtenerHwid(context)

        // With no installed key, all stored data is cleared and failure is posted to the main
        // looper.
        if (clave.isBlank()) {
            borrarLicencia(context)
            Handler(Looper.getMainLooper()).post { onResultado(false, "No hay clave instalada.") }
            return
        }

        Thread(Runnable {
            try {
                val urlDestino = if (dynamicUrl.endsWith("")) dynamicUrl else "$dynamicUrl/verificar.php"
                val queryUrl = "$urlDestino?key=${java.net.URLEncoder.encode(clave, "UTF-8")}&hwid=${java.net.URLEncoder.encode(hwidActual, "UTF-8")}"

                val url = URL(queryUrl)
                val con = url.openConnection() as HttpURLConnection
                // Shorter six-second timeouts than activation uses.
                con.connectTimeout = 6000
                con.readTimeout = 6000
                con.requestMethod = "GET"
                con.setRequestProperty("User-Agent", "")

                val code = con.responseCode
                if (code == 200) {
                    val reader = BufferedReader(InputStreamReader(con.inputStream))
                    val responseText = reader.readText()
                    reader.close()

                    val json = JSONObject(responseText)
                    val esValida = json.optBoolean("valida", false)
                    val mensaje = json.optString("mensaje", "")
                    val expira = json.optString("expira", "lifetime")
                    val producto = json.optString("producto", "3D Magic")
                    val cliente = json.optString("cliente", "Usuario")
                    val tokenRemoto = json.optString("token", "")

                    // A valid response overwrites the stored license and rebinds it to the current
                    // identifier.
                    if (esValida) {
                        val tokenFinal = if (tokenRemoto.isBlank()) generarTokenHmac(clave, hwidActual) else tokenRemoto
                        guardarLicencia(context, clave, expira, tokenFinal, producto, cliente)
                        Handler(Looper.getMainLooper()).post { onResultado(true, "Licencia activa") }
                    } else {
                        Log.w(TAG, "Licencia revocada/eliminada en servidor: $mensaje")
                        // Only an explicit invalid response deletes the stored license; HTTP
                        // errors and exceptions keep it.
                        borrarLicencia(context)
                        Handler(Looper.getMainLooper()).post { onResultado(false, mensaje.ifBlank { "Licencia revocada o eliminada en el panel de control." }) }
                    }
                } else {
                    // On a non-200 status the result falls back to the offline check, so a locally
                    // valid license keeps working provisionally.
                    val offlineOk = estaLicenciaValida(context)
                    Handler(Looper.getMainLooper()).post {
                        onResultado(offlineOk, if (offlineOk) "Modo provisional (Servidor HTTP $code)" else "Licencia inválida")
                    }
                }
            } catch (e: Exception) {
                // Any exception, including unparseable JSON after a 200, also falls back to the
                // offline check.
                val offlineOk = estaLicenciaValida(context)
                Handler(Looper.getMainLooper()).post { onResultado(offlineOk, if (offlineOk) "Modo provisional sin conexión" else "Licencia requerida") }
            }
        }).start()
    }

    // ─── CONSULTA ACTUALIZACIONES ─────────────────────────────────────────

    data class UpdateInfo(
        val hayUpdate: Boolean,
        val versionCode: Int = 0,
        val versionName: String = "",
        val titulo: String = "",
        val novedades: String = "",
        val downloadUrl: String = "",
        val elegible: Boolean = false,
        val mensaje: String = ""
    )

    /**
     * Requires both an installed key and a passing offline check; otherwise the callback runs
     * synchronously on the caller's thread and no request is made.
     */
    fun comprobarActualizacionRemota(context: Context, versionCodeActual: Int, productoId: String = "", onResultado: (UpdateInfo) -> Unit) {
        val key = obtenerClaveInstalada(context)
        if (key.isBlank() || !estaLicenciaValida(context)) {
            onResultado(UpdateInfo(hayUpdate = false, mensaje = "Requiere licencia activa"))
            return
        }

        /**
         * The identifier is computed on the caller's thread and passed to the worker with the key.
         */
        val hwid = obtenerHwid(context)
        Thread(Runnable {
            executeRequest(key, hwid, versionCodeActual, productoId, onResultado)
        }).start()
    }

    /** The update check's request, run on its own thread. */
    @JvmStatic
    fun executeRequest(key: String, hwid: String, versionCodeActual: Int, productoId: String, onResultado: (UpdateInfo) -> Unit) {
        try {
            // Uses updateUrl as it stands at call time; key, identifier and product are encoded,
            // while the version code is appended as a plain integer.
            val queryUrl = updateUrl + "?key=" + URLEncoder.encode(key, "UTF-8") +
                    "&hwid=" + URLEncoder.encode(hwid, "UTF-8") +
                    "&version_code=" + versionCodeActual +
                    "&producto=" + URLEncoder.encode(productoId, "UTF-8")

            val con = URL(queryUrl).openConnection() as HttpURLConnection
            con.connectTimeout = 7000
            con.readTimeout = 7000
            con.requestMethod = "GET"
            con.setRequestProperty("User-Agent", "")

            if (con.responseCode == 200) {
                // use closes the reader even if reading throws, and the connection is disconnected
                // afterwards.
                val responseText = BufferedReader(InputStreamReader(con.inputStream)).use { it.readText() }
                con.disconnect()

                val json = JSONObject(responseText)
                // Update availability and eligibility arrive as separate flags and are copied
                // unchanged into UpdateInfo.
                val hayUpdate = json.optBoolean("hay_update", false)
                val elegible = json.optBoolean("elegible_updates", false)
                val versionCode = json.optInt("version_code", 0)
                val versionName = json.optString("version_name", "")
                val titulo = json.optString("titulo", "¡Nueva actualización disponible!")
                val novedades = json.optString("novedades", "")
                val downloadUrl = json.optString("download_url", "")
                val mensaje = json.optString("mensaje", "")

                // The arguments follow UpdateInfo's declaration order, so elegible comes before
                // mensaje.
                val info = UpdateInfo(hayUpdate, versionCode, versionName, titulo, novedades, downloadUrl, elegible, mensaje)
                Handler(Looper.getMainLooper()).post { onResultado(info) }
            } else {
                val info = UpdateInfo(hayUpdate = false, mensaje = "HTTP " + con.responseCode)
                con.disconnect()
                Handler(Looper.getMainLooper()).post { onResultado(info) }
            }
        } catch (e: Exception) {
            // An exception with a null message yields an empty mensaje.
            Handler(Looper.getMainLooper()).post { onResultado(UpdateInfo(hayUpdate = false, mensaje = e.message ?: "")) }
        }
    }
}
