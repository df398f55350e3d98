package com.torrodor.sec;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class VideoEventRunnable implements Runnable {
    public final int kind;
    public final DecoderCounters counters;
    public final VideoRendererEventListener.EventDispatcher dispatcher;

    public VideoEventRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, int i) {
        kind = i;
        this.dispatcher = eventDispatcher;
        this.counters = decoderCounters;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 calls e and any other kind calls d. Both are given the dispatcher and counters
        // captured at construction.
        switch (kind) {
            case 0:
                VideoRendererEventListener.EventDispatcher.e(this.dispatcher, this.counters);
                return;
            default:
                VideoRendererEventListener.EventDispatcher.d(this.dispatcher, this.counters);
                return;
        }
    }
}
