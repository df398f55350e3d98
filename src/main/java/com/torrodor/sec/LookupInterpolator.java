/*
 * Interpolator that maps input from 0 to 1 linearly between equally spaced samples in values; it
 * needs at least two samples.
 */
package com.torrodor.sec;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {

public final float[] values;
    public final float step;

    
    
    public LookupInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0f / (values.length - 1);
    }

    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // Clamping to length - 2 keeps position + 1 in range. With 5 samples, step is 0.25; input
        // 0.6 gives position 2 and diff 0.4, so the result is values[2] + 0.4 * (values[3] -
        // values[2]).
        int position = Math.min(
                (int) (input * (this.values.length - 1)),
                this.values.length - 2);
        float quantized = position * this.step;
        float diff = (input - quantized) / this.step;
        return this.values[position] + (this.values[position + 1] - this.values[position]) * diff;
    }
}
