/*
 * Holds the context and the NotificationManager looked up from it, alongside static fields and two
 * lock objects that every instance shares.
 */
package com.torrodor.sec;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationHelper {
    public static final Object instanceLock = new Object();
    public static final Object stateLock = new Object();

    public static String currentTag;
    /**
     * Starts empty and lasts for the whole process, since it is static.
     */
    public static HashSet activeIds = new HashSet();
    public static NotificationState instance;
    public final NotificationManager manager;
    public final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
