package com.torrodor.sec;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the confirm click of a delete-playlist dialog. For a custom list it removes matching
 * entries from the JSON array stored in shared preferences. It then marks the list deleted by URL,
 * and also by name when the name qualifies, shows a toast and calls the dismiss callback. The
 * dialog button that was clicked is not checked.
 */
public final class PlaylistDeleteListener implements DialogInterface.OnClickListener {
    public final boolean customList;
    public final MainActivity activity;
    public final String url;
    public final String name;
    public final Function0 onDismiss;

    public PlaylistDeleteListener(boolean customList, MainActivity mainActivity, String url, String name, Function0 onDismiss) {
        this.customList = customList;
        this.activity = mainActivity;
        this.url = url;
        this.name = name;
        this.onDismiss = onDismiss;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        boolean isCustom = this.customList;
        MainActivity mainActivity = this.activity;
        String listUrl = this.url;
        if (isCustom) {
            String urlNoSpaces = StringsKt.trim(listUrl).toString();
            String listsKey = "custom_m3u_lists";
            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("3dmagic_rayneo_prefs", Context.MODE_PRIVATE);
            // A missing key reads as an empty JSON array, so nothing is removed.
            String string = sharedPreferences.getString(listsKey, "[]");
            if (string == null) {
                string = "[]";
            }
            try {
                JSONArray storedLists = new JSONArray(string);
                JSONArray remainingLists = new JSONArray();
                int length = storedLists.length();
                for (int index = 0; index < length; index++) {
                    JSONObject entry = storedLists.getJSONObject(index);
                    String optString = entry.optString("url");
                    Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                    // Entries are matched on their trimmed URL, ignoring case. For example, a
                    // stored url " A.m3u " matches "a.m3u" and is dropped, while every other entry
                    // is copied unchanged into the new array.
                    if (!StringsKt.equals(StringsKt.trim(optString).toString(), urlNoSpaces, true)) {
                        remainingLists.put(entry);
                    }
                }
                // apply writes the filtered array asynchronously. It is reached only if parsing
                // succeeded, so stored text that is not valid JSON stays unchanged.
                sharedPreferences.edit().putString(listsKey, remainingLists.toString()).apply();
            } catch (Exception ignored) {
            }
        }
        // This runs for every list, custom or not, and even when the preference update failed.
        mainActivity.markListDeleted(listUrl);
        String listName = this.name;
        // The name is marked deleted too only if it is not blank, has at least 3 characters and is
        // not "Lista M3U" in any letter case.
        if (!StringsKt.isBlank(listName) && listName.length() >= 3 && !StringsKt.equals(listName, "Lista M3U", true)) {
            mainActivity.markListDeleted(listName);
        }
        Toast.makeText(mainActivity, "🗑️ Lista '" + listName + "' eliminada", Toast.LENGTH_SHORT).show();
        this.onDismiss.invoke();
    }
}
