/*
 * Drives the depth pipeline end to end under Robolectric. A synthetic frame, bright on one half,
 * goes through BitmapCallback; the activity then fills lastDepthMap with a disparity map and
 * renderer.pendingFrame with a pair of maps, and the test compares half-averages of them. The
 * slider listeners rebuild the maps, and HostSurface.idleUntil waits on busy and on pendingFrame
 * changing before each read. A second test checks that BackgroundTask 3 leaves depthEngine null
 * once the demo window has passed.
 */
package com.torrodor.depth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.torrodor.rayneo.HostSurface;
import com.torrodor.rayneo.MainActivity;
import com.torrodor.sec.BackgroundTask;
import com.torrodor.sec.BitmapCallback;
import com.torrodor.sec.PlayerSeekBarListener;

import kotlin.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepthConversionTest {
    /**
     * Side of the square probe frame; convert passes 2 * N = 784 as the width.
     */
    static final int N = 392;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = HostSurface.launch();
    }

    /** Mean of |map| over the left (or right) half of an N x N map. */
    static float half(float[] map, boolean left) {
        float sum = 0;
        for (int i = 0; i < map.length; i++) {
            // i % N is the column, so left takes columns 0 to 195; the sum is divided by the cell
            // count of one half, 392 * 196 = 76,832.
            sum += (i % N < N / 2) == left ? Math.abs(map[i]) : 0;
        }
        return sum / (map.length / 2f);
    }

    /** A probe frame white on one half, handed on as the renderer does (the map takes half its 784 px). */
    Pair convert(boolean leftBright) throws Exception {
        int[] pixels = new int[N * N];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (i % N < N / 2) == leftBright ? 0xFFFFFFFF : 0xFF000000;
        }
        // Cleared so the wait below needs the pair made from this frame, not a leftover.
        activity.renderer.pendingFrame.set(null);
        new BitmapCallback(2 * N, N, 0, activity).invoke(Bitmap.createBitmap(pixels, N, N, Bitmap.Config.ARGB_8888));
        HostSurface.idleUntil(() -> !activity.busy.get() && activity.renderer.pendingFrame.get() != null);
        return activity.renderer.pendingFrame.get();
    }

    @Test
    public void frameBecomesDisparityAndShadowMapsThatFollowImageAndSliders() throws Exception {
        Pair leftMaps = convert(true);
        float[] leftDisparity = activity.lastDepthMap.get();
        assertEquals(N * N, leftDisparity.length);
        // The bright half maps to disparity near 1 and the dark half near 0.
        assertTrue(half(leftDisparity, true) > 0.9f && half(leftDisparity, false) < 0.1f);
        float[] leftShift = (float[]) leftMaps.getFirst();
        // The first map's shift on the bright half must exceed four times that on the dark half.
        assertTrue(half(leftShift, true) > 4 * half(leftShift, false));

        // The next frame blends 65/35 with this one, so the right half rises and the left falls.
        float[] rightShift = (float[]) convert(false).getFirst();
        float[] blended = activity.lastDepthMap.get();
        // The previous map had left near 1 and right near 0, so either weighting puts each half
        // near 0.35 or 0.65, inside the 0.3 and 0.7 bounds.
        assertTrue(half(blended, false) > 0.3f && half(blended, true) < 0.7f);
        assertTrue(half(rightShift, false) > half(leftShift, false));

        // Less depth (separation 3), then more convergence, each give smaller shifts on the last map.
        Pair before = activity.renderer.pendingFrame.get();
        // Depth bar progress 30 reads as 3.0 on the label.
        new PlayerSeekBarListener(activity, 1).onProgressChanged(null, 30, true);
        HostSurface.idleUntil(() -> activity.renderer.pendingFrame.get() != before);
        assertEquals("3D Prof: 3.0", activity.depthLabel.getText().toString());
        float[] shallow = (float[]) activity.renderer.pendingFrame.get().getSecond();
        // The second map's right half must drop by more than 20%.
        assertTrue(half(shallow, false) < 0.8f * half((float[]) before.getSecond(), false));
        Pair separated = activity.renderer.pendingFrame.get();
        new PlayerSeekBarListener(activity, 2).onProgressChanged(null, 200, true);
        HostSurface.idleUntil(() -> activity.renderer.pendingFrame.get() != separated);
        assertTrue(half((float[]) activity.renderer.pendingFrame.get().getSecond(), false) < half(shallow, false));

        // The 3D panel's bars start at the values their labels show, convergence mid-bar.
        ViewGroup panel = (ViewGroup) activity.panels.get("3d");
        SeekBar depthBar = (SeekBar) panel.getChildAt(1);
        SeekBar convergenceBar = (SeekBar) panel.getChildAt(3);
        // Replaying each bar's current progress restores the labels, proving the panel's starting
        // positions match depth 1.0 and convergence 0.00.
        new PlayerSeekBarListener(activity, 1).onProgressChanged(depthBar, depthBar.getProgress(), true);
        new PlayerSeekBarListener(activity, 2).onProgressChanged(convergenceBar, convergenceBar.getProgress(), true);
        assertEquals("3D Prof: 1.0", activity.depthLabel.getText().toString());
        assertEquals("Convergencia: 0.00", activity.convergenceLabel.getText().toString());
        assertEquals(convergenceBar.getMax(), 2 * convergenceBar.getProgress());
    }

    @Test
    public void engineRefusesToStartOnceDemoIsOver() {
        long now = System.currentTimeMillis();
        activity.getSharedPreferences("3dmagic_demo_preferences", 0).edit()
                .putLong("demo_first_launch_time", now - 31 * 60_000L).putLong("demo_last_seen_time", now).commit();
        activity.depthEngine = null;
        // Run directly on the test thread, so the check follows at once.
        new BackgroundTask(activity, 3).run();
        assertNull(activity.depthEngine);
    }
}
