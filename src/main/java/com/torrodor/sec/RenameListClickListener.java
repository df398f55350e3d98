/*
 * Handles the confirm button of the rename dialog for a saved M3U list. Kind 1 reads the typed
 * name and renames each matching entry of the custom_m3u_lists JSON array in shared preferences.
 * It then shows a toast and runs onDone; every other kind does nothing.
 */
package com.torrodor.sec;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Dialog button chosen by kind: 1 renames a saved M3U list.
 */
public final class RenameListClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EditText input;
    public final MainActivity activity;
    public final String url;
    public final Function0 onDone;

    public RenameListClickListener(EditText input, MainActivity activity, String url, Function0 onDone, int kind) {
        this.kind = kind;
        this.input = input;
        this.activity = activity;
        this.url = url;
        this.onDone = onDone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 1: {
                // The list keeps its URL; its entry in custom_m3u_lists gets the typed name.
                String name = this.input.getText().toString().trim();
                // Blank input returns without saving, toasting or calling onDone.
                if (name.isEmpty()) {
                    return;
                }
                SharedPreferences prefs = this.activity.getSharedPreferences("3dmagic_rayneo_prefs", Context.MODE_PRIVATE);
                try {
                    JSONArray lists = new JSONArray(prefs.getString("custom_m3u_lists", "[]"));
                    for (int i = 0; i < lists.length(); i++) {
                        if (lists.getJSONObject(i).optString("url").trim().equals(this.url.trim())) {
                            lists.getJSONObject(i).put("name", name);
                        }
                    }
                    // The whole array is rewritten, and apply saves it asynchronously.
                    prefs.edit().putString("custom_m3u_lists", lists.toString()).apply();
                } catch (JSONException ignored) {
                }
                // If the stored string is not valid JSON, nothing is written, yet the toast and
                // onDone still run.
                Toast.makeText(this.activity, "✏️ Lista renombrada: " + name, Toast.LENGTH_SHORT).show();
                this.onDone.invoke();
                return;
            }
            default: {
                return;
            }
        }
    }
}
