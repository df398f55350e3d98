/*
 * Static pass-throughs that set and read the media URI on the platform MediaDescription and its
 * builder, with no null handling of their own.
 */
package com.torrodor.sec;

import android.media.MediaDescription;
import android.net.Uri;

public abstract class MediaDescriptionHelper {
    public static void setUri(MediaDescription.Builder builder, Uri mediaUri) {
        builder.setMediaUri(mediaUri);
    }

    public static Uri getUri(MediaDescription description) {
        return description.getMediaUri();
    }
}
