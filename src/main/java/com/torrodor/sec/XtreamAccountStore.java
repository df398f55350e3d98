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
    public static XtreamAccountStore INSTANCE = new XtreamAccountStore();

    public static Path linePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * Replaces the whole stored list with one JSON array under "profiles_json". The keys written
     * here must match the ones loadProfiles reads.
     */
    public static void saveProfiles(Context ctx, ArrayList<XtreamProfile> profiles) {
        try {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            JSONArray jSONArray = new JSONArray();
            for (XtreamProfile profileEntry : profiles) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", profileEntry.id);
                jSONObject.put("nombre", profileEntry.name);
                jSONObject.put("host", profileEntry.host);
                jSONObject.put("username", profileEntry.username);
                jSONObject.put("password", profileEntry.password);
                jSONObject.put("rawLine", profileEntry.rawLine);
                jSONObject.put("fecha", profileEntry.createdAt);
                jSONArray.put(jSONObject);
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a later read in the same process sees the new list.
            ctx.getSharedPreferences("m3d_xcodes", 0).edit().putString("profiles_json", jSONArray.toString()).apply();
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw only satisfies the compiler.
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
        // Surrounding quotes are stripped first. The forms are then tried in order: URL, pipe,
        // comma, whitespace. The first one that yields three non-blank fields wins. A URL without
        // credentials falls through to the separator forms.
        String cleaned = StringsKt.trim(StringsKt.trim(rawInput).toString(), '\"', '\'');
        if (StringsKt.isBlank(cleaned)) {
            return null;
        }
        if (StringsKt.startsWith(cleaned, "http://", true) || StringsKt.startsWith(cleaned, "https://", true)) {
            try {
                Uri parse = Uri.parse(cleaned);
                String queryParameter = parse.getQueryParameter("username");
                if (queryParameter == null) {
                    queryParameter = parse.getQueryParameter("user");
                }
                String queryParameter2 = parse.getQueryParameter("password");
                if (queryParameter2 == null) {
                    queryParameter2 = parse.getQueryParameter("pass");
                }
                if (queryParameter != null && !StringsKt.isBlank(queryParameter) && queryParameter2 != null && !StringsKt.isBlank(queryParameter2)) {
                    String str = "";
                    // getPort() is -1 when the URL names no port, and then no ":port" is added.
                    if (parse.getPort() != -1) {
                        str = ":" + parse.getPort();
                    }
                    String str2 = parse.getScheme() + "://" + parse.getHost() + str;
                    String obj = StringsKt.trim(queryParameter).toString();
                    String obj2 = StringsKt.trim(queryParameter2).toString();
                    return new ServerCredentials(str2, obj, obj2, "url");
                }
            } catch (Exception unused) {
            }
        }
        // Pipes are checked before commas, so in "h|u|p,x" the password keeps its comma. Fields
        // after the third are ignored.
        if (StringsKt.contains(cleaned, "|", false)) {
            parts = StringsKt.split(cleaned, new String[]{"|"}, false, 0);
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            Iterator it = parts.iterator();
            while (it.hasNext()) {
                arrayList.add(StringsKt.trim((String) it.next()).toString());
            }
            if (arrayList.size() >= 3) {
                String normalizeHost = normalizeHost((String) arrayList.get(0));
                String str3 = (String) arrayList.get(1);
                String str4 = (String) arrayList.get(2);
                if (!StringsKt.isBlank((String) arrayList.get(0)) && !StringsKt.isBlank(str3) && !StringsKt.isBlank(str4)) {
                    return new ServerCredentials(normalizeHost, str3, str4, "pipe");
                }
            }
        }
        if (StringsKt.contains(cleaned, ",", false)) {
            parts = StringsKt.split(cleaned, new String[]{","}, false, 0);
            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            Iterator it2 = parts.iterator();
            while (it2.hasNext()) {
                arrayList2.add(StringsKt.trim((String) it2.next()).toString());
            }
            if (arrayList2.size() >= 3) {
                String normalizeHost2 = normalizeHost((String) arrayList2.get(0));
                String str5 = (String) arrayList2.get(1);
                String str6 = (String) arrayList2.get(2);
                if (!StringsKt.isBlank((String) arrayList2.get(0)) && !StringsKt.isBlank(str5) && !StringsKt.isBlank(str6)) {
                    return new ServerCredentials(normalizeHost2, str5, str6, "csv");
                }
            }
        }
        Pattern pattern = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        StringsKt.requireNonNegativeLimit(0);
        Matcher matcher = pattern.matcher(cleaned);
        if (!matcher.find()) {
            parts = CollectionsKt.listOf(cleaned.toString());
        } else {
            ArrayList arrayList3 = new ArrayList(10);
            int i = 0;
            do {
                arrayList3.add(cleaned.subSequence(i, matcher.start()).toString());
                i = matcher.end();
            } while (matcher.find());
            arrayList3.add(cleaned.subSequence(i, cleaned.length()).toString());
            parts = arrayList3;
        }
        ArrayList arrayList4 = new ArrayList();
        for (Object obj3 : parts) {
            if (!StringsKt.isBlank((String) obj3)) {
                arrayList4.add(obj3);
            }
        }
        if (arrayList4.size() == 3) {
            String normalizeHost3 = normalizeHost((String) arrayList4.get(0));
            String str7 = (String) arrayList4.get(1);
            String str8 = (String) arrayList4.get(2);
            if (!StringsKt.isBlank(normalizeHost3) && !StringsKt.isBlank(str7) && !StringsKt.isBlank(str8)) {
                return new ServerCredentials(normalizeHost3, str7, str8, "espacios");
            }
        } else if (arrayList4.size() == 4) {
            // Host and port given as separate tokens.
            String normalizeHost4 = normalizeHost(arrayList4.get(0) + ":" + arrayList4.get(1));
            String str9 = (String) arrayList4.get(2);
            String str10 = (String) arrayList4.get(3);
            if (!StringsKt.isBlank(normalizeHost4) && !StringsKt.isBlank(str9) && !StringsKt.isBlank(str10)) {
                return new ServerCredentials(normalizeHost4, str9, str10, "espacios4");
            }
        }
        // Null means no form matched.
        return null;
    }

    /**
     * The active profile comes first. Otherwise the old single-account keys are used, and all
     * three must be present.
     */
    public ServerCredentials getActiveAccount(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        XtreamProfile activeProfile = getActiveProfile(ctx);
        if (activeProfile != null) {
            return activeProfile.toCredentials();
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("m3d_xcodes", 0);
        String string = sharedPreferences.getString("host", null);
        if (string == null) {
            return null;
        }
        String string2 = sharedPreferences.getString("user", null);
        if (string2 == null) {
            return null;
        }
        String string3 = sharedPreferences.getString("pass", null);
        if (string3 == null) {
            return null;
        }
        return new ServerCredentials(string, string2, string3, "prefs");
    }

    /**
     * Falls back to the first profile when "active_profile_id" is missing or matches nothing, so
     * the result is null only for an empty list. Every call reads and parses the stored list
     * again.
     */
    public XtreamProfile getActiveProfile(Context ctx) {
        Object firstProfile;
        Object obj;
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        ArrayList<XtreamProfile> loadProfiles = loadProfiles(ctx);
        if (loadProfiles.isEmpty()) {
            return null;
        }
        String string = ctx.getSharedPreferences("m3d_xcodes", 0).getString("active_profile_id", null);
        Iterator<XtreamProfile> it = loadProfiles.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (Intrinsics.areEqual(((XtreamProfile) obj).id, string)) {
                break;
            }
        }
        XtreamProfile profileEntry = (XtreamProfile) obj;
        if (profileEntry != null) {
            return profileEntry;
        }
        firstProfile = CollectionsKt.first(loadProfiles);
        return (XtreamProfile) firstProfile;
    }

    /**
     * Uses the profile's raw line if it is not blank, then the stored "last_line", then "".
     */
    public String getActiveLine(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        XtreamProfile activeProfile = getActiveProfile(ctx);
        if (activeProfile != null) {
            String str = activeProfile.rawLine;
            if (!StringsKt.isBlank(str)) {
                return str;
            }
        }
        String string2 = ctx.getSharedPreferences("m3d_xcodes", 0).getString("last_line", "");
        return (string2 == null && string2 == null) ? "" : string2;
    }

    public boolean isEmptySequence(CharSequence seq) {
        return false;
    }

    /**
     * Missing fields get defaults. A profile stored without an id gets a new random UUID on every
     * load, so it can only match "active_profile_id" after it has been saved. If an entry fails to
     * parse, the entries read before it are kept and the error is logged.
     */
    public ArrayList<XtreamProfile> loadProfiles(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("m3d_xcodes", 0);
        String string = sharedPreferences.getString("profiles_json", null);
        ArrayList<XtreamProfile> arrayList = new ArrayList<>();
        if (string != null && !StringsKt.isBlank(string)) {
            try {
                JSONArray jSONArray = new JSONArray(string);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String optString = jSONObject.optString("id", UUID.randomUUID().toString());
                    Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                    String optString2 = jSONObject.optString("nombre", "Cuenta Xtream");
                    Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                    String optString3 = jSONObject.optString("host", "");
                    Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                    String optString4 = jSONObject.optString("username", "");
                    Intrinsics.checkNotNullExpressionValue(optString4, "optString(...)");
                    String optString5 = jSONObject.optString("password", "");
                    Intrinsics.checkNotNullExpressionValue(optString5, "optString(...)");
                    String optString6 = jSONObject.optString("rawLine", "");
                    Intrinsics.checkNotNullExpressionValue(optString6, "optString(...)");
                    arrayList.add(new XtreamProfile(optString, optString2, optString3, optString4, optString5, optString6, jSONObject.optLong("fecha", System.currentTimeMillis())));
                }
            } catch (Exception e) {
                Log.e("M3D-Xtream", "Error leyendo perfiles Xtream: " + e.getMessage());
            }
        }
        if (arrayList.isEmpty()) {
            // Migrate the legacy single-account keys; read directly, since getActiveAccount and
            // getActiveLine both load the profile list again.
            String legacyHost = sharedPreferences.getString("host", null);
            String legacyUser = sharedPreferences.getString("user", null);
            String legacyPass = sharedPreferences.getString("pass", null);
            // All three old keys must be present.
            ServerCredentials activeAccount = (legacyHost == null || legacyUser == null || legacyPass == null) ? null : new ServerCredentials(legacyHost, legacyUser, legacyPass, "prefs");
            if (activeAccount != null && activeAccount.isValid()) {
                String lastLine = sharedPreferences.getString("last_line", "");
                XtreamProfile profileEntry = new XtreamProfile("Servidor Principal (" + activeAccount.username + ")", activeAccount.host, activeAccount.username, activeAccount.password, lastLine == null ? "" : lastLine);
                arrayList.add(profileEntry);
                // The list is saved before the active id is stored, so the id always names a
                // stored profile. Once the list is saved it is no longer empty, so this migration
                // does not run again.
                saveProfiles(ctx, arrayList);
                sharedPreferences.edit().putString("active_profile_id", profileEntry.id).apply();
            }
        }
        return arrayList;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
