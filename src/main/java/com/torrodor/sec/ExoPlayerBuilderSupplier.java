package com.torrodor.sec;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;

/**
 * type picks which builder call get() runs. Any value other than 0, 1 or 2 falls to the default
 * branch.
 */
public final class ExoPlayerBuilderSupplier implements ValueProvider {
    public final int type;
    public final MediaSource.Factory factory;

    public ExoPlayerBuilderSupplier(MediaSource.Factory factory, int i) {
        this.type = i;
        this.factory = factory;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return ExoPlayer.Builder.j(this.factory);
            case 1:
                return ExoPlayer.Builder.p(this.factory);
            case 2:
                return ExoPlayer.Builder.c(this.factory);
            default:
                return ExoPlayer.Builder.h(this.factory);
        }
    }
}
