package com.torrodor.sec;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class VideoEventRunnable implements Runnable {
    public final int kind;
    public final DecoderCounters counters;
    public final VideoRendererEventListener.EventDispatcher dispatcher;

    public VideoEventRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, int kind) {
        this.kind = kind;
        this.dispatcher = eventDispatcher;
        this.counters = decoderCounters;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 reports the decoder disabled and any other kind reports it enabled, both through
        // the dispatcher and with the counters captured at construction.
        switch (this.kind) {
            case 0:
                this.dispatcher.disabled(this.counters);
                return;
            default:
                this.dispatcher.enabled(this.counters);
                return;
        }
    }
}
