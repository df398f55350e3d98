/*
 * Drives the cinema view end to end: start playback, toggle the cinema menu entry, check the page
 * URL it loads, check that each control and seek bar becomes one JavaScript call on the page,
 * confirm the bundled page defines every function called, then toggle again to tear the view down.
 * Listeners are built directly with their index rather than clicked through the UI.
 */
package com.torrodor.rayneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.torrodor.sec.ControlClickListener;
import com.torrodor.sec.MainMenuClickListener;
import com.torrodor.sec.PlayerSeekBarListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CinemaModeTest {
    @Test
    public void cinemaOpensItsPageAndTakesHallCurveAndSeat() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Playback must be started first; the loaded page receives this URL as its src parameter.
        MainActivity.playWithDefaults(activity, "http://127.0.0.1:8000/clip.mp4", "Clip", null, null, null, null, 0);
        new MainMenuClickListener(activity, 29).onClick(null);
        WebView webView = activity.playbackController.webView;
        assertTrue(webView.isShown() && activity.panels.get("cine").getVisibility() == View.VISIBLE);
        ShadowWebView page = shadowOf(webView);
        Uri url = Uri.parse(page.getLastLoadedUrl());
        // The query is cleared to compare the page path alone; src and room are checked
        // separately, with room starting at grande.
        assertEquals("file:///android_asset/cinema/index.html", url.buildUpon().clearQuery().build().toString());
        assertEquals("http://127.0.0.1:8000/clip.mp4", url.getQueryParameter("src"));
        assertEquals("grande", url.getQueryParameter("room"));

        new ControlClickListener(activity, 6).onClick(null);
        assertEquals("window.setCurvedScreen(true);", page.getLastEvaluatedJavascript());
        new ControlClickListener(activity, 7).onClick(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Choosing the first entry of the room dialog selects supermax.
        assertEquals("window.setRoomSize('supermax');", page.getLastEvaluatedJavascript());
        new PlayerSeekBarListener(activity, 8).onProgressChanged(null, 10, true);
        // Seek bar progress becomes the page's units: 10 gives a seat distance of 12.0 and 100 a
        // screen scale of 1.5.
        assertEquals("window.setSeatDistance(12.0);", page.getLastEvaluatedJavascript());
        new PlayerSeekBarListener(activity, 7).onProgressChanged(null, 100, true);
        assertEquals("window.setScreenScale(1.5);", page.getLastEvaluatedJavascript());

        // The page answers every call the app makes.
        try (InputStream in = activity.getAssets().open("cinema/index.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // setAspectRatio and setVideoFilter are checked here although this test never triggers
            // them, so renaming any page function fails the test.
            for (String call : new String[]{"setCurvedScreen", "setRoomSize", "setAspectRatio", "setSeatDistance", "setScreenScale", "setVideoFilter"}) {
                assertTrue(call, html.contains("window." + call + " = function"));
            }
        }

        // The same menu entry again leaves cinema: the playback controller is cleared and the web
        // view removed from its parent.
        new MainMenuClickListener(activity, 29).onClick(null);
        assertNull(activity.playbackController);
        assertNull(webView.getParent());
    }
}
