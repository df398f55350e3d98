/*
 * Guava Supplier for a MediaSource.Factory. get returns the factory given at construction for
 * every type value, including values outside 0 to 2, so type does not change the result.
 */
package com.torrodor.sec;

import androidx.media3.exoplayer.source.MediaSource;

import com.google.common.base.Supplier;

public final class ExoPlayerBuilderSupplier implements Supplier {
    public final int type;
    public final MediaSource.Factory factory;

    public ExoPlayerBuilderSupplier(MediaSource.Factory factory, int type) {
        this.type = type;
        this.factory = factory;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return this.factory;
            case 1:
                return this.factory;
            case 2:
                return this.factory;
            default:
                return this.factory;
        }
    }
}
