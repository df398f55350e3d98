package androidx.media3.exoplayer.source.preload;

import com.google.common.base.Predicate;

public final class a implements Predicate {
    public final int a;

    public a(int i) {
        this.a = i;
    }

    @Override
    public final boolean apply(Object obj) {
        int i = this.a;
        // The cast happens before the switch, so an argument that is not a Status fails for every
        // selector.
        DefaultPreloadManager.PreloadStatus status = (DefaultPreloadManager.PreloadStatus) obj;
        switch (i) {
            case 0:
                return status.stage > DefaultPreloadManager.PreloadStatus.STAGE_SOURCE_PREPARED;
            default:
                return status.stage > DefaultPreloadManager.PreloadStatus.STAGE_TRACKS_SELECTED;
        }
    }
}
