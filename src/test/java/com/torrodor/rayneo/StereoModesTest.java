/*
 * Checks one playback session as it switches between 2D, DIBR 3D and VR. Listener objects built
 * with numeric codes are called directly, and the checks read the renderer's flags, the status
 * label, brightness and zoom. The test ends by backdating the demo preferences and checking that
 * the 3D control then leaves the renderer in 2D.
 */
package com.torrodor.rayneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.torrodor.sec.ControlClickListener;
import com.torrodor.sec.MainMenuClickListener;
import com.torrodor.sec.PlayerSeekBarListener;
import com.torrodor.sec.StereoGlRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StereoModesTest {
    @Test
    public void playingVideoSwitchesBetween2dSbsDibrAndVr() throws Exception {
        // HostSurface.launch returns the activity the test drives. playWithDefaults then starts a
        // clip, which leaves the renderer in stereo mode.
        MainActivity activity = HostSurface.launch();
        MainActivity.playWithDefaults(activity, "http://127.0.0.1:8000/clip.mp4", "Clip", null, null, null, null, 0);
        StereoGlRenderer renderer = activity.renderer;
        assertFalse(renderer.mode2d);

        new MainMenuClickListener(activity, 20).onClick(null);
        assertTrue(renderer.dibrEnabled);
        assertEquals("Modo 3D Estéreo DIBR Activado", ShadowToast.getTextOfLatestToast());
        // A drawn frame's probe goes through the depth engine and comes back as one eye's shift maps.
        renderer.onFrameAvailable(null);
        // Polls until the renderer has published a pending frame, which happens after a drawn
        // frame's probe goes through the depth engine.
        HostSurface.idleUntil(() -> renderer.pendingFrame.get() != null);
        // 960 × 1080 gives 1,036,800 floats in the first part of the pending frame.
        assertEquals(960 * 1080, ((float[]) renderer.pendingFrame.get().getFirst()).length);

        // Each call below toggles a mode, and the status label reports which one is active.
        new MainMenuClickListener(activity, 19).onClick(null);
        assertTrue(renderer.mode2d);
        assertEquals("▶ Playing in native 2D", activity.statusLabel.getText().toString());
        new MainMenuClickListener(activity, 20).onClick(null);
        assertFalse(renderer.mode2d);
        new MainMenuClickListener(activity, 28).onClick(null);
        assertTrue(renderer.vrMode);
        assertEquals("▶ Playing in VR (SBS lenses)", activity.statusLabel.getText().toString());
        new ControlClickListener(activity, 1).onClick(null);
        assertTrue(renderer.mode2d);
        assertFalse(renderer.vrMode);

        // The colour bar and the colour reset write twin fields; the renderer gets the last one set.
        new PlayerSeekBarListener(activity, 4).onProgressChanged(null, 80, true);
        // The assertion pins progress 80 on this bar to a renderer brightness of 0.3.
        assertEquals(0.3f, renderer.brightness, 1e-6f);
        new ControlClickListener(activity, 5).onClick(null);
        assertEquals(0f, renderer.brightness, 0f);

        // A zoom of 1.1 on the renderer and a progress of 60 on the zoom panel's second child show
        // that this control moves both.
        new ControlClickListener(activity, 3).onClick(null);
        assertEquals(1.1f, renderer.zoom, 1e-6f);
        assertEquals(60, ((SeekBar) ((ViewGroup) activity.panels.get("zoom")).getChildAt(1)).getProgress());

        // Once the demo is over, with no licence, 3D stays shut.
        long now = System.currentTimeMillis();
        // The first launch is set to 31 minutes ago and the last-seen time to now. commit() writes
        // synchronously, so the next click already sees the new values.
        activity.getSharedPreferences("3dmagic_demo_preferences", 0).edit()
                .putLong("demo_first_launch_time", now - 31 * 60_000L).putLong("demo_last_seen_time", now).commit();
        new ControlClickListener(activity, 1).onClick(null);
        assertTrue(renderer.mode2d);
        // The destroy is called directly, so this test takes down its own activity.
        activity.onDestroy();
    }
}
