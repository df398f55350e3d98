/*
 * Passes an Icon to Notification.BigPictureStyle as its large icon, using the Icon overload the
 * platform added in API level 23.
 */
package com.torrodor.sec;

import android.app.Notification;
import android.graphics.drawable.Icon;

public abstract class NotificationStyleHelper {
    public static void setBigLargeIcon(Notification.BigPictureStyle bigPictureStyle, Icon icon) {
        bigPictureStyle.bigLargeIcon(icon);
    }
}
