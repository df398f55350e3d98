/*
 * Stores a link URI and extras given one at a time, then passes them with clip and source to
 * ContentInfoCompat.Builder when build() runs.
 */
package com.torrodor.sec;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/**
 * A ContentInfoBuilder that collects clip, source, link and extras in fields until build().
 */
public final class LegacyContentInfoBuilder implements ContentInfoBuilder {
    public ClipData clip;
    public int source;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentInfoCompat build() {
        // No setter here assigns clip or source, so they come only from direct writes to those
        // fields.
        return new ContentInfoCompat.Builder(this.clip, this.source).setLinkUri(this.linkUri).setExtras(this.extras).build();
    }
}
