/*
 * Defers one load event to a media3 source event listener. The Runnable holds the dispatcher,
 * listener, load info, load data and a kind, and run() forwards them along with the dispatcher's
 * window index and media period id. Kind 0 reports completion, kind 1 reports cancellation, and
 * any other value reports a load start.
 */
package com.torrodor.sec;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

public final class MediaLoadRunnable implements Runnable {
    public final int kind;
    public final LoadEventInfo loadInfo;
    public final MediaLoadData loadData;
    public final MediaSourceEventListener listener;
    public final MediaSourceEventListener.EventDispatcher dispatcher;

    public MediaLoadRunnable(final MediaSourceEventListener.EventDispatcher dispatcher, final MediaSourceEventListener listener, final LoadEventInfo loadInfo, final MediaLoadData loadData, final int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.loadInfo = loadInfo;
        this.loadData = loadData;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // Load start is the fallback for every kind other than 0 or 1, and it is reported
                // with a final argument of 0.
                this.listener.onLoadStarted(this.dispatcher.windowIndex, this.dispatcher.mediaPeriodId, this.loadInfo, this.loadData, 0);
                return;
            }
            case 1: {
                this.listener.onLoadCanceled(this.dispatcher.windowIndex, this.dispatcher.mediaPeriodId, this.loadInfo, this.loadData);
                return;
            }
            case 0: {
                this.listener.onLoadCompleted(this.dispatcher.windowIndex, this.dispatcher.mediaPeriodId, this.loadInfo, this.loadData);
                return;
            }
        }
    }
}
