/*
 * Holds one notification action: its icon, title, intent, extras and remote inputs. The icon may
 * be kept only as a resource id and is then built lazily on the first getIcon call.
 */
package com.torrodor.sec;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {
    public boolean userVisible;
    public IconCompat icon;
    public int iconResId;
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras;
    public final RemoteInput[] remoteInputs;
    public final boolean repliesAllowed;

    public NotificationAction(int iconResId, String title, PendingIntent intent) {
        // A resource id of 0 means the action has no icon.
        this(iconResId != 0 ? IconCompat.createWithResource(null, "", iconResId) : null, title, intent, new Bundle(), null, null);
    }

    public NotificationAction(IconCompat icon, CharSequence title, PendingIntent intent, Bundle extras, RemoteInput[] remoteInputs, RemoteInput[] dataOnlyRemoteInputs) {
        this.userVisible = true;
        this.icon = icon;
        if (icon != null) {
            int type = icon.mType;
            // When mType is -1 the type is read from the platform Icon; only resource icons record
            // their id.
            if ((type == -1 ? IconCompatHelper.getType(icon.toIcon()) : type) == IconCompat.TYPE_RESOURCE) {
                this.iconResId = icon.getResId();
            }
        }
        // Titles longer than 5120 characters are cut, so a 6000-character title keeps only its
        // first 5120.
        this.title = title != null && title.length() > 5120 ? title.subSequence(0, 5120) : title;
        this.actionIntent = intent;
        this.extras = extras;
        this.remoteInputs = remoteInputs;
        this.repliesAllowed = true;
        this.userVisible = true;
    }

    public final IconCompat getIcon() {
        if (this.icon == null) {
            int resId = this.iconResId;
            if (resId != 0) {
                this.icon = IconCompat.createWithResource(null, "", resId);
            }
        }
        return this.icon;
    }
}
