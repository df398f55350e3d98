/*
 * Robolectric tests of the DemoManager trial timer, which keeps its state in
 * demo_first_launch_time and demo_last_seen_time in the 3dmagic_demo_preferences store. The tests
 * write those entries directly to simulate time that has passed or a clock moved back, then check
 * the remaining time, the expiry flag and the hh:mm:ss formatting.
 */
package com.torrodor.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DemoManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("3dmagic_demo_preferences", 0);

    @Test
    public void firstLaunchStartsThirtyMinutes() {
        long remaining = DemoManager.INSTANCE.getRemainingTimeMs(context);
        // The first call records the launch time, so the full duration remains minus at most 5 s
        // of test run time.
        assertTrue(remaining > DemoManager.DEMO_DURATION_MS - 5_000L && remaining <= DemoManager.DEMO_DURATION_MS);
        assertTrue(prefs.getLong("demo_first_launch_time", 0L) > 0L);
        assertFalse(DemoManager.INSTANCE.isDemoExpired(context));
    }

    @Test
    public void expiresAfterThirtyMinutes() {
        long now = System.currentTimeMillis();
        // A launch 31 minutes ago, past the 00:30:00 duration checked below, gives 0 remaining,
        // not a negative value.
        prefs.edit().putLong("demo_first_launch_time", now - 31 * 60_000L).putLong("demo_last_seen_time", now - 60_000L).commit();
        assertEquals(0L, DemoManager.INSTANCE.getRemainingTimeMs(context));
        assertTrue(DemoManager.INSTANCE.isDemoExpired(context));
    }

    @Test
    public void clockSetBackReadsAsExpired() {
        long now = System.currentTimeMillis();
        // A last-seen time 31 s in the future counts as the clock moved back and expires the demo;
        // 20 s ahead does not, so the tolerance lies between the two.
        prefs.edit().putLong("demo_first_launch_time", now - 60_000L).putLong("demo_last_seen_time", now + 31_000L).commit();
        assertTrue(DemoManager.INSTANCE.isDemoExpired(context));
        prefs.edit().putLong("demo_last_seen_time", now + 20_000L).commit();
        assertFalse(DemoManager.INSTANCE.isDemoExpired(context));
    }

    @Test
    public void formatsHoursMinutesSeconds() {
        // 3,725,000 ms is 3725 s: 1 h, 2 min and 5 s.
        assertEquals("01:02:05", DemoManager.INSTANCE.formatRemainingTime(3_725_000L));
        assertEquals("00:30:00", DemoManager.INSTANCE.formatRemainingTime(DemoManager.DEMO_DURATION_MS));
    }
}
