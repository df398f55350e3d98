/*
 * Handles the confirm button of two input dialogs in MainActivity, chosen by kind: 0 imports an
 * M3U list from a URL and a name, and any other value checks an access key against a server. Both
 * paths trim the two text fields, save what was entered to SharedPreferences, and then either call
 * back into the activity or start remote validation.
 */
package com.torrodor.sec;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;
import com.torrodor.security.SecurityManager;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ImportDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    /**
     * 0 selects the M3U import path; any other value selects key validation.
     */
    public final int kind;
    /**
     * In the M3U path this field holds the list URL, and in the key path it holds the server URL.
     */
    public final EditText editApi;
    /**
     * In the M3U path this field holds the list name, and in the key path it holds the access key.
     */
    public final EditText editKey;
    public final SharedPreferences prefs;

    public ImportDialogClickListener(EditText editApi, EditText editKey, SharedPreferences sharedPreferences, MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.editApi = editApi;
        this.editKey = editKey;
        this.prefs = sharedPreferences;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                String url = StringsKt.trim(this.editApi.getText().toString()).toString();
                String name = StringsKt.trim(this.editKey.getText().toString()).toString();
                if (StringsKt.isBlank(name)) {
                    // A blank name gets a default suffix from the clock; at 1234567 ms the suffix
                    // is 567, so names can repeat.
                    name = "Lista M3U " + (System.currentTimeMillis() % 1000);
                }
                if (!StringsKt.isBlank(url)) {
                    // The URL is saved before the list is stored and opened, so it is kept even if
                    // opening fails later.
                    this.prefs.edit().putString("last_m3u_url", url).apply();
                    this.activity.saveCustomM3u(name, url);
                    this.activity.openM3uUrl(url, name);
                    return;
                } else {
                    Toast.makeText(this.activity, "URL vacía", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            default: {
                String serverUrl = StringsKt.trim(this.editApi.getText().toString()).toString();
                // Locale.ROOT makes the upper-casing the same on every device locale.
                String key = StringsKt.trim(this.editKey.getText().toString()).toString().toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(key, "toUpperCase(...)");
                if (!StringsKt.isBlank(serverUrl)) {
                    // A blank server URL leaves the saved value unchanged, but the trimmed,
                    // possibly blank text is still what gets passed to validation.
                    this.prefs.edit().putString("api_server_url", serverUrl).apply();
                }
                if (StringsKt.isBlank(key)) {
                    // Duration 0 is the value of Toast.LENGTH_SHORT.
                    Toast.makeText(this.activity, "Clave vacía", 0).show();
                    return;
                }
                Toast.makeText(this.activity, "Validando clave con el servidor...", 0).show();
                SecurityManager securityManager = SecurityManager.INSTANCE;
                MainActivity mainActivity = this.activity;
                // Validation runs asynchronously; its result goes to a ConnectCallback built with
                // mode 0 for this activity.
                securityManager.validarClaveRemota(mainActivity, serverUrl, key, new ConnectCallback(mainActivity, 0));
                return;
            }
        }
    }
}
