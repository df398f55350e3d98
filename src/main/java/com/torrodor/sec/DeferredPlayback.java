/*
 * Defers opening a media entry until the callback is invoked: a folder loads page 1 of its
 * catalog, and anything else resolves a playable stream, both using the captured title and
 * subtitle.
 */
package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredPlayback implements Function0 {
    public final MediaEntry entry;
    public final MainActivity activity;
    public final String title;
    public final String subtitle;

    public DeferredPlayback(MediaEntry entry, MainActivity activity, String title, String subtitle) {
        this.entry = entry;
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public final Object invoke() {
        MediaEntry entry = this.entry;
        MainActivity activity = this.activity;
        String title = this.title;
        String subtitle = this.subtitle;
        if (entry.isFolder) {
            activity.loadCatalogPage(true, 1, title, subtitle, entry.url, entry.mode, false, entry.siteId);
        } else {
            // Passes subtitle before title, the reverse of the order used in the folder call
            // above.
            activity.resolveStream(entry.url, entry.siteId, subtitle, title);
        }
        return Unit.INSTANCE;
    }
}
