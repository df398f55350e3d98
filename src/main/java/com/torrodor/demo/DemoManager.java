/*
 * Tracks a fixed 30-minute trial window kept in shared preferences. The first call to
 * getRemainingTimeMs records the launch time, and later calls measure wall-clock time elapsed
 * since then. isDemoExpired and formatRemainingTime build on that result. Each call that passes
 * the clock checks also moves a last-seen timestamp forward, which is how a clock set backwards is
 * detected.
 */
package com.torrodor.demo;

import android.content.Context;
import android.content.SharedPreferences;

public final class DemoManager {
    public static final DemoManager INSTANCE = new DemoManager();
    public static final long DEMO_DURATION_MS = 1800000L; // 30 min

    private DemoManager() {
    }

    private final SharedPreferences getPrefs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("3dmagic_demo_preferences", 0);
        return sharedPreferences;
    }

    /**
     * Truncates to whole seconds and does not cap hours. For example, 1,805,500 ms gives 1805 s,
     * which is 0 h, 30 min and 5 s, formatted as 00:30:05.
     */
    public final String formatRemainingTime(long remainingMs) {
        long totalSeconds = remainingMs / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /*
     * Devuelve el tiempo restante de la demo en milisegundos.
     */
    public final long getRemainingTimeMs(Context context) {
        SharedPreferences sharedPrefs = getPrefs(context);
        long currentTime = System.currentTimeMillis();

        long firstLaunch = sharedPrefs.getLong("demo_first_launch_time", 0L);
        // A stored 0 means no launch has been recorded, so this call starts the clock and ends up
        // returning the full duration.
        if (firstLaunch == 0) {
            SharedPreferences.Editor edPrefs = sharedPrefs.edit();
            edPrefs.putLong("demo_first_launch_time", currentTime)
                   .putLong("demo_last_seen_time", currentTime)
                   .apply();
            firstLaunch = currentTime;
        }
        long lastSeen = sharedPrefs.getLong("demo_last_seen_time", firstLaunch);

        // a. Rollback (>30 s antes del último reloj visto) ⇒ manipulación
        boolean rollback = currentTime < lastSeen - 30_000L;
        // b. Reloj antes del primer lanzamiento ⇒ manipulación
        boolean beforeStart = currentTime < firstLaunch;

        // A clock more than 30 s behind the last seen time, or before the first launch, counts as
        // expired. last_seen is left unchanged here, so the check keeps failing until the clock
        // catches up.
        if (rollback || beforeStart) {
            return 0L;
        }

        // Actualiza last_seen y calcula tiempo restante
        SharedPreferences.Editor edPrefs = sharedPrefs.edit();
        edPrefs.putLong("demo_last_seen_time", currentTime).apply();

        // Example: a launch 10 minutes ago gives elapsed 600,000 ms and remaining 1,200,000 ms.
        // Past 30 minutes the result is clamped to 0.
        long elapsed = currentTime - firstLaunch;
        long remaining = DEMO_DURATION_MS - elapsed;
        return remaining < 0L ? 0L : remaining;
    }

    /**
     * Goes through getRemainingTimeMs, so it can also create or update the stored timestamps.
     */
    public final boolean isDemoExpired(Context context) {
        long remainingTimeMs = getRemainingTimeMs(context);
        return remainingTimeMs <= 0;
    }
}
