/*
 * Stores server account profiles in the "m3d_xcodes" SharedPreferences file, as a JSON array under
 * "profiles_json" plus a selected "active_profile_id", and parses pasted credential text into
 * ServerCredentials. loadProfiles decodes that array and, when it is empty, migrates the older
 * single-account keys host, user, pass and last_line into one saved, active profile.
 * getActiveProfile chooses among the loaded profiles, and getActiveAccount and getActiveLine build
 * on it with fallbacks to the older keys. parseCredentials tries a URL, then pipe, comma and
 * whitespace forms in that order and returns the first that yields non-blank host, user and
 * password.
 */
package com.torrodor.sec;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public class XtreamAccountStore {
    /**
     * Shared instance for the non-static methods; the class has no instance fields, so every
     * instance behaves the same.
     */
    public static XtreamAccountStore INSTANCE = new XtreamAccountStore();

    /**
     * Returns a new Path holding one straight segment from the start point to the end point.
     */
    public static Path linePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * Overwrites the whole "profiles_json" value, so the list passed in replaces everything
     * stored; apply() writes in the background.
     */
    public static void saveProfiles(Context ctx, ArrayList<XtreamProfile> profiles) {
        try {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            JSONArray array = new JSONArray();
            for (XtreamProfile profile : profiles) {
                JSONObject json = new JSONObject();
                // These keys must match the ones loadProfiles reads, or saved fields come back as
                // defaults.
                json.put("id", profile.id);
                json.put("nombre", profile.name);
                json.put("host", profile.host);
                json.put("username", profile.username);
                json.put("password", profile.password);
                json.put("rawLine", profile.rawLine);
                json.put("fecha", profile.createdAt);
                array.put(json);
            }
            ctx.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE).edit().putString("profiles_json", array.toString()).apply();
        } catch (Throwable thrown) {
            // Any failure, including the checked JSONException that put can throw, propagates
            // unchanged instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public static String normalizeHost(String rawHost) {
        Intrinsics.checkNotNullParameter(rawHost, "rawHost");
        String trimmed = StringsKt.trimEnd(StringsKt.trim(rawHost).toString(), '/');
        if (!StringsKt.startsWith(trimmed, "http://", true) && !StringsKt.startsWith(trimmed, "https://", true)) {
            return "http://" + trimmed;
        }
        return trimmed;
    }

    /**
     * Accepts a URL with username/password query parameters, pipe or comma separated
     * host/user/pass values, or whitespace separated "host user pass" / "host port user pass".
     */
    public static ServerCredentials parseCredentials(String rawInput) {
        Iterable parts;
        Intrinsics.checkNotNullParameter(rawInput, "rawInput");
        // Whitespace is trimmed, then leading and trailing double or single quotes, so a quoted
        // paste is still parsed.
        String cleaned = StringsKt.trim(StringsKt.trim(rawInput).toString(), '\"', '\'');
        if (StringsKt.isBlank(cleaned)) {
            return null;
        }
        if (StringsKt.startsWith(cleaned, "http://", true) || StringsKt.startsWith(cleaned, "https://", true)) {
            try {
                Uri uri = Uri.parse(cleaned);
                String user = uri.getQueryParameter("username");
                if (user == null) {
                    user = uri.getQueryParameter("user");
                }
                String pass = uri.getQueryParameter("password");
                if (pass == null) {
                    pass = uri.getQueryParameter("pass");
                }
                if (user != null && !StringsKt.isBlank(user) && pass != null && !StringsKt.isBlank(pass)) {
                    String portSuffix = "";
                    // Uri.getPort returns -1 when the URL names no port, so no suffix is added
                    // then.
                    if (uri.getPort() != -1) {
                        portSuffix = ":" + uri.getPort();
                    }
                    String host = uri.getScheme() + "://" + uri.getHost() + portSuffix;
                    String username = StringsKt.trim(user).toString();
                    String password = StringsKt.trim(pass).toString();
                    return new ServerCredentials(host, username, password, "url");
                }
            } catch (Exception unused) {
            }
        }
        if (StringsKt.contains(cleaned, "|", false)) {
            parts = StringsKt.split(cleaned, new String[]{"|"}, false, 0);
            ArrayList fields = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            Iterator iterator = parts.iterator();
            while (iterator.hasNext()) {
                fields.add(StringsKt.trim((String) iterator.next()).toString());
            }
            if (fields.size() >= 3) {
                String host = normalizeHost((String) fields.get(0));
                String username = (String) fields.get(1);
                String password = (String) fields.get(2);
                if (!StringsKt.isBlank((String) fields.get(0)) && !StringsKt.isBlank(username) && !StringsKt.isBlank(password)) {
                    return new ServerCredentials(host, username, password, "pipe");
                }
            }
        }
        // Tried only when the pipe form returned nothing, so a line with both separators is first
        // split on pipes.
        if (StringsKt.contains(cleaned, ",", false)) {
            parts = StringsKt.split(cleaned, new String[]{","}, false, 0);
            ArrayList fields = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            Iterator iterator = parts.iterator();
            while (iterator.hasNext()) {
                fields.add(StringsKt.trim((String) iterator.next()).toString());
            }
            if (fields.size() >= 3) {
                String host = normalizeHost((String) fields.get(0));
                String username = (String) fields.get(1);
                String password = (String) fields.get(2);
                if (!StringsKt.isBlank((String) fields.get(0)) && !StringsKt.isBlank(username) && !StringsKt.isBlank(password)) {
                    return new ServerCredentials(host, username, password, "csv");
                }
            }
        }
        // Splits on runs of whitespace like an unlimited split; empty pieces from leading
        // whitespace left after quote trimming are dropped below.
        Pattern pattern = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        StringsKt.requireNonNegativeLimit(0);
        Matcher matcher = pattern.matcher(cleaned);
        // Without a whitespace match the text stays one token, which reaches neither the three-
        // nor the four-token case.
        if (!matcher.find()) {
            parts = CollectionsKt.listOf(cleaned.toString());
        } else {
            ArrayList tokens = new ArrayList(10);
            int start = 0;
            do {
                tokens.add(cleaned.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            // Adds the text after the last whitespace run.
            tokens.add(cleaned.subSequence(start, cleaned.length()).toString());
            parts = tokens;
        }
        ArrayList words = new ArrayList();
        for (Object word : parts) {
            if (!StringsKt.isBlank((String) word)) {
                words.add(word);
            }
        }
        if (words.size() == 3) {
            String host = normalizeHost((String) words.get(0));
            String username = (String) words.get(1);
            String password = (String) words.get(2);
            if (!StringsKt.isBlank(host) && !StringsKt.isBlank(username) && !StringsKt.isBlank(password)) {
                return new ServerCredentials(host, username, password, "espacios");
            }
        } else if (words.size() == 4) {
            // Host and port given as separate tokens.
            String host = normalizeHost(words.get(0) + ":" + words.get(1));
            String username = (String) words.get(2);
            String password = (String) words.get(3);
            if (!StringsKt.isBlank(host) && !StringsKt.isBlank(username) && !StringsKt.isBlank(password)) {
                return new ServerCredentials(host, username, password, "espacios4");
            }
        }
        // No format produced three non-blank values.
        return null;
    }

    /**
     * Since loadProfiles already turns a valid stored legacy account into a profile, the
     * legacy-key fallback is reached only when no profile exists; any missing key yields null.
     */
    public ServerCredentials getActiveAccount(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        XtreamProfile activeProfile = getActiveProfile(ctx);
        if (activeProfile != null) {
            return activeProfile.toCredentials();
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE);
        String host = sharedPreferences.getString("host", null);
        if (host == null) {
            return null;
        }
        String user = sharedPreferences.getString("user", null);
        if (user == null) {
            return null;
        }
        String pass = sharedPreferences.getString("pass", null);
        if (pass == null) {
            return null;
        }
        return new ServerCredentials(host, user, pass, "prefs");
    }

    /**
     * Loading may run the legacy migration. Returns null only for an empty list, otherwise the
     * profile whose id equals active_profile_id, or the first profile when that id is absent or
     * matches none.
     */
    public XtreamProfile getActiveProfile(Context ctx) {
        Object firstProfile;
        Object match;
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        ArrayList<XtreamProfile> profiles = loadProfiles(ctx);
        if (profiles.isEmpty()) {
            return null;
        }
        String activeId = ctx.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE).getString("active_profile_id", null);
        Iterator<XtreamProfile> iterator = profiles.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }
            match = iterator.next();
            if (Intrinsics.areEqual(((XtreamProfile) match).id, activeId)) {
                break;
            }
        }
        XtreamProfile profileEntry = (XtreamProfile) match;
        if (profileEntry != null) {
            return profileEntry;
        }
        firstProfile = CollectionsKt.first(profiles);
        return (XtreamProfile) firstProfile;
    }

    /**
     * A blank rawLine on the active profile falls back to the legacy last_line value, and a
     * missing key gives an empty string.
     */
    public String getActiveLine(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        XtreamProfile activeProfile = getActiveProfile(ctx);
        if (activeProfile != null) {
            String rawLine = activeProfile.rawLine;
            if (!StringsKt.isBlank(rawLine)) {
                return rawLine;
            }
        }
        String lastLine = ctx.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE).getString("last_line", "");
        return (lastLine == null && lastLine == null) ? "" : lastLine;
    }

    /**
     * Returns false for every argument.
     */
    public boolean isEmptySequence(CharSequence seq) {
        return false;
    }

    /**
     * Builds a new list on each call. A missing id gets a random UUID and a missing fecha the
     * current time, so an entry stored without an id gets a different id on each load.
     */
    public ArrayList<XtreamProfile> loadProfiles(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("profiles_json", null);
        ArrayList<XtreamProfile> profiles = new ArrayList<>();
        // A missing or blank value skips decoding and goes straight to the migration check.
        if (json != null && !StringsKt.isBlank(json)) {
            try {
                JSONArray array = new JSONArray(json);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject entry = array.getJSONObject(i);
                    String id = entry.optString("id", UUID.randomUUID().toString());
                    Intrinsics.checkNotNullExpressionValue(id, "optString(...)");
                    String name = entry.optString("nombre", "Cuenta Xtream");
                    Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
                    String host = entry.optString("host", "");
                    Intrinsics.checkNotNullExpressionValue(host, "optString(...)");
                    String username = entry.optString("username", "");
                    Intrinsics.checkNotNullExpressionValue(username, "optString(...)");
                    String password = entry.optString("password", "");
                    Intrinsics.checkNotNullExpressionValue(password, "optString(...)");
                    String rawLine = entry.optString("rawLine", "");
                    Intrinsics.checkNotNullExpressionValue(rawLine, "optString(...)");
                    profiles.add(new XtreamProfile(id, name, host, username, password, rawLine, entry.optLong("fecha", System.currentTimeMillis())));
                }
            } catch (Exception e) {
                // Entries decoded before the failure stay in the list, so migration runs only if
                // nothing was decoded.
                Log.e("M3D-Xtream", "Error leyendo perfiles Xtream: " + e.getMessage());
            }
        }
        if (profiles.isEmpty()) {
            // Migrate the legacy single-account keys; read directly, since getActiveAccount and
            // getActiveLine both load the profile list again.
            String legacyHost = sharedPreferences.getString("host", null);
            String legacyUser = sharedPreferences.getString("user", null);
            String legacyPass = sharedPreferences.getString("pass", null);
            ServerCredentials activeAccount = (legacyHost == null || legacyUser == null || legacyPass == null) ? null : new ServerCredentials(legacyHost, legacyUser, legacyPass, "prefs");
            // Migration needs all three legacy keys present and accepted by isValid; otherwise an
            // empty list is returned.
            if (activeAccount != null && activeAccount.isValid()) {
                String lastLine = sharedPreferences.getString("last_line", "");
                // Named after the legacy user, e.g. user u gives "Servidor Principal (u)", with
                // last_line as rawLine; the constructor supplies the id stored as active below.
                XtreamProfile profileEntry = new XtreamProfile("Servidor Principal (" + activeAccount.username + ")", activeAccount.host, activeAccount.username, activeAccount.password, lastLine == null ? "" : lastLine);
                profiles.add(profileEntry);
                // Saving lets later loads read the JSON instead of migrating again, and setting
                // the active id makes getActiveProfile select this profile.
                saveProfiles(ctx, profiles);
                sharedPreferences.edit().putString("active_profile_id", profileEntry.id).apply();
            }
        }
        return profiles;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...), and the
        // method never returns.
        throw (T) thrown;
    }
}
