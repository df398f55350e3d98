/*
 * Static helpers that build a platform Notification.MediaStyle, give it compact-view action
 * indices and a media session token, and set it on a Notification.Builder. applyMediaStyle does
 * the middle two steps and returns the same style object it was given.
 */
package com.torrodor.sec;

import android.app.Notification;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Helper estático para crear y configurar Notification.MediaStyle.
 */
public abstract class MediaStyleHelper {
    
    public static Notification.MediaStyle createMediaStyle() {
        return new Notification.MediaStyle();
    }
    
    public static Notification.MediaStyle applyMediaStyle(
            Notification.MediaStyle mediaStyle,
            int[] compactActionIndices,
            MediaSessionCompat.Token mediaSessionToken) {
        // A null index array or a null token leaves that part of the style unchanged.
        if (compactActionIndices != null) {
            setCompactActions(mediaStyle, compactActionIndices);
        }
        if (mediaSessionToken != null) {
            // The compat token's wrapped object is cast to the framework token, so any other
            // object type throws ClassCastException.
            setMediaSession(mediaStyle, (MediaSession.Token) mediaSessionToken.getToken());
        }
        return mediaStyle;
    }

    public static void setMediaSession(Notification.MediaStyle style, MediaSession.Token token) {
        style.setMediaSession(token);
    }

    public static void setStyle(Notification.Builder builder, Notification.MediaStyle style) {
        builder.setStyle(style);
    }

    public static void setCompactActions(Notification.MediaStyle style, int... indices) {
        style.setShowActionsInCompactView(indices);
    }
}
