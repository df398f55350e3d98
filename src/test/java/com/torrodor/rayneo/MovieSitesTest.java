/*
 * Drives the movie-site catalogue, the adult-site browser and the 3D recordings through
 * MainActivity inside Robolectric, reading results from the views under itemsContainer and from
 * the activity's public fields. Each test builds a fresh activity after Stubs.start() and taps
 * rows by their visible text. tap() and idle() run the main looper while waiting for
 * networkExecutor's background jobs, so network results reach the screen before the next
 * assertion. Recording tests poll the recording file's length until it reaches the expected byte
 * count. Any wait that runs out fails with "timed out".
 */
package com.torrodor.rayneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrodor.stubs.Stubs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The movie sites (J14), the adult-site navigation (J15) and the 3D recordings (J16) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MovieSitesTest {
    /**
     * URL of the video that every play-through in these tests is expected to end on, compared with
     * activity.currentUrl.
     */
    static final String VIDEO = "https://portal.example/media/sample.mp4";
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // setup() takes the activity through create, start and resume, so Stubs.start() has to
        // come first.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Destroying the activity releases its player, whose late events would reach the next test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void portalCatalogPagesOpensASeriesAndPlaysAnEpisode() throws Exception {
        activity.showMovieSites();
        // Each tap() waits for the loads it sets off, so the next find() sees the page they
        // produce.
        tap("Estrenos · Películas");
        assertNotNull(find("Clip de prueba"));
        tap("Next page");
        assertNotNull(find("Película Cuatro"));
        tap("Serie Uno");
        // Episodes of every season are listed together, labelled by season and episode.
        assertNotNull(find("T2:E1 — Episodio tres"));
        tap("Episodio dos");
        assertEquals(VIDEO, activity.currentUrl);
    }

    @Test
    public void emptyPortalFallsBackToTheScrapedSite() throws Exception {
        activity.showMovieSites();
        tap("Estrenos · Series");
        assertNotNull(find("Serie Uno"));
        // The scraped site pages with its own "Página Siguiente" row, not the portal's "Next
        // page".
        tap("Página Siguiente");
        assertNotNull(find("Serie Dos"));
    }

    @Test
    public void adultSiteListsThroughThePortalAndGoesBack() throws Exception {
        activity.showCatalog("xxx", false);
        // Opens the first site row and then its "Open" entry, which lists categories through the
        // portal.
        tap("xxx:beeg");
        tap("Open");
        tap("Categoría A");
        tap("Vídeo A2");
        assertEquals(VIDEO, activity.currentUrl);
        // goBack() returns true while there is an earlier screen: first the category's video list,
        // then the site list.
        assertTrue(activity.goBack());
        assertNotNull(find("Vídeo uno"));
        assertTrue(activity.goBack());
        assertNotNull(find("xxx:missav"));
    }

    @Test
    public void recordingsListPlaysAndTheStreamRecords() throws Exception {
        // With nothing playing, recording only shows a toast and isRecording stays false.
        activity.toggleRecording();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(activity.isRecording);
        activity.showRecordings();
        idle();
        tap("grabacion3d_local.mp4");
        assertEquals(VIDEO, activity.currentUrl);
        activity.toggleRecording();
        idleUntil(() -> activity.isRecording);
        // The stream is recorded to its full size, 7775 bytes, before recording is stopped.
        idleUntil(() -> activity.recordingFile.length() == 7775);
        activity.toggleRecording();
        assertFalse(activity.isRecording);
        // HLS records the segments of the master list's first variant; the stream's headers are sent.
        record("http://127.0.0.1:8000/hls/master.m3u8", Map.of(), 6956 + 6016 + 6016);
        record("http://127.0.0.1:8000/private/news.ts", Map.of("Referer", "http://tv.example/", "User-Agent", "TestPlayer/1.0"), 6956);
    }

    /**
     * Records without playing, by setting currentUrl and currentHeaders directly, then waits until
     * the file holds exactly length bytes. The null check covers the time before recordingFile is
     * set.
     */
    void record(String url, Map<String, String> headers, long length) throws InterruptedException {
        activity.currentUrl = url;
        // Map.of gives an immutable map, so the headers are copied into a mutable one.
        activity.currentHeaders = new LinkedHashMap<>(headers);
        activity.toggleRecording();
        idleUntil(() -> activity.recordingFile != null && activity.recordingFile.length() == length);
        activity.toggleRecording();
    }

    void tap(String text) throws InterruptedException {
        View view = find(text);
        assertNotNull("nothing shows " + text, view);
        // Rows put their click listener on a container, not on the TextView, so the search climbs
        // parents until one has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    View find(String text) {
        return find(activity.itemsContainer, text);
    }

    /**
     * Depth-first search returning the first TextView whose text contains the given text, so a
     * partial label such as "Episodio dos" matches a longer row title.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the background work has been quiet for a while. */
    void idle() throws InterruptedException {
        // The cast assumes networkExecutor is a ThreadPoolExecutor, whose getActiveCount() reports
        // running jobs.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) activity.networkExecutor;
        idleUntil(new java.util.function.BooleanSupplier() {
            int quiet;

            @Override
            public boolean getAsBoolean() {
                // quiet counts consecutive checks with no active job and drops to zero whenever a
                // job runs; four quiet checks in a row end the wait, so a job started by a
                // just-delivered result is not missed.
                quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0;
                return quiet > 3;
            }
        });
    }

    void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 20 ms sleeps, about 12 seconds, each letting the main looper
        // deliver posted results.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle delivers anything posted during the final sleep before the condition is
        // checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
