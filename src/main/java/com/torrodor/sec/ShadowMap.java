package com.torrodor.sec;

/**
 * What AppUtils.buildShadowMap returns for a width x height depth map: the left and right
 * saturation maps, one value a pixel.
 */
public final class ShadowMap {
    public final int width;
    public final float[] left;
    public final float[] right;
    public final int height;

    public ShadowMap(int width, float[] left, float[] right, int height) {
        this.width = width;
        this.left = left;
        this.right = right;
        this.height = height;
    }
}
