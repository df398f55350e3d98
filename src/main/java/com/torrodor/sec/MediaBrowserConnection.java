/*
 * Opens a platform MediaBrowser connection to the given service component and links the caller's
 * ConnectionCallback back to this object. The constructor fills the root hints before creating the
 * browser, since they are handed to it at creation.
 */
package com.torrodor.sec;

import android.content.ComponentName;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.collection.ArrayMap;

public final class MediaBrowserConnection {
    public final Context context;
    public final MediaBrowser browser;
    /**
     * The controller, service messenger and session token are not set by the constructor.
     */
    public MediaControllerCompat controller;
    public Messenger serviceMessenger;
    public MediaSessionCompat.Token sessionToken;
    public final BrowserCallbackHandler callbackHandler = new BrowserCallbackHandler(this);
    public final ArrayMap callbackList = new ArrayMap();
    public final Bundle rootHints = new Bundle();

    public MediaBrowserConnection(Context context, ComponentName componentName, ConnectionCallback callbackHolder) {
        this.context = context;
        // The root hints carry client version 1 and this process's pid.
        this.rootHints.putInt("extra_client_version", 1);
        this.rootHints.putInt("extra_calling_pid", android.os.Process.myPid());
        // The back link is set before the browser exists, so the callback already has its
        // connection when the browser is created.
        callbackHolder.connection = this;
        // The platformCallback is cast to BrowserConnectionCallback, which throws if it holds
        // another type.
        this.browser = new MediaBrowser(this.context, componentName, (BrowserConnectionCallback) callbackHolder.platformCallback, this.rootHints);
    }
}
