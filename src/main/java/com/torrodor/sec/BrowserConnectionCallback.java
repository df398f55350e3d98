/*
 * Relays connection events from the platform MediaBrowser to the app's own callback: each of the
 * three overrides calls the matching no-argument method and does nothing else.
 */
package com.torrodor.sec;

import android.media.browse.MediaBrowser;

/**
 * Passes the platform browser's connection events to a ConnectionCallback.
 */
public final class BrowserConnectionCallback extends MediaBrowser.ConnectionCallback {
    /**
     * Set once; each ConnectionCallback builds one of these for itself in its platformCallback
     * field, so the two objects refer to each other.
     */
    public final ConnectionCallback callback;

    public BrowserConnectionCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnected() {
        this.callback.onConnected();
    }

    @Override
    public void onConnectionSuspended() {
        this.callback.onConnectionSuspended();
    }

    @Override
    public void onConnectionFailed() {
        this.callback.onConnectionFailed();
    }
}
