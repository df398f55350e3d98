package com.torrodor.sec;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import androidx.core.view.ContentInfoCompat;

/**
 * Holds one wrapped object in value. Kinds 15 and 16 wrap an input content info, where 16 wraps
 * the kind 15 wrapper. The (clip, source) form holds a platform ContentInfo.Builder (API 31) and
 * builds through it.
 */
public final class CompatWrapper implements ContentInfoBuilder {
    public final int kind;
    public final Object value;

    public CompatWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public CompatWrapper(ClipData clip, int source) {
        this(0, new ContentInfo.Builder(clip, source));
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ((ContentInfo.Builder) this.value).setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) this.value).setExtras(extras);
    }

    @Override
    public ContentInfoCompat build() {
        return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder) this.value).build());
    }
}
