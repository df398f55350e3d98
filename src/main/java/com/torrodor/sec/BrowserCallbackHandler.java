package com.torrodor.sec;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * The handler of a MediaBrowserConnection's service replies, on the thread that made it. It holds
 * the connection weakly.
 */
public final class BrowserCallbackHandler extends Handler {
    public final WeakReference connectionRef;

    public BrowserCallbackHandler(MediaBrowserConnection connection) {
        this.connectionRef = new WeakReference(connection);
    }
}
