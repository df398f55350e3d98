/*
 * Unit checks for the DepthPost steps one at a time, each on tiny arrays whose results can be
 * worked by hand: min-max scaling, a separable five-tap blur, a colour-guided blend of two depth
 * maps, the size checks and final gamma of postProcess, and bilinear halving.
 */
package com.torrodor.depth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepthPostTest {
    final DepthPost post = DepthPost.INSTANCE;

    @Test
    public void normalizesMinMaxAndLeavesConstantInputAtZero() {
        // 2, 4, 6 spans 4, so 4 maps to 0.5; the maximum lands just below 1, not on it, hence the
        // open bound on n[2].
        float[] n = post.normalizeMinMax(new float[]{2f, 4f, 6f});
        assertEquals(0f, n[0], 0f);
        assertEquals(0.5f, n[1], 1e-6f);
        assertTrue(n[2] > 0.9999f && n[2] < 1f);
        // Equal values have no span; the result is all zeros rather than a division by zero.
        assertArrayEquals(new float[3], post.normalizeMinMax(new float[]{5f, 5f, 5f}), 0f);
    }

    @Test
    public void gaussianSpreadsAnImpulseByTheFiveTapWeights() {
        float[] impulse = new float[25];
        impulse[12] = 1f;
        // A unit impulse at the centre of a 5×5 grid: every tap of a five-wide kernel stays
        // inside, so nothing is lost at the borders and the outputs sum to 1.
        float[] out = post.separableGaussian(impulse, 5, 5);
        float[] g = post.getGauss();
        assertEquals(g[2] * g[2], out[12], 1e-6f);
        // Index 10 is row 2, column 0, two columns left of the impulse on its row, so the outer
        // horizontal weight times the centre vertical weight.
        assertEquals(g[0] * g[2], out[10], 1e-6f);
        float sum = 0;
        for (float v : out) {
            sum += v;
        }
        assertEquals(1f, sum, 1e-5f);
    }

    @Test
    public void edgeMaskTakesSmoothOnFlatColourAndRawAtEdges() {
        float[] smooth = {1, 1, 1, 1, 1, 1, 1, 1, 1};
        float[] raw = new float[9];
        float[] flat = new float[27];
        // With smooth all 1 and raw all 0, the output at the centre equals the mask; flat colour
        // has no edge, so it is 1.
        java.util.Arrays.fill(flat, 100f);
        assertEquals(1f, post.applyEdgeMask(smooth, raw, flat, 3, 3)[4], 1e-6f);
        // A white left column next to black: the centre's Laplacian is -0.375, so mask = e^-4.5.
        float[] edge = new float[27];
        for (int c = 0; c < 3; c++) {
            for (int y = 0; y < 3; y++) {
                // Colour is stored plane by plane, w*h values per channel: c*9 + y*3 is column 0
                // of row y in channel c.
                edge[c * 9 + y * 3] = 255f;
            }
        }
        assertEquals((float) Math.exp(-4.5), post.applyEdgeMask(smooth, raw, edge, 3, 3)[4], 1e-5f);
    }

    @Test
    public void postProcessChecksSizesAndEndsWithGamma() {
        // Depth must hold w*h values and colour 3*w*h: 3 depth values for a 2×2 image fail, as do
        // 4 colour values.
        assertThrows(IllegalArgumentException.class, () -> post.postProcess(new float[3], new float[12], 2, 2));
        assertThrows(IllegalArgumentException.class, () -> post.postProcess(new float[4], new float[4], 2, 2));
        assertEquals(0.4204f, post.applyGamma(0.5f), 1e-4f);
        // Inputs above 1 come out clamped at exactly 1.
        assertEquals(1f, post.applyGamma(1.7f), 0f);
    }

    @Test
    public void halvingAveragesNeighbourPairs() {
        // 4×1 to 2×1: (0+2)/2 = 1 and (4+6)/2 = 5.
        assertArrayEquals(new float[]{1f, 5f}, post.resizeBilinear(new float[]{0f, 2f, 4f, 6f}, 4, 1, 2, 1), 1e-6f);
    }
}
