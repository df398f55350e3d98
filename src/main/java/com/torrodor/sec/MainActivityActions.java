/*
 * Turns an integer code, fixed at construction, into one action on the given MainActivity, so
 * menus and dialogs can hold it as a no-argument Kotlin Function0 callback. Most codes call one
 * MainActivity screen method and return Unit.INSTANCE. Codes 0, 2 and 6 instead return whatever
 * passCooldown returns. A few codes do more: 16 flips a stored language flag and recreates the
 * activity, 22 clears the xtream fields before opening its catalog, and 26 launches the system
 * document picker. Any code outside 0–28 builds the license dialog from stored preferences, and
 * many codes share a target; for example 1, 5, 9, 11 and 18 all call showPlaylists.
 */
package com.torrodor.sec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodor.rayneo.MainActivity;
import com.torrodor.security.SecurityManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * Both fields are final and are read on each invoke, so one instance can be invoked many times and
 * always runs the same action on the same activity.
 */
public final class MainActivityActions implements Function0 {
    /**
     * Selects the switch branch in invoke; 0 to 28 pick a listed case, and any other value,
     * negative ones included, falls to the default license dialog.
     */
    public final int action;
    public final MainActivity activity;

    public MainActivityActions(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                // The result of passCooldown is passed back as is rather than replaced by
                // Unit.INSTANCE, so callers using codes 0, 2 or 6 receive whatever it yields.
                return mainActivity.passCooldown();
            case 1:
                mainActivity.showPlaylists();
                return Unit.INSTANCE;
            case 2:
                return mainActivity.passCooldown();
            case 3:
                mainActivity.showHome();
                return Unit.INSTANCE;
            case 4:
                // Codes 4 and 8 only set the renderer field to null and make no other call on the
                // activity.
                mainActivity.renderer = null;
                return Unit.INSTANCE;
            case 5:
                mainActivity.showPlaylists();
                return Unit.INSTANCE;
            case 6:
                return mainActivity.passCooldown();
            case 7:
                mainActivity.showMediacenter();
                return Unit.INSTANCE;
            case 8:
                mainActivity.renderer = null;
                return Unit.INSTANCE;
            case 9:
                mainActivity.showPlaylists();
                return Unit.INSTANCE;
            case 10:
                mainActivity.showTvOnlineCatalog();
                return Unit.INSTANCE;
            case 11:
                mainActivity.showPlaylists();
                return Unit.INSTANCE;
            case 12:
                mainActivity.showMediacenter();
                return Unit.INSTANCE;
            case 13:
                mainActivity.showMediacenter();
                return Unit.INSTANCE;
            case 14:
                mainActivity.showTvOnlineCatalog();
                return Unit.INSTANCE;
            case 15:
                mainActivity.showMediacenter();
                return Unit.INSTANCE;
            case 16:
                // Toggle the default UI language and rebuild the activity
                SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("3dmagic_language_preferences", Context.MODE_PRIVATE);
                // The default is true when the key is absent, so the first toggle stores false;
                // after that, each call writes the opposite of the stored value, e.g. stored false
                // becomes true.
                boolean englishDefault = !sharedPreferences.getBoolean("is_english_default", true);
                SharedPreferences sharedPreferences2 = mainActivity.getSharedPreferences("3dmagic_language_preferences", Context.MODE_PRIVATE);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the activity rebuilt by recreate() already reads the flipped
                // flag.
                sharedPreferences2.edit().putBoolean("is_english_default", englishDefault).apply();
                mainActivity.recreate();
                return Unit.INSTANCE;
            case 17:
                mainActivity.showDemoExpiredDialog();
                return Unit.INSTANCE;
            case 18:
                mainActivity.showPlaylists();
                return Unit.INSTANCE;
            case 19:
                mainActivity.showLocalVideos();
                return Unit.INSTANCE;
            case 20:
                mainActivity.showDlna();
                return Unit.INSTANCE;
            case 21:
                mainActivity.showVerifiedChannels();
                return Unit.INSTANCE;
            case 22:
                // Both xtream fields are cleared first, and the catalog is then opened with two
                // null arguments, so no earlier credentials or profile name carry over into it.
                mainActivity.xtreamCredentials = null;
                mainActivity.xtreamProfileName = null;
                mainActivity.showXcodesCatalog(null, null);
                return Unit.INSTANCE;
            case 23:
                mainActivity.showMovieSites();
                return Unit.INSTANCE;
            case 24:
                mainActivity.showJellyfin(false);
                return Unit.INSTANCE;
            case 25:
                mainActivity.showM3uDialog();
                return Unit.INSTANCE;
            case 26:
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mainActivity.startActivityForResult(intent, 1001);
                return Unit.INSTANCE;
            case 27:
                mainActivity.showHome();
                return Unit.INSTANCE;
            case 28:
                mainActivity.showRecordings();
                return Unit.INSTANCE;
            default:
                // Any action value not listed above shows the license dialog: a status text, the
                // value from obtenerHwid, the stored key, an editable API URL field and an empty
                // key field.
                SecurityManager securityManager = SecurityManager.INSTANCE;
                String hwid = securityManager.obtenerHwid(mainActivity);
                boolean estaLicenciaValida = securityManager.estaLicenciaValida(mainActivity);
                SharedPreferences sharedPreferences3 = mainActivity.getSharedPreferences("3dmagic_sec_prefs", 0);
                int i = 1;
                String string = sharedPreferences3.getString("installed_license_key", "");
                // The null checks keep later string building and the isBlank test from ever
                // receiving null; a missing key already yields the "" default.
                if (string == null) {
                    string = "";
                }
                String string2 = sharedPreferences3.getString("license_expires_date", "");
                String str = string2 != null ? string2 : "";
                // The saved URL, or the built-in default when none is stored, prefills the first
                // field so the user can change it before activating.
                String string3 = sharedPreferences3.getString("api_server_url", "https://license-server.example/panel_licencias/verificar.php");
                String str2 = string3 != null ? string3 : "https://license-server.example/panel_licencias/verificar.php";
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                // Orientation 1 is LinearLayout.VERTICAL, so the status text, the URL field and
                // the key field stack from top to bottom.
                linearLayout.setOrientation(1);
                linearLayout.setPadding(mainActivity.dpToPx(20), mainActivity.dpToPx(10), mainActivity.dpToPx(20), mainActivity.dpToPx(10));
                TextView textView = new TextView(mainActivity);
                // A valid license shows the stored expiry string in parentheses, even an empty
                // one; otherwise the not-activated text is shown, and a blank or whitespace-only
                // key is shown as "(Ninguna)".
                StringBuilder sb = new StringBuilder("Estado: ").append(estaLicenciaValida ? "🟢 ACTIVADA (" + str + ")" : "🔴 SIN ACTIVAR / EXPIRADA").append("\nHWID Dispositivo: ").append(hwid).append("\nClave actual: ");
                sb.append(StringsKt.isBlank(string) ? "(Ninguna)" : string);
                textView.setText(sb.toString());
                textView.setTextSize(12.0f);
                textView.setTextColor(-1);
                textView.setPadding(0, 0, 0, mainActivity.dpToPx(10));
                linearLayout.addView(textView);
                EditText editText = new EditText(mainActivity);
                editText.setHint("URL de tu API PHP (ej: https://tudominio.com/licencias/verificar.php)");
                editText.setText(str2);
                editText.setSingleLine(true);
                editText.setTextSize(12.0f);
                editText.setPadding(mainActivity.dpToPx(12), mainActivity.dpToPx(8), mainActivity.dpToPx(12), mainActivity.dpToPx(8));
                editText.setTextColor(-1);
                editText.setHintTextColor(-7035976);
                editText.setBackground(mainActivity.createRoundedBackground(-15460053, 8, 1140909567, 1));
                linearLayout.addView(editText);
                EditText editText2 = new EditText(mainActivity);
                editText2.setHint("Introduce tu clave (ej: 3DM-XXXX-XXXX-XXXX)");
                editText2.setSingleLine(true);
                editText2.setTextSize(13.0f);
                editText2.setPadding(mainActivity.dpToPx(12), mainActivity.dpToPx(8), mainActivity.dpToPx(12), mainActivity.dpToPx(8));
                editText2.setTextColor(-1);
                editText2.setHintTextColor(-7035976);
                editText2.setBackground(mainActivity.createRoundedBackground(-15460053, 8, -16718337, 1));
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the key field spans the dialog
                // width, and the top margin separates it from the URL field.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(0, mainActivity.dpToPx(8), 0, 0);
                editText2.setLayoutParams(layoutParams);
                linearLayout.addView(editText2);
                // The positive button gives both fields, the preferences and the activity to
                // ImportDialogClickListener, which reads them only when pressed. The neutral
                // button passes the obtenerHwid value to MultiDialogClickListener with selector 6.
                // A null negative listener makes that button just dismiss the dialog.
                new AlertDialog.Builder(mainActivity).setTitle("🛡️ Licencia Stereo Suite").setView(linearLayout).setPositiveButton("Activar Licencia", new ImportDialogClickListener(editText, editText2, sharedPreferences3, mainActivity, i)).setNeutralButton("📋 Copiar HWID", new MultiDialogClickListener(mainActivity, hwid, 6)).setNegativeButton("Cerrar", (DialogInterface.OnClickListener) null).show();
                return Unit.INSTANCE;
        }
    }
}
