/*
 * Tests EpgManager.INSTANCE against a guide file in the activity's cache directory. cache() writes
 * that file with a chosen age, reload() makes the manager load again and waits for its callback,
 * and titles() lists what was parsed. Times are whole seconds counted from now, so each programme
 * sits a set distance from the present.
 */
package com.torrodor.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrodor.rayneo.MainActivity;
import com.torrodor.stubs.Stubs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpgManagerTest {
    /**
     * Seconds, not milliseconds: cache() and programme() multiply by 1000 where setLastModified
     * and Date need milliseconds.
     */
    final long now = System.currentTimeMillis() / 1000L;

    /** Loads the guide afresh (the cached file decides whether it downloads) and waits for it. */
    static void reload(MainActivity activity) throws Exception {
        // Clearing the private loaded flag by reflection makes ensureLoaded treat the guide as not
        // loaded yet, so a second reload in the same test reads the file again.
        Field loaded = EpgManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(EpgManager.INSTANCE, false);
        boolean[] done = {false};
        // The callback is a Kotlin function with no arguments, so the Java lambda must return
        // Unit.INSTANCE.
        EpgManager.INSTANCE.ensureLoaded(activity, () -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        // Robolectric runs posted main-thread work only when the looper is idled, so this idles it
        // and sleeps 20 ms up to 1000 times (about 20 seconds). If done stays false the loop just
        // ends, and the following assertions report the outcome.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A cached guide of one channel, padded past the size rule; the times are written at +0200. */
    File cache(MainActivity activity, long ageSeconds, String programmes) throws Exception {
        File file = new File(activity.getCacheDir(), "epg_guide.xml");
        Files.writeString(file.toPath(), "<tv><channel id=\"t.es\"><display-name>Test TV</display-name></channel>"
                + programmes + "<!-- " + "x".repeat(10000) + " --></tv>");
        // The modification time gives the file its age: now minus ageSeconds, in milliseconds.
        assertTrue(file.setLastModified((now - ageSeconds) * 1000L));
        return file;
    }

    static String programme(long start, String stop, String title) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        // Formatting in GMT+02:00 and appending +0200 keeps the instant unchanged, so parsing
        // gives back start exactly.
        format.setTimeZone(TimeZone.getTimeZone("GMT+02:00"));
        return "<programme start=\"" + format.format(new Date(start * 1000L)) + " +0200\" stop=\"" + stop
                + "\" channel=\"t.es\"><title>" + title + "</title></programme>";
    }

    static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (EpgProgram p : EpgManager.INSTANCE.getProgrammes()) {
            titles.add(p.title);
        }
        return titles;
    }

    @Test
    public void parserKeepsProgrammesFromSevenDaysBackToTwoAhead() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long day = 86400L;
        // Each pair sits 60 seconds either side of a bound, seven days before now and two days
        // after. The file is a minute old, so it is read rather than fetched.
        cache(activity, 60, programme(now - 7 * day - 60, "", "Too old") + programme(now - 7 * day + 60, "", "Last week")
                + programme(now + 2 * day - 60, "", "Day after tomorrow") + programme(now + 2 * day + 60, "", "Too far"));
        reload(activity);
        assertEquals(List.of("Last week", "Day after tomorrow"), titles());
        EpgProgram first = EpgManager.INSTANCE.getProgrammes().get(0);
        assertEquals(now - 7 * day + 60, first.startEpoch);
        // Every stop here is empty, and the parser then ends the programme one hour after its
        // start.
        assertEquals(first.startEpoch + 3600, first.endEpoch);
        assertEquals("Test TV", first.channelDisplayName);
    }

    @Test
    public void cachedGuideServesForTwoHoursThenTheStandInIsAsked() throws Exception {
        Stubs.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = cache(activity, 2 * 3600 - 60, programme(now - 600, "", "Cached"));
        reload(activity);
        assertEquals(List.of("Cached"), titles());

        // Two hours and a minute old: titles absent from the file, and a modification time of at
        // least now, show it was fetched and rewritten.
        assertTrue(file.setLastModified((now - 2 * 3600 - 60) * 1000L));
        reload(activity);
        assertTrue(titles().contains("Telediario 2"));
        assertTrue(EpgManager.INSTANCE.getChannelNames().containsValue("La 1"));
        assertTrue(file.lastModified() / 1000L >= now);
    }
}
