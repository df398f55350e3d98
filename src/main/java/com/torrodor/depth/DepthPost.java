/*
 * Turns a raw disparity map into a depth image in [0,1]. postProcess checks the array sizes, then
 * min-max normalizes the values and blurs them with a 5-tap separable Gaussian. Next it blends the
 * blurred and unblurred values per pixel, using an edge mask taken from the luminance Laplacian of
 * a planar RGB image. Last, it applies a gamma curve. resizeBilinear scales a single-channel map
 * on its own, and the static initializer builds both kernels once.
 */
package com.torrodor.depth;

import kotlin.ranges.RangesKt;

public final class DepthPost {
    public static final DepthPost INSTANCE = new DepthPost();
    public static final float EDGE_GAIN = 12.0f;
    public static final float GAMMA = 1.25f;
    public static final int KERNEL = 5;
    public static final float LUMA_B = 0.114f;
    public static final float LUMA_G = 0.587f;
    public static final float LUMA_R = 0.299f;
    public static final float SIGMA_S = 2.0f;
    /**
     * Normalized 5-tap Gaussian weights for SIGMA_S, indexed by pixel offset plus 2.
     */
    private static final float[] GAUSS;
    /**
     * 3x3 Laplacian scaled by 1/8, read row by row in applyEdgeMask.
     */
    private static final float[] EDGE_KERNEL;

    private DepthPost() {
    }

    /**
     * Clamping first keeps the base of pow non-negative. With GAMMA 1.25, an input of 0.5 maps to
     * about 0.42.
     */
    public final float applyGamma(float value) {
        return (float) Math.pow(clamp(value, 0.0f, 1.0f), GAMMA);
    }

    private final float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public final float[] normalizeMinMax(float[] raw) {
        float minVal = Float.MAX_VALUE;
        float maxVal = -Float.MAX_VALUE;
        for (float value : raw) {
            if (value < minVal) {
                minVal = value;
            }
            if (value > maxVal) {
                maxVal = value;
            }
        }

        float range = maxVal - minVal;
        
        float[] normalized = new float[raw.length];

        // A constant map returns all zeros instead of dividing by zero.
        if (range == 0.0f) {
            return normalized;
        }

        for (int i = 0; i < raw.length; i++) {
            // The 1e-6 offset keeps the maximum just under 1. For raw {2, 4, 6} the outputs are
            // about 0, 0.5 and 1.
            normalized[i] = (raw[i] - minVal) / (1.0E-6f + range);
        }
        return normalized;
    }

    /**
     * Runs a horizontal pass into tmp, then a vertical pass into out. Taps that fall outside the
     * image are dropped without renormalizing, so the weights for border pixels sum to less than
     * 1.
     */
    public final float[] separableGaussian(float[] src, int w, int h) {
        float[] tmp = new float[w * h];
        for (int y = 0; y < h; y++) {
            int yo = y * w;
            for (int x = 0; x < w; x++) {
                float s = 0.0f;
                for (int k = 0; k < KERNEL; k++) {
                    // Subtracting 2 centres the five taps on x, so they cover x-2 to x+2.
                    int sx = (x + k) - 2;
                    if (sx >= 0 && sx < w) {
                        s += src[sx + yo] * GAUSS[k];
                    }
                }
                tmp[yo + x] = s;
            }
        }

        float[] out = new float[w * h];
        for (int y = 0; y < h; y++) {
            int yo = y * w;
            for (int x = 0; x < w; x++) {
                float s = 0.0f;
                for (int k = 0; k < KERNEL; k++) {
                    int sy = (y + k) - 2;
                    if (sy >= 0 && sy < h) {
                        s += tmp[sy * w + x] * GAUSS[k];
                    }
                }
                out[yo + x] = s;
            }
        }
        return out;
    }

    public final float[] applyEdgeMask(float[] smooth, float[] raw, float[] rgb, int w, int h) {
        int p = w * h;
        float[] lum = new float[p];
        for (int i = 0; i < p; i++) {
            // Channels are planar: R at i, G at p + i, B at 2p + i. Dividing by 255 turns 0-255
            // input into luminance in [0,1].
            lum[i] = ((rgb[i] * LUMA_R) + (rgb[p + i] * LUMA_G) + (rgb[i + (p * 2)] * LUMA_B)) / 255.0f;
        }

        float[] out = new float[p];
        for (int y = 0; y < h; y++) {
            int yo = y * w;
            for (int x = 0; x < w; x++) {
                float lap = 0.0f;
                int idx = 0;
                for (int yy = -1; yy < 2; yy++) {
                    int ny = y + yy;
                    for (int xx = -1; xx < 2; xx++) {
                        float coeff = EDGE_KERNEL[idx];
                        idx++;
                        int nx = x + xx;
                        if (nx >= 0 && nx < w && ny >= 0 && ny < h) {
                            lap += coeff * lum[nx + (ny * w)];
                        }
                    }
                }

                // Flat luminance gives lap 0 and a mask of 1, which keeps the smoothed value. A
                // Laplacian of 0.1 gives exp(-1.2), about 0.30, so about 70% of the output comes
                // from the unsmoothed value at image edges.
                float mask = clamp((float) Math.exp(-Math.abs(lap) * EDGE_GAIN), 0.0f, 1.0f);
                out[yo + x] = (smooth[yo + x] * mask) + ((1.0f - mask) * raw[yo + x]);
            }
        }
        return out;
    }

    /**
     * Returns the shared array itself, so a caller that writes to it changes the kernel for every
     * later call.
     */
    public final float[] getEdgeKernel() {
        return EDGE_KERNEL;
    }

    public final float[] getGauss() {
        return GAUSS;
    }

    public final float[] postProcess(float[] disparityRaw, float[] rgbPlanar, int w, int h) {
        int p = w * h;
        if (disparityRaw.length != p) {
            throw new IllegalArgumentException("raw != w·h");
        }
        if (rgbPlanar.length != p * 3) {
            throw new IllegalArgumentException("rgb debe ser planar C=3");
        }

        // The order matters: the edge mask blends against the normalized map, and gamma runs last
        // on the blended values.
        float[] normalized = normalizeMinMax(disparityRaw);
        float[] smoothed = separableGaussian(normalized, w, h);
        float[] masked = applyEdgeMask(smoothed, normalized, rgbPlanar, w, h);

        float[] out = new float[p];
        for (int i = 0; i < p; i++) {
            out[i] = applyGamma(masked[i]);
        }
        return out;
    }

    public final float[] resizeBilinear(float[] src, int w0, int h0, int w1, int h1) {
        if (w0 == w1 && h0 == h1) {
            // When the sizes match, src itself is returned rather than a new array.
            return src;
        }

        float[] dst = new float[w1 * h1];
        float scaleX = (float) w0 / w1;
        float scaleY = (float) h0 / h1;
        for (int y = 0; y < h1; y++) {
            // Aligns pixel centres, then clamps into the source grid. Example: shrinking 4 rows to
            // 2 gives scaleY 2, so row 0 maps to 0.5 and blends source rows 0 and 1 equally.
            float fy = RangesKt.coerceIn((y + 0.5f) * scaleY - 0.5f, 0.0f, h0 - 1);
            int y0 = (int) Math.floor(fy);
            // Clamping y1 makes the last row pair with itself instead of reading past the array.
            int y1 = Math.min(y0 + 1, h0 - 1);
            float wy = fy - y0;
            for (int x = 0; x < w1; x++) {
                float fx = RangesKt.coerceIn((x + 0.5f) * scaleX - 0.5f, 0.0f, w0 - 1);
                int x0 = (int) Math.floor(fx);
                int x1 = Math.min(x0 + 1, w0 - 1);
                float wx = fx - x0;

                float v00 = src[x0 + (y0 * w0)];
                float v01 = src[x1 + (y0 * w0)];
                float v10 = src[x0 + (y1 * w0)];
                float v11 = src[x1 + (y1 * w0)];

                float a = v00 + ((v01 - v00) * wx);
                float b = v10 + ((v11 - v10) * wx);
                
                dst[x + (y * w1)] = a + ((b - a) * wy);
            }
        }
        return dst;
    }

    static {
        float[] gauss = new float[KERNEL];

        for (int i = 0; i < KERNEL; i++) {
            int x = i - 2;
            // Offsets 0, ±1 and ±2 give 1, about 0.88 and about 0.61, which sum to about 3.98.
            gauss[i] = (float) Math.exp(-((x * x) / (2.0f * SIGMA_S * SIGMA_S)));
        }

        float sum = 0.0f;
        for (int i = 0; i < KERNEL; i++) {
            sum += gauss[i];
        }

        for (int i = 0; i < KERNEL; i++) {
            // Dividing by the sum makes the weights add up to 1, so a constant region keeps its
            // value away from the borders.
            gauss[i] = gauss[i] / sum;
        }

        GAUSS = gauss;

        float[] edgeKernel = new float[]{-1.0f, -1.0f, -1.0f, -1.0f, 8.0f, -1.0f, -1.0f, -1.0f, -1.0f};

        for (int i = 0; i < 9; i++) {
            // The centre weight becomes 1 and each neighbour -1/8, so on luminance in [0,1] the
            // response stays within -1 to 1.
            edgeKernel[i] = edgeKernel[i] / 8.0f;
        }

        EDGE_KERNEL = edgeKernel;
    }
}
