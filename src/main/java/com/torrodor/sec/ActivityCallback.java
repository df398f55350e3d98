/*
 * Dispatches one single-argument Kotlin callback to one of several MainActivity reactions, chosen
 * by the kind passed at construction. The reactions are adding a newly discovered DLNA device,
 * replacing the server list when discovery ends, installing a renderer, and offering an app
 * update. The target is cast differently per kind, so the caller must pair each kind with a
 * matching target. The fallback kind instead formats one element of a Kotlin collection for
 * display.
 */
package com.torrodor.sec;

import android.app.Activity;
import android.app.AlertDialog;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * A Kotlin callback chosen by kind. Every case except the last returns Unit.INSTANCE.
 */
public final class ActivityCallback implements Function1 {
    /**
     * Selects the branch in invoke: kinds 0 to 3 cast the target to MainActivity, and any other
     * value casts it to a kotlin AbstractCollection.
     */
    public final int kind;
    public final Object target;

    public ActivityCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object input) {
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                DlnaDevice device = (DlnaDevice) input;
                Intrinsics.checkNotNullParameter(device, "dev");
                ArrayList servers = activity.discoveredServers;
                // Skips a device already known by an equal id or an equal location, so the same
                // server reported twice, or under a new id at the same address, is added only
                // once.
                if (servers == null || !servers.isEmpty()) {
                    int size = servers.size();
                    int index = 0;
                    while (index < size) {
                        DlnaDevice known = (DlnaDevice) servers.get(index);
                        index++;
                        if (Intrinsics.areEqual(known.id, device.id) || known.location.equals(device.location)) {
                            return Unit.INSTANCE;
                        }
                    }
                }
                // Reached only when no known entry matched, so discoveredServers holds no
                // duplicates by id or location.
                activity.discoveredServers.add(device);
                // The view is redrawn only while the DLNA catalog is current and dlnaServer is null.
                if (Intrinsics.areEqual(activity.currentCatalog, "dlna") && activity.dlnaServer == null) {
                    activity.showDlna();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                List list = (List) input;
                Intrinsics.checkNotNullParameter(list, "list");
                // Marks discovery as finished before the list is swapped and the view is redrawn.
                activity.dlnaDiscovering = false;
                ArrayList servers = activity.discoveredServers;
                // The list is replaced, not merged, so servers absent from the final result are
                // dropped even if they were added one by one earlier.
                servers.clear();
                servers.addAll(list);
                if (Intrinsics.areEqual(activity.currentCatalog, "dlna") && activity.dlnaServer == null) {
                    activity.showDlna();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;
                StereoGlRenderer renderer = (StereoGlRenderer) input;
                Intrinsics.checkNotNullParameter(renderer, "r");
                activity.renderer = renderer;
                // Posting defers the TaskRunnable follow-up to mainHandler's looper, so it runs
                // after this callback returns rather than inside it.
                activity.mainHandler.post(new TaskRunnable(renderer, activity, 12));
                return Unit.INSTANCE;
            }
            case 3: {
                Activity activity = (MainActivity) target;
                com.torrodor.security.SecurityManager.UpdateInfo info = (com.torrodor.security.SecurityManager.UpdateInfo) input;
                Intrinsics.checkNotNullParameter(info, "info");
                if (info.getHayUpdate()) {
                    // Building a dialog on an activity that is finishing or destroyed would fail
                    // to attach a window, so the prompt is dropped in that case.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        String titulo = info.getTitulo();
                        // A blank title, for example one made only of spaces, is replaced by a
                        // generic title that carries the version name.
                        if (StringsKt.isBlank(titulo)) {
                            titulo = "🚀 Nueva Actualización (v" + info.getVersionName() + ")";
                        }
                        // Only the positive button acts, through MultiDialogClickListener kind 3;
                        // the negative button has no listener and just dismisses the dialog.
                        builder.setTitle(titulo).setMessage("Hay una nueva versión de 3D Magic disponible para tu plan:\n\n" + info.getNovedades() + "\n\n¿Deseas descargar la actualización ahora?").setPositiveButton("📥 Descargar Actualización", new MultiDialogClickListener(info, activity, 3)).setNegativeButton("Más tarde", null).create().show();
                    }
                }
                return Unit.INSTANCE;
            }
            default:
                // Follows the usual collection toString guard: an element that is the collection
                // itself prints as a marker instead of recursing forever.
                return input == ((kotlin.collections.AbstractCollection) target) ? "(this Collection)" : String.valueOf(input);
        }
    }
}
