package com.torrodor.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShadowMapTest {
    static final int W = 100;
    static final float INV = 2f / (W - 1);
    static final float COEF = W * 0.064f * 0.055f;

    /** Left and right maps of one row of flat depth: a constant shift s gives s * INV everywhere. */
    static float[][] flat(float depth, StereoSettings cfg) {
        float[] row = new float[W];
        Arrays.fill(row, depth);
        ShadowMap maps = AppUtils.buildShadowMap(row, W, 1, cfg);
        return new float[][]{maps.left, maps.right};
    }

    @Test
    public void eachModelShiftsByItsOwnRule() {
        // PROFILE is capped at 4.2% of the width; convergence 1 moves the neutral plane to 0.53.
        assertEquals(-4.2f * INV, flat(1f, new StereoSettings())[0][10], 1e-5f);
        assertEquals(-0.064f / (float) Math.PI * W / 0.53f * INV, flat(1f, new StereoSettings(StereoModelType.PROFILE, 1f))[1][10], 1e-5f);
        // RATIO reads the raw depth, not the contrast curve.
        assertEquals(0.15f * 7f * 1.3f * COEF * INV, flat(0.25f, new StereoSettings(StereoModelType.RATIO))[0][10], 1e-5f);
        assertEquals(-0.62f * 6.3f * COEF * INV, flat(1f, new StereoSettings(StereoModelType.GEOMETRIC))[0][10], 1e-5f);
        // SHARP leaves the left eye alone and gives the right twice the shift.
        float[][] sharp = flat(1f, new StereoSettings(StereoModelType.SHARP));
        assertEquals(0f, sharp[0][10], 0f);
        assertEquals(-2 * 0.62f * 6.3f * COEF * INV, sharp[1][10], 1e-5f);
    }

    @Test
    public void shiftStepsAlongARowAreLimited() {
        // Near (-4.2 px) then far (-0.27 px): from x = 50 the shift climbs 0.85 px a pixel.
        float[] depth = new float[W];
        Arrays.fill(depth, 0, 50, 1f);
        float[] right = AppUtils.buildShadowMap(depth, W, 1, new StereoSettings()).right;
        assertEquals(-3.35f * INV, right[50], 1e-5f);
        assertEquals(-2.5f * INV, right[51], 1e-5f);
        assertThrows(IllegalArgumentException.class, () -> AppUtils.buildShadowMap(depth, W, 2, new StereoSettings()));
    }
}
