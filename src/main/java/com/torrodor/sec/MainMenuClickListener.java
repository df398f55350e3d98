/*
 * Maps each actionId to one MainActivity action. Most ids call a single activity method, while a
 * few build a dialog or reset state first. Ids 0 to 28 have cases, and any other id falls to
 * default and toggles cinema mode. Several ids share an action: 13, 14 and 22 start voice input;
 * 15, 17 and 18 show the media center; 8 and 5 both open the TV catalog, with 5 first resetting
 * ServerStatusCache.
 */
package com.torrodor.sec;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Click handler for the main screen buttons; the action id selects what a tap does.
public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; each tap runs the case for this value.
     */
    public final int actionId;

    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                this.activity.showDlna();
                break;
            case 1:
                // Asks for an IP and port. The positive button hands the EditText to
                // MultiDialogClickListener.
                AlertDialog.Builder builderSetTitle = new AlertDialog.Builder(this.activity).setTitle("🌐 Conectar a Servidor DLNA por IP");
                EditText editText = new EditText(this.activity);
                editText.setHint("Ej: 192.168.1.34:8200 ó 192.168.1.34:2869");
                editText.setTextColor(Color.WHITE);
                editText.setHintTextColor(-7035976);
                editText.setBackground(this.activity.createRoundedBackground(-15460053, 8, -16718337, 1));
                // 14 dp of horizontal and 12 dp of vertical padding, converted to pixels.
                editText.setPadding(this.activity.dpToPx(14), this.activity.dpToPx(12), this.activity.dpToPx(14), this.activity.dpToPx(12));
                // Cancelar has no listener, so it only dismisses the dialog.
                builderSetTitle.setMessage("Introduce la IP y puerto de tu PC o servidor DLNA en la red local:").setView(editText).setPositiveButton("Conectar", new MultiDialogClickListener(editText, this.activity, 1)).setNegativeButton("Cancelar", null).show();
                break;
            case 2:
                this.activity.dlnaServer = null;
                // The breadcrumb list is cleared before updateBreadcrumb, so the update sees an
                // empty trail.
                this.activity.breadcrumbItems.clear();
                this.activity.updateBreadcrumb();
                break;
            case 3:
                this.activity.showM3uDialog();
                break;
            case 4:
                // The page cache is emptied first, so showJellyfin(true) runs with no cached
                // pages.
                this.activity.jellyfinPageCache.clear();
                this.activity.showJellyfin(true);
                break;
            case 5:
                // Unlike id 8, which opens the same catalog with the cache as it is, this empties
                // the status list and zeroes lastUpdated first.
                ServerStatusCache.statuses = CollectionsKt.emptyList();

                ServerStatusCache.lastUpdated = 0L;

                this.activity.showTvOnlineCatalog();
                break;
            case 6:
                this.activity.showJellyfin(false);
                break;
            case 7:
                this.activity.showMovieSites();
                break;
            case 8:
                this.activity.showTvOnlineCatalog();
                break;
            case 9:
                final MainActivity host = this.activity;
                ArrayList<XtreamProfile> profiles = XtreamAccountStore.INSTANCE.loadProfiles(host);

                // With no saved profiles, the account dialog opens directly instead of an empty
                // list.
                if (profiles.isEmpty()) {
                    host.showXtreamDialog();
                } else {
                    ArrayList<String> items = new ArrayList<>();
                    XtreamProfile active = XtreamAccountStore.INSTANCE.getActiveProfile(host);
                    for (XtreamProfile p : profiles) {
                        // Compares ids with areEqual. When no profile is active, each id is
                        // compared with null, so only a profile whose id is null would get the
                        // active marker.
                        String marker = Intrinsics.areEqual(p.id, active != null ? active.id : null) ? "🟢 [ACTIVA] " : "⚪ ";
                        // Example: an active profile named Casa with username u1 shows as "🟢
                        // [ACTIVA] Casa (u1)".
                        items.add(marker + p.name + " (" + p.username + ")");
                    }
                    // Appended last, so its index is profiles.size(), one past the last profile's
                    // index.
                    items.add("➕ Añadir Nueva Cuenta Xtream...");

                    new AlertDialog.Builder(host)
                            .setTitle("👥 Cuentas Xtream Codes Guardadas")
                            .setItems(items.toArray(new String[0]), new MultiDialogClickListener(profiles, host, 4))
                            .setNegativeButton("Cerrar", null)
                            .show();
                }
                break;
            case 10:
                this.activity.showXtreamDialog();
                break;
            case 11:
                // Sets the "listas" tab before showMediacenter runs; ids 15, 17 and 18 leave
                // currentTab unchanged.
                this.activity.currentTab = "listas";
                this.activity.showMediacenter();
                break;
            case 12:
                this.activity.showM3uManager();
                break;
            case 13:
                this.activity.startVoiceInput();
                break;
            case 14:
                this.activity.startVoiceInput();
                break;
            case 15:
                this.activity.showMediacenter();
                break;
            case 16:
                this.activity.stopPlayback();
                break;
            case 17:
                this.activity.showMediacenter();
                break;
            case 18:
                this.activity.showMediacenter();
                break;
            case 19:
                this.activity.toggleMode2D();
                break;
            case 20:
                // In 3D mode this flips DIBR on the renderer, or does nothing without one. In 2D
                // mode it only toggles back to 3D.
                if (!this.activity.mode2d) {
                    StereoGlRenderer renderer = this.activity.renderer;
                    if (renderer != null) {
                        renderer.dibrEnabled = !renderer.dibrEnabled;
                        // Only a 0 or 1 copy of the new DIBR state, used to pick the toast text.
                        int msg = renderer.dibrEnabled ? 1 : 0;
                        Toast.makeText(this.activity, msg != 0 ? "Modo 3D Estéreo DIBR Activado" : "Modo Pasarela 2D SBS Activado", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    this.activity.toggleMode2D();
                }
                break;
            case 21:
                this.activity.showAudioTrackDialog();
                break;
            case 22:
                this.activity.startVoiceInput();
                break;
            case 23:
                this.activity.toggleRecording();
                break;
            case 24:
                final MainActivity act = this.activity;
                ChannelItem channel = act.currentItem;
                // Catch-up data comes from the current channel's attributes: catchup-source first,
                // then catchup.
                Map attributes = channel != null ? channel.attributes : null;
                String catchup = attributes != null ? (String) attributes.get("catchup-source") : null;

                if (catchup == null) {
                    catchup = attributes != null ? (String) attributes.get("catchup") : null;
                }

                // A missing value becomes an empty string, so missing and blank values both lead
                // to the toast.
                String catchupSupport = catchup != null ? catchup : "";
                if (!StringsKt.isBlank(catchupSupport)) {
                    // channel cannot be null here, because a non-blank value could only come from
                    // its attributes.
                    Intrinsics.checkNotNull(channel);
                    act.showCatchupDialog(channel);
                } else {
                    Toast.makeText(act, "El canal actual no dispone de Catchup (U7D)", Toast.LENGTH_SHORT).show();
                }
                break;
            case 25:
                // Ids 25 to 27 toggle panels chosen by a string key.
                this.activity.togglePanel("3d");
                break;
            case 26:
                this.activity.togglePanel("zoom");
                break;
            case 27:
                this.activity.togglePanel("color");
                break;
            case 28:
                this.activity.toggleVrMode();
                break;
            default:
                this.activity.toggleCineMode();
                break;
        }
    }
}
