/*
 * Deferred action for one catalog entry that picks one of four paths on the main activity: load
 * the next catalog page, open a channel listing on the network executor, open a folder at page
 * one, or resolve a playable stream. The reload flag is tested first, then channelMode, then the
 * entry's folder flag. A reload entry therefore never plays or opens as a folder, whatever the
 * entry holds.
 */
package com.torrodor.sec;

import android.view.ViewGroup;
import android.widget.TextView;

import com.torrodor.rayneo.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ChannelOpenTask implements Function0 {
    public final MediaEntry entry;
    public final boolean channelMode;
    public final MainActivity activity;
    public final String fallbackUrl;
    public final boolean reload;
    public final String category;

    public ChannelOpenTask(boolean reload, MediaEntry entry, String fallbackUrl, MainActivity mainActivity, String category, boolean channelMode) {
        this.reload = reload;
        this.entry = entry;
        this.fallbackUrl = fallbackUrl;
        this.activity = mainActivity;
        this.category = category;
        this.channelMode = channelMode;
    }

    @Override
    public final Object invoke() {
        MediaEntry channel = this.entry;
        String title = channel.title;
        String url = channel.url;
        MainActivity mainActivity = this.activity;
        String category = this.category;
        if (this.reload) {
            // Siguiente página; sin URL propia se usa la de respaldo
            mainActivity.loadCatalogTab(category, StringsKt.isBlank(url) ? this.fallbackUrl : url, mainActivity.currentPage + 1, false);
        } else if (this.channelMode) {
            TextView textView = mainActivity.catalogTitle;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvCatalogTitle");
                throw null;
            }
            textView.setText("📺 " + title);
            ViewGroup viewGroup = mainActivity.itemsContainer;
            if (viewGroup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemsContainer");
                throw null;
            }
            // The list is cleared and the loading state shown before the fetch is queued, so the
            // old items are gone while MainActivityWorker loads the channel URL on
            // networkExecutor.
            viewGroup.removeAllViews();
            mainActivity.showLoadingCatalog();
            mainActivity.networkExecutor.execute(new MainActivityWorker(url, mainActivity, category));
        } else if (channel.isFolder) {
            mainActivity.loadCatalogTab(category, url, 1, false);
        } else {
            // Non-folder entries go to resolveStream with the task's category and the fixed kind
            // "pelis".
            mainActivity.resolveStream(url, title, category, "pelis");
        }
        return Unit.INSTANCE;
    }
}
