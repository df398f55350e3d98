/*
 * Holds a MediaBrowserConnection built at construction from the given context, component and
 * callback.
 */
package com.torrodor.sec;

import android.content.ComponentName;
import android.content.Context;

public final class SessionHolder {
    public static final int FLAG_NONE = 0;

    public final MediaBrowserConnection browserConnection;

    public SessionHolder(Context context, ComponentName componentName, ConnectionCallback callback) {
        browserConnection = new MediaBrowserConnection(context, componentName, callback);
    }

}
