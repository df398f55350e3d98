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

    public NotificationAction(int iconResId, String title, PendingIntent pendingIntent) {
        // iconResId 0 means no icon.
        this(iconResId != 0 ? IconCompat.createWithResource(null, "", iconResId) : null, title, pendingIntent, new Bundle(), null, null);
    }

    public NotificationAction(IconCompat iconCompat, CharSequence charSequence, PendingIntent pendingIntent, Bundle bundle, RemoteInput[] remoteInputCompats, RemoteInput[] extraRemoteInputs) {
        this.userVisible = true;
        this.icon = iconCompat;
        if (iconCompat != null) {
            int type = iconCompat.mType;
            // type 2 is a resource icon
            if ((type == -1 ? IconCompatHelper.getType(iconCompat.toIcon()) : type) == 2) {
                this.iconResId = iconCompat.getResId();
            }
        }
        this.title = charSequence != null && charSequence.length() > 5120 ? charSequence.subSequence(0, 5120) : charSequence;
        this.actionIntent = pendingIntent;
        this.extras = bundle;
        this.remoteInputs = remoteInputCompats;
        this.repliesAllowed = true;
        this.userVisible = true;
    }

    /**
     * Builds the icon lazily from iconResId when none is held. Returns null when neither an icon
     * nor a resource id was set.
     */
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
