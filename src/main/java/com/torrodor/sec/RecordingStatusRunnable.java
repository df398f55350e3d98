/*
 * Reports the result of a 3D recording start on the activity's record button and with a toast.
 * When started, it marks the activity as recording, switches the button to its stop label and a
 * rounded background, and names the recording in a short toast. Otherwise it restores the record
 * label and shows a long failure toast, and it leaves isRecording unchanged. A null btnGrabar3D
 * throws the uninitialized-property exception. Its view and toast calls need the UI thread.
 */
package com.torrodor.sec;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RecordingStatusRunnable implements Runnable {
    public final boolean started;
    public final MainActivity activity;
    public final String name;

    public RecordingStatusRunnable(boolean started, MainActivity mainActivity, String name) {
        this.started = started;
        this.activity = mainActivity;
        this.name = name;
    }

    @Override
    public final void run() {
        if (this.started) {
            // The flag is set before the button is read, so it stays set even when the button is
            // missing.
            this.activity.isRecording = true;
            TextView button = this.activity.btnGrabar3D;
            if (button != null) {
                button.setText("\u23f9 Grabando 3D");
                View view = this.activity.btnGrabar3D;
                if (view != null) {
                    view.setBackground(this.activity.createRoundedBackground(-1712372668, 6, -1, 1));
                    MainActivity mainActivity = this.activity;
                    Toast.makeText(mainActivity, "\ud83d\udd34 Grabando en 3D en tiempo real ('" + this.name + "')...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("btnGrabar3D");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("btnGrabar3D");
            throw null;
        }
        TextView button = this.activity.btnGrabar3D;
        if (button != null) {
            button.setText("\ud83d\udd34 Grabar 3D");
            MainActivity mainActivity = this.activity;
            Toast.makeText(mainActivity, "No se pudo iniciar la grabaci\u00f3n 3D. Aseg\u00farate de tener un stream activo.", Toast.LENGTH_LONG).show();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("btnGrabar3D");
        throw null;
    }
}
