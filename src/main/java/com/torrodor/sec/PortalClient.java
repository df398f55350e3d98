/*
 * Fetches JSON objects from a portal server over HttpURLConnection. The constructor normalises
 * baseUrl, and prepare installs a process-wide cookie manager so later connections resend session
 * cookies. getJson then builds the full URL, applies the timeout, and turns every failure into
 * null instead of throwing.
 */
package com.torrodor.sec;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import kotlin.io.ByteStreamsKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * The JSON client of the portal server (baseUrl, timeouts in seconds).
 */
public final class PortalClient {
    public final String baseUrl;
    public final Context context;
    public final int timeoutSec;
    public final boolean debug;

    public PortalClient(String baseUrl, Context context, int timeoutSec, boolean debug) {
        this.baseUrl = StringsKt.trimEnd(StringsKt.trim(baseUrl).toString(), '/');
        this.context = context;
        this.timeoutSec = timeoutSec;
        this.debug = debug;
    }

    /** Keeps the portal's session cookies between requests. */
    public final void prepare() {
        // A manager is installed only when none is set, so any existing default handler and its
        // cookies are kept.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    /**
     * GETs baseUrl + path (or path itself when it is a full URL); null on a network error, a
     * non-2xx reply or a body that is not a JSON object.
     */
    public final JSONObject getJson(String path) {
        String url = path.startsWith("http://") || path.startsWith("https://") ? path : this.baseUrl + (path.startsWith("/") ? path : "/" + path);
        if (this.debug) {
            Log.d("M3D-Portal", "GET " + url);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Seconds become milliseconds; a timeoutSec of 0 means connect and read never time
            // out.
            conn.setConnectTimeout(this.timeoutSec * 1000);
            conn.setReadTimeout(this.timeoutSec * 1000);
            conn.setRequestProperty("Accept", "application/json");
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                Log.w("M3D-Portal", "HTTP " + code + " en " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                // The whole body is decoded as UTF-8 whatever charset the reply names; a JSON
                // array or malformed text throws, and the catch below turns that into null.
                return new JSONObject(new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Log.w("M3D-Portal", "getJson fallo " + url + ": " + e.getMessage());
            return null;
        } finally {
            // This runs on every path, including the early returns above.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public final JSONObject fetchJson(String path) {
        return getJson(path);
    }

    /** Form encoding: a space becomes '+'. */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same result as urlEncode; for example, "a b&c" becomes "a+b%26c".
     */
    public static String encode(String value) {
        return urlEncode(value);
    }
}
