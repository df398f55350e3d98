package androidx.media3.exoplayer.source.preload;

import com.torrodor.sec.Predicate;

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
        DefaultPreloadManager.Status status = (DefaultPreloadManager.Status) obj;
        switch (i) {
            case 0:
                return DefaultPreloadManager.SourcePreloadControl.b(status);
            default:
                return DefaultPreloadManager.SourcePreloadControl.c(status);
        }
    }
}
