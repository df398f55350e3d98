/*
 * Holds the state of one media browser service connection: a callback list, the connection and the
 * service Messenger. It also keeps the API-level implementation references.
 */
package com.torrodor.sec;

import android.os.Messenger;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;

public class ServiceCompatHolder {
    public final ArrayList callbacks;
    public ServiceConnectionImpl connection;
    public final MediaBrowserServiceCompat api28Impl;
    public final MediaBrowserServiceCompat api26Impl;
    public final MediaBrowserServiceCompat api21Impl;
    public Messenger serviceMessenger;

    public ServiceCompatHolder(MediaBrowserServiceCompat mediaBrowserServiceCompat) {
        // All three API-level fields refer to the same service instance passed in.
        this.api28Impl = mediaBrowserServiceCompat;
        this.api26Impl = mediaBrowserServiceCompat;
        this.api21Impl = mediaBrowserServiceCompat;
        this.callbacks = new ArrayList();
    }
}
