package com.torrodor.sec;

import android.media.browse.MediaBrowser;

/**
 * Told when a media browser connects, is suspended or fails to connect. platformCallback is the
 * platform callback that reports to it; connection is the browser connection it serves.
 */
public class ConnectionCallback {
    public final MediaBrowser.ConnectionCallback platformCallback = new BrowserConnectionCallback(this);
    public MediaBrowserConnection connection;

    public void onConnected() {
    }

    public void onConnectionSuspended() {
    }

    public void onConnectionFailed() {
    }
}
