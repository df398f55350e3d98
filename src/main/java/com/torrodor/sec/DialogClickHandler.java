/*
 * Handles a click in one of three dialogs, chosen by the mode fixed at construction: pasting a
 * clipboard URL into a field, acting on a chosen favourite channel, or saving a server account
 * typed as one line. The untyped first and second fields hold whatever that mode casts them to, so
 * a handler built with the wrong objects for its mode fails with ClassCastException on click. Each
 * branch ends by calling back into MainActivity to store data and reopen or refresh its screen.
 */
package com.torrodor.sec;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Any value other than 0 or 1 falls to the account-save branch, not only 2.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Mode 0: the EditText to fill; mode 1: the ChannelItem; otherwise the EditText holding the
     * account line.
     */
    public final Object first;
    /**
     * Mode 0: the SharedPreferences; mode 1: the VerifiedChannel entry; otherwise the EditText
     * with the profile name.
     */
    public final Object second;

    public DialogClickHandler(EditText lineInput, EditText nameInput, MainActivity mainActivity) {
        this.mode = 2;
        this.first = lineInput;
        this.second = nameInput;
        this.activity = mainActivity;
    }

    /**
     * The caller must pass first and second of the types the chosen mode casts them to.
     */
    public DialogClickHandler(MainActivity mainActivity, Object first, Object second, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.first = first;
        this.second = second;
    }

    // Mode 0 pastes a DRM URL, mode 1 handles the channel options menu, mode 2 saves an account.
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        ClipboardManager manager = null;
        switch (mode) {
            case 0: {
                TextView view = (EditText) this.first;
                SharedPreferences preferences = (SharedPreferences) this.second;
                // manager stays null unless the system service is a ClipboardManager.
                Object systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (systemService instanceof ClipboardManager) {
                    manager = (ClipboardManager) systemService;
                }
                ClipData primaryClip;
                ClipData.Item item;
                CharSequence text;
                String pasted;
                // Any missing link in the chain (no manager, no clip, no first item, no text)
                // leaves pasted empty; the text is trimmed, so a clip of only spaces counts as
                // blank too.
                if (manager == null || (primaryClip = manager.getPrimaryClip()) == null
                        || (item = primaryClip.getItemAt(0)) == null || (text = item.getText()) == null
                        || (pasted = StringsKt.trim(text.toString()).toString()) == null) {
                    pasted = "";
                }
                // A usable paste fills the field, is stored under last_drm_url, and reopens the
                // manual stream dialog.
                if (!StringsKt.isBlank(pasted)) {
                    view.setText(pasted);
                    preferences.edit().putString("last_drm_url", pasted).apply();
                    activity.showManualStreamDialog();
                } else {
                    Toast.makeText(activity, "Portapapeles vac\u00edo", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 1: {
                ChannelItem channel = (ChannelItem) this.first;
                VerifiedChannel entry = (VerifiedChannel) this.second;
                // which is the chosen row of the options list: 0 plays, 1 opens showEpgDialog, 2
                // removes from favourites, 3 copies the URL.
                if (which == 0) {
                    activity.playFromList(CollectionsKt.listOf(channel), 0);
                } else if (which == 1) {
                    activity.showEpgDialog(channel);
                } else if (which == 2) {
                    ArrayList favorites = activity.verifiedChannels;
                    // Compact in place, keeping the entries whose URL differs from the removed one
                    int lastIndex = CollectionsKt.getLastIndex(favorites);
                    // Every entry with the same URL goes, not only the first, using a null-safe
                    // equals. Example: URLs [a, b, a, c] removing a copy b to slot 0 and c to slot
                    // 1, so kept ends at 2.
                    int kept = 0;
                    for (int index = 0; index <= lastIndex; index++) {
                        Object element = favorites.get(index);
                        VerifiedChannel candidate = (VerifiedChannel) element;
                        if (!Intrinsics.areEqual(candidate.url, entry.url)) {
                            if (kept != index) {
                                favorites.set(kept, element);
                            }
                            kept++;
                        }
                    }
                    // Trims the tail from the end backwards so each remove takes the last element
                    // and nothing shifts; in the example indices 3 then 2 are removed.
                    if (kept < favorites.size()) {
                        for (int index = CollectionsKt.getLastIndex(favorites); index >= kept; index--) {
                            favorites.remove(index);
                        }
                    }
                    // Stores the compacted list, then redraws the favourites screen from it.
                    activity.saveVerifiedChannels();
                    Toast.makeText(activity, "Eliminado: " + entry.title, Toast.LENGTH_SHORT).show();
                    activity.showVerifiedChannels();
                } else if (which == 3) {
                    Object systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (systemService instanceof ClipboardManager) {
                        manager = (ClipboardManager) systemService;
                    }
                    if (manager != null) {
                        manager.setPrimaryClip(ClipData.newPlainText("URL Canal", entry.url));
                    }
                    Toast.makeText(activity, "\ud83d\udccb URL copiada al portapapeles", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                String lastLine;

                EditText lineInput = (EditText) this.first;
                EditText nameInput = (EditText) this.second;

                // Both inputs are trimmed; a null or invalid parse stops here with a long toast
                // and saves nothing.
                String line = StringsKt.trim(lineInput.getText().toString()).toString();
                String name = StringsKt.trim(nameInput.getText().toString()).toString();
                ServerCredentials credentialsOrNull = XtreamAccountStore.parseCredentials(line);
                if (credentialsOrNull == null || !credentialsOrNull.isValid()) {
                    Toast.makeText(
                        activity,
                        "Formato no v\u00e1lido. Usa host:puerto,user,pass o URL get.php",
                        Toast.LENGTH_LONG
                    ).show();
                    return;
                }
                String password = credentialsOrNull.password;
                ArrayList storedProfiles = XtreamAccountStore.INSTANCE.loadProfiles(activity);
                // Works on a copy of the stored profiles; nothing is written back until
                // saveProfiles.
                ArrayList profiles = new ArrayList<>(storedProfiles);
                // A blank name falls back to a label from the username, e.g. user u1 gives
                // Servidor (u1).
                String profileName = !StringsKt.isBlank(name)
                    ? StringsKt.trim(name).toString()
                    : "Servidor (" + credentialsOrNull.username + ")";
                // Reuse the saved profile with the same host and user, if any
                int index = -1;
                // The first profile whose host and username both match ignoring case wins; index
                // stays -1 when none does.
                for (int position = 0; position < profiles.size(); position++) {
                    XtreamProfile candidate = (XtreamProfile) profiles.get(position);
                    if (StringsKt.equals(candidate.host, credentialsOrNull.host, true)
                            && StringsKt.equals(candidate.username, credentialsOrNull.username, true)) {
                        index = position;
                        break;
                    }
                }
                XtreamProfile profileOrNull;
                // An update keeps the stored id, host, username and creation time and replaces
                // name, password and raw line, so the profile keeps its place in the list.
                if (index >= 0) {
                    XtreamProfile existing = (XtreamProfile) profiles.get(index);
                    profileOrNull = new XtreamProfile(
                        existing.id,
                        profileName,
                        existing.host,
                        existing.username,
                        password,
                        line,
                        existing.createdAt
                    );
                    profiles.set(index, profileOrNull);
                } else {
                    // A new profile is built without id or creation time arguments and inserted at
                    // index 0, ahead of older ones.
                    profileOrNull = new XtreamProfile(
                        profileName,
                        credentialsOrNull.host,
                        credentialsOrNull.username,
                        password,
                        line
                    );
                    profiles.add(0, profileOrNull);
                }
                XtreamAccountStore.saveProfiles(activity, profiles);

                // Marks the saved profile active in m3d_xcodes; a second editor on the same file
                // then stores host, user and password from the parsed line, not from a matched
                // profile whose case may differ.
                activity.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE).edit()
                    .putString("active_profile_id", profileOrNull.id).apply();

                SharedPreferences.Editor edit = activity.getSharedPreferences("m3d_xcodes", Context.MODE_PRIVATE).edit();

                String serverHost = credentialsOrNull.host;
                SharedPreferences.Editor putString2 = edit.putString("host", serverHost);

                String user = credentialsOrNull.username;
                SharedPreferences.Editor putString3 = putString2.putString("user", user);

                String pass = credentialsOrNull.password;
                SharedPreferences.Editor putString4 = putString3.putString("pass", pass);

                // A blank line is rebuilt as host,user,pass, e.g. host h:8080, user u1, pass p
                // gives h:8080,u1,p.
                if (StringsKt.isBlank(line)) {
                    lastLine = serverHost + "," + user + "," + pass;
                } else {
                    lastLine = line;
                }
                putString4.putString("last_line", lastLine).apply();

                String savedName = profileOrNull.name;
                Toast.makeText(activity, "Guardada cuenta: " + savedName, Toast.LENGTH_SHORT).show();
                // Points the activity at the saved profile and opens its catalogue; toCredentials
                // is called once for the field and again for the call.
                activity.xtreamCredentials = profileOrNull.toCredentials();
                activity.xtreamProfileName = savedName;
                activity.showXcodesCatalog(profileOrNull.toCredentials(), savedName);
                return;
            }
        }
    }
}
