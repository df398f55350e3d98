package com.torrodor.sec;

import android.hardware.display.DisplayManager;

import com.torrodor.rayneo.MainActivity;

/**
 * Listener de cambios en DisplayManager que actualiza el estado de pantalla
 * de la actividad principal.
 */
public final class DisplayChangeListener implements DisplayManager.DisplayListener {
	
    public final MainActivity activity;

    public DisplayChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
        activity.updateDisplayStatus(false);
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
        activity.updateDisplayStatus(false);
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        activity.updateDisplayStatus(false);
    }
}
