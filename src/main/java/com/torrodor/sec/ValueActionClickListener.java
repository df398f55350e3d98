/*
 * A single click listener whose action code picks what a click does with the stored string. It can
 * copy the string to the clipboard, reopen a catalog, switch the mediacenter tab, pass the string
 * to popOrReload, load a catalog tab, or drop a stored recent local video. Each branch calls into
 * the given MainActivity, which holds the state that the branches read and write.
 */
package com.torrodor.sec;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ValueActionClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final String value;

    public ValueActionClickListener(MainActivity activity, String value, int action) {
        this.action = action;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        String value = this.value;
        MainActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                Object service = activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // If getSystemService returns null or some other type, nothing is copied.
                ClipboardManager clipboard = service instanceof ClipboardManager ? (ClipboardManager) service : null;

                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("HWID", value));
                }

                // The toast is shown even when no clipboard was found.
                Toast.makeText(activity, "📋 HWID copiado al portapapeles", Toast.LENGTH_SHORT).show();
                break;
            }
            case 1:
                // Removed from sectionSites before showCatalog runs, so a lookup by this key there
                // misses.
                activity.sectionSites.remove(value);
                activity.showCatalog(value, true);
                break;
            case 2:
                // currentTab is set before showMediacenter, so it is already updated when that
                // call runs.
                activity.currentTab = value;
                activity.showMediacenter();
                break;
            case 3:
                MainActivity.popOrReload(activity, value);
                break;
            case 4: {
                // A blank currentCatalogUrl falls back to a fixed catalog address, and the current
                // page is kept.
                String catalog = activity.currentCatalogUrl;
                activity.loadCatalogTab(
                    value,
                    StringsKt.isBlank(catalog) ? "https://www.estrenoscinesaa.com/tvshows/" : catalog,
                    activity.currentPage,
                    false
                );
                break;
            }
            // Any other action removes from the stored recent videos every entry whose uri matches
            // value under Intrinsics.areEqual, then rewrites the list.
            default: {
                try {
                    SharedPreferences prefs = activity.getSharedPreferences("3dmagic_rayneo_prefs", Context.MODE_PRIVATE);
                    String stored = prefs.getString("recent_local_videos", "[]");
                    String json;
                    // A null result is treated as an empty list.
                    if (stored != null) {
                        json = stored;
                    } else {
                        json = "[]";
                    }

                    JSONArray videos = new JSONArray(json);
                    // Entries that don't match are copied into a fresh array instead of being
                    // removed in place, so they keep their order.
                    JSONArray remaining = new JSONArray();
                    int length = videos.length();

                    for (int index = 0; index < length; ++index) {
                        JSONObject video = videos.getJSONObject(index);
                        if (!Intrinsics.areEqual(video.optString("uri"), value)) {
                            remaining.put(video);
                        }
                    }

                    // apply writes the preference asynchronously.
                    prefs.edit().putString("recent_local_videos", remaining.toString()).apply();
                } catch (Exception e) {
                    // Any failure, such as malformed JSON, is logged and leaves the stored list as
                    // it was. The local video list is shown again either way.
                    Log.e("M3D-RayNeoMain", "Error eliminando video local: " + e.getMessage());
                }

                activity.showLocalVideos();
                break;
            }
        }
    }
}
