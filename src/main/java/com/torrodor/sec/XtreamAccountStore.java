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
            NullChecks.checkParameter("ctx", ctx);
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
            ctx.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE).edit().putString("profiles_json", jSONArray.toString()).apply();
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    public static String normalizeHost(String rawHost) {
        NullChecks.checkParameter("rawHost", rawHost);
        String trimmed = StringUtils.trimEnd(StringUtils.trim(rawHost).toString(), '/');
        if (!StringExt.startsWith(trimmed, "http://", true) && !StringExt.startsWith(trimmed, "https://", true)) {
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
        NullChecks.checkParameter("rawInput", rawInput);
        // Surrounding quotes are stripped first. The forms are then tried in order: URL, pipe,
        // comma, whitespace. The first one that yields three non-blank fields wins. A URL without
        // credentials falls through to the separator forms.
        String cleaned = StringUtils.trimChars(StringUtils.trim(rawInput).toString(), '\"', '\'');
        if (StringUtils.isBlank(cleaned)) {
            return null;
        }
        if (StringExt.startsWith(cleaned, "http://", true) || StringExt.startsWith(cleaned, "https://", true)) {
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
                if (queryParameter != null && !StringUtils.isBlank(queryParameter) && queryParameter2 != null && !StringUtils.isBlank(queryParameter2)) {
                    String str = "";
                    // getPort() is -1 when the URL names no port, and then no ":port" is added.
                    if (parse.getPort() != -1) {
                        str = ":" + parse.getPort();
                    }
                    String str2 = parse.getScheme() + "://" + parse.getHost() + str;
                    String obj = StringUtils.trim(queryParameter).toString();
                    String obj2 = StringUtils.trim(queryParameter2).toString();
                    return new ServerCredentials(str2, obj, obj2, "url");
                }
            } catch (Exception unused) {
            }
        }
        // Pipes are checked before commas, so in "h|u|p,x" the password keeps its comma. Fields
        // after the third are ignored.
        if (StringUtils.contains(cleaned, "|", false)) {
            parts = StringUtils.split(cleaned, new String[]{"|"});
            ArrayList arrayList = new ArrayList(CollectionUtils2.sizeHint(parts));
            Iterator it = parts.iterator();
            while (it.hasNext()) {
                arrayList.add(StringUtils.trim((String) it.next()).toString());
            }
            if (arrayList.size() >= 3) {
                String normalizeHost = normalizeHost((String) arrayList.get(0));
                String str3 = (String) arrayList.get(1);
                String str4 = (String) arrayList.get(2);
                if (!StringUtils.isBlank((String) arrayList.get(0)) && !StringUtils.isBlank(str3) && !StringUtils.isBlank(str4)) {
                    return new ServerCredentials(normalizeHost, str3, str4, "pipe");
                }
            }
        }
        if (StringUtils.contains(cleaned, ",", false)) {
            parts = StringUtils.split(cleaned, new String[]{","});
            ArrayList arrayList2 = new ArrayList(CollectionUtils2.sizeHint(parts));
            Iterator it2 = parts.iterator();
            while (it2.hasNext()) {
                arrayList2.add(StringUtils.trim((String) it2.next()).toString());
            }
            if (arrayList2.size() >= 3) {
                String normalizeHost2 = normalizeHost((String) arrayList2.get(0));
                String str5 = (String) arrayList2.get(1);
                String str6 = (String) arrayList2.get(2);
                if (!StringUtils.isBlank((String) arrayList2.get(0)) && !StringUtils.isBlank(str5) && !StringUtils.isBlank(str6)) {
                    return new ServerCredentials(normalizeHost2, str5, str6, "csv");
                }
            }
        }
        Pattern pattern = Pattern.compile("\\s+");
        NullChecks.checkExpression("compile(...)", pattern);
        StringUtils.requireNonNegativeLimit(0);
        Matcher matcher = pattern.matcher(cleaned);
        if (!matcher.find()) {
            parts = IoUtils.listOf(cleaned.toString());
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
            if (!StringUtils.isBlank((String) obj3)) {
                arrayList4.add(obj3);
            }
        }
        if (arrayList4.size() == 3) {
            String normalizeHost3 = normalizeHost((String) arrayList4.get(0));
            String str7 = (String) arrayList4.get(1);
            String str8 = (String) arrayList4.get(2);
            if (!StringUtils.isBlank(normalizeHost3) && !StringUtils.isBlank(str7) && !StringUtils.isBlank(str8)) {
                return new ServerCredentials(normalizeHost3, str7, str8, "espacios");
            }
        } else if (arrayList4.size() == 4) {
            // Host and port given as separate tokens.
            String normalizeHost4 = normalizeHost(arrayList4.get(0) + ":" + arrayList4.get(1));
            String str9 = (String) arrayList4.get(2);
            String str10 = (String) arrayList4.get(3);
            if (!StringUtils.isBlank(normalizeHost4) && !StringUtils.isBlank(str9) && !StringUtils.isBlank(str10)) {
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
        NullChecks.checkParameter("ctx", ctx);
        XtreamProfile activeProfile = getActiveProfile(ctx);
        if (activeProfile != null) {
            return activeProfile.toCredentials();
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE);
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
        NullChecks.checkParameter("ctx", ctx);
        ArrayList<XtreamProfile> loadProfiles = loadProfiles(ctx);
        if (loadProfiles.isEmpty()) {
            return null;
        }
        String string = ctx.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE).getString("active_profile_id", null);
        Iterator<XtreamProfile> it = loadProfiles.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (NullChecks.areEqual(((XtreamProfile) obj).id, string)) {
                break;
            }
        }
        XtreamProfile profileEntry = (XtreamProfile) obj;
        if (profileEntry != null) {
            return profileEntry;
        }
        firstProfile = CollectionUtils.first(loadProfiles);
        return (XtreamProfile) firstProfile;
    }

    /**
     * Uses the profile's raw line if it is not blank, then the stored "last_line", then "".
     */
    public String getActiveLine(Context ctx) {
        NullChecks.checkParameter("ctx", ctx);
        XtreamProfile activeProfile = getActiveProfile(ctx);
        if (activeProfile != null) {
            String str = activeProfile.rawLine;
            if (!StringUtils.isBlank(str)) {
                return str;
            }
        }
        String string2 = ctx.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE).getString("last_line", "");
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
        NullChecks.checkParameter("ctx", ctx);
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE);
        String string = sharedPreferences.getString("profiles_json", null);
        ArrayList<XtreamProfile> arrayList = new ArrayList<>();
        if (string != null && !StringUtils.isBlank(string)) {
            try {
                JSONArray jSONArray = new JSONArray(string);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String optString = jSONObject.optString("id", UUID.randomUUID().toString());
                    NullChecks.checkExpression("optString(...)", optString);
                    String optString2 = jSONObject.optString("nombre", "Cuenta Xtream");
                    NullChecks.checkExpression("optString(...)", optString2);
                    String optString3 = jSONObject.optString("host", "");
                    NullChecks.checkExpression("optString(...)", optString3);
                    String optString4 = jSONObject.optString("username", "");
                    NullChecks.checkExpression("optString(...)", optString4);
                    String optString5 = jSONObject.optString("password", "");
                    NullChecks.checkExpression("optString(...)", optString5);
                    String optString6 = jSONObject.optString("rawLine", "");
                    NullChecks.checkExpression("optString(...)", optString6);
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
                XtreamProfile profileEntry = new XtreamProfile(StringConcat.concat("Servidor Principal (", activeAccount.username, ")"), activeAccount.host, activeAccount.username, activeAccount.password, lastLine == null ? "" : lastLine);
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
