package com.torrodor.sec;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The saved M3U lists: the (name, path) pairs of db_mediacenter.json "listas_guardadas" and the
 * channels of one list.
 */
public final class SavedLists {
    private SavedLists() {
    }

    /**
     * Read from the assets of the context the app registers in BitmapLoader.appContext; empty without
     * it. A blank name falls back to the path and entries without a path are skipped.
     */
    public static List<Pair<String, String>> getSavedLists() {
        Context context = BitmapLoader.INSTANCE.getAppContext();
        ArrayList<Pair<String, String>> lists = new ArrayList<>();
        if (context == null) {
            return lists;
        }
        try {
            String json = AppUtils.readPlaylist(context, "db_mediacenter.json");
            JSONArray arr = json == null ? null : new JSONObject(json).optJSONArray("listas_guardadas");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                String path = obj == null ? "" : obj.optString("ruta");
                if (!StringsKt.isBlank(path)) {
                    String name = obj.optString("nombre");
                    lists.add(new Pair<>(StringsKt.isBlank(name) ? path : name, path));
                }
            }
        } catch (Exception e) {
            lists.clear();
        }
        return lists;
    }

    /**
     * The channels of the list at path (URL, file or asset); empty when it cannot be read.
     */
    public static List<ChannelItem> loadChannels(Context context, String path) {
        String content = AppUtils.readPlaylist(context, path);
        if (content == null || StringsKt.isBlank(content)) {
            return Collections.emptyList();
        }
        return (List<ChannelItem>) M3UParser.parse(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), path).items;
    }
}
