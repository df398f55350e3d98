/*
 * Filters preload statuses by stage. The kind set at construction picks the threshold: kind 0
 * accepts stages past source-prepared, and any other kind accepts stages past tracks-selected.
 */
package androidx.media3.exoplayer.source.preload;

import com.google.common.base.Predicate;

public final class PreloadStatusPredicate implements Predicate {
    public final int kind;

    public PreloadStatusPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object input) {
        DefaultPreloadManager.PreloadStatus status = (DefaultPreloadManager.PreloadStatus) input;
        switch (this.kind) {
            case 0:
                return status.stage > DefaultPreloadManager.PreloadStatus.STAGE_SOURCE_PREPARED;
            // Every kind other than 0, negative values included, lands here.
            default:
                return status.stage > DefaultPreloadManager.PreloadStatus.STAGE_TRACKS_SELECTED;
        }
    }
}
