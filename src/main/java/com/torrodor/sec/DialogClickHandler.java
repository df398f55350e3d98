package com.torrodor.sec;

import android.content.ClipData;
import android.content.ClipboardManager;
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
    public final int mode;
    public final MainActivity activity;
    public final Object first;
    public final Object second;

    public DialogClickHandler(EditText editText, EditText editText2, MainActivity mainActivity) {
        this.mode = 2;
        this.first = editText;
        this.second = editText2;
        this.activity = mainActivity;
    }

    public DialogClickHandler(MainActivity mainActivity, Object first, Object second, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.first = first;
        this.second = second;
    }

    // Mode 0 pastes a DRM URL, mode 1 handles the channel options menu, mode 2 saves an account.
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        MainActivity activity = this.activity;
        ClipboardManager manager = null;
        switch (mode) {
            case 0: {
                TextView view = (EditText) this.first;
                SharedPreferences preferences = (SharedPreferences) this.second;
                Object systemService = activity.getSystemService("clipboard");
                if (systemService instanceof ClipboardManager) {
                    manager = (ClipboardManager) systemService;
                }
                ClipData primaryClip;
                ClipData.Item item;
                CharSequence text;
                String pasted;
                if (manager == null || (primaryClip = manager.getPrimaryClip()) == null
                        || (item = primaryClip.getItemAt(0)) == null || (text = item.getText()) == null
                        || (pasted = StringsKt.trim(text.toString()).toString()) == null) {
                    pasted = "";
                }
                if (!StringsKt.isBlank(pasted)) {
                    view.setText(pasted);
                    preferences.edit().putString("last_drm_url", pasted).apply();
                    activity.showManualStreamDialog();
                } else {
                    Toast.makeText(activity, "Portapapeles vac\u00edo", 0).show();
                }
                return;
            }
            case 1: {
                ChannelItem channel = (ChannelItem) this.first;
                VerifiedChannel entry = (VerifiedChannel) this.second;
                if (i == 0) {
                    activity.playFromList(CollectionsKt.listOf(channel), 0);
                } else if (i == 1) {
                    activity.showEpgDialog(channel);
                } else if (i == 2) {
                    ArrayList favorites = activity.verifiedChannels;
                    // Compact in place, keeping the entries whose URL differs from the removed one
                    int lastIndex = CollectionsKt.getLastIndex(favorites);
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
                    if (kept < favorites.size()) {
                        for (int index = CollectionsKt.getLastIndex(favorites); index >= kept; index--) {
                            favorites.remove(index);
                        }
                    }
                    activity.saveVerifiedChannels();
                    Toast.makeText(activity, "Eliminado: " + entry.title, 0).show();
                    activity.showVerifiedChannels();
                } else if (i == 3) {
                    Object systemService = activity.getSystemService("clipboard");
                    if (systemService instanceof ClipboardManager) {
                        manager = (ClipboardManager) systemService;
                    }
                    if (manager != null) {
                        manager.setPrimaryClip(ClipData.newPlainText("URL Canal", entry.url));
                    }
                    Toast.makeText(activity, "\ud83d\udccb URL copiada al portapapeles", 0).show();
                }
                return;
            }
            default: {
                String str;

                EditText editText = (EditText) this.first;
                EditText editText2 = (EditText) this.second;

                String host = StringsKt.trim(editText.getText().toString()).toString();
                String name = StringsKt.trim(editText2.getText().toString()).toString();
                ServerCredentials credentialsOrNull = XtreamAccountStore.parseCredentials(host);
                if (credentialsOrNull == null || !credentialsOrNull.isValid()) {
                    Toast.makeText(
                        activity,
                        "Formato no v\u00e1lido. Usa host:puerto,user,pass o URL get.php",
                        1
                    ).show();
                    return;
                }
                String str2 = credentialsOrNull.password;
                ArrayList storedProfiles = XtreamAccountStore.INSTANCE.loadProfiles(activity);
                ArrayList profiles = new ArrayList<>(storedProfiles);
                String profileName = !StringsKt.isBlank(name)
                    ? StringsKt.trim(name).toString()
                    : "Servidor (" + credentialsOrNull.username + ")";
                // Reuse the saved profile with the same host and user, if any
                int index = -1;
                for (int position = 0; position < profiles.size(); position++) {
                    XtreamProfile candidate = (XtreamProfile) profiles.get(position);
                    if (StringsKt.equals(candidate.host, credentialsOrNull.host, true)
                            && StringsKt.equals(candidate.username, credentialsOrNull.username, true)) {
                        index = position;
                        break;
                    }
                }
                XtreamProfile profileOrNull;
                if (index >= 0) {
                    XtreamProfile existing = (XtreamProfile) profiles.get(index);
                    profileOrNull = new XtreamProfile(
                        existing.id,
                        profileName,
                        existing.host,
                        existing.username,
                        str2,
                        host,
                        existing.createdAt
                    );
                    profiles.set(index, profileOrNull);
                } else {
                    profileOrNull = new XtreamProfile(
                        profileName,
                        credentialsOrNull.host,
                        credentialsOrNull.username,
                        str2,
                        host
                    );
                    profiles.add(0, profileOrNull);
                }
                XtreamAccountStore.saveProfiles(activity, profiles);

                activity.getSharedPreferences("m3d_xcodes", 0).edit()
                    .putString("active_profile_id", profileOrNull.id).apply();

                SharedPreferences.Editor edit = activity.getSharedPreferences("m3d_xcodes", 0).edit();

                String host2 = credentialsOrNull.host;
                SharedPreferences.Editor putString2 = edit.putString("host", host2);

                String str3 = credentialsOrNull.username;
                SharedPreferences.Editor putString3 = putString2.putString("user", str3);

                String password2 = credentialsOrNull.password;
                SharedPreferences.Editor putString4 = putString3.putString("pass", password2);

                if (StringsKt.isBlank(host)) {
                    str = host2 + "," + str3 + "," + password2;
                } else {
                    str = host;
                }
                putString4.putString("last_line", str).apply();

                String str6 = profileOrNull.name;
                Toast.makeText(activity, "Guardada cuenta: " + str6, 0).show();
                activity.xtreamCredentials = profileOrNull.toCredentials();
                activity.xtreamProfileName = str6;
                activity.showXcodesCatalog(profileOrNull.toCredentials(), str6);
                return;
            }
        }
    }
}
