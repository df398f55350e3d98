/*
 * Returns the app's external media directories from the given Context.
 */
package com.torrodor.sec;

import android.content.Context;

import java.io.File;

public abstract class MediaDirs {
    public static File[] getMediaDirs(Context context) {
        return context.getExternalMediaDirs();
    }
}
