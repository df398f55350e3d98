/*
 * Static wrappers that each forward one argument to the matching Notification.Builder or
 * Notification.Action.Builder setter and return that builder's result. They let callers set
 * generated replies, custom content views and remote input history through plain static calls.
 */
package com.torrodor.sec;

import android.app.Notification;
import android.widget.RemoteViews;

public abstract class NotificationBuilderHelpers {
    public static Notification.Action.Builder setAllowGeneratedReplies(Notification.Action.Builder builder, boolean allow) {
        return builder.setAllowGeneratedReplies(allow);
    }

    /**
     * Each custom view setter targets a different display: the big content view, the normal
     * content view or the heads-up view.
     */
    public static Notification.Builder setCustomBigContentView(Notification.Builder builder, RemoteViews remoteViews) {
        return builder.setCustomBigContentView(remoteViews);
    }

    public static Notification.Builder setCustomContentView(Notification.Builder builder, RemoteViews remoteViews) {
        return builder.setCustomContentView(remoteViews);
    }

    public static Notification.Builder setCustomHeadsUpContentView(Notification.Builder builder, RemoteViews remoteViews) {
        return builder.setCustomHeadsUpContentView(remoteViews);
    }

    public static Notification.Builder setRemoteInputHistory(Notification.Builder builder, CharSequence[] history) {
        return builder.setRemoteInputHistory(history);
    }
}
