/*
 * Runs slow MainActivity work inside run() and posts each result to the activity's mainHandler,
 * where a follow-up task consumes it. Cases 0, 1, 4 and the default all read the playlist named by
 * source with AppUtils.readPlaylist and differ only in which PlaylistTask constructor receives the
 * text. Case 2 matches source against indexed and saved-list channels, drops URL duplicates and
 * adds guide programmes found by label. Case 3 runs CatalogSearch on source and hands the results
 * to DispatchTask.
 */
package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MainActivityWorker implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final String source;
    public final String label;

    /**
     * General constructor; the selector is taken first, and source and label mean different things
     * in each branch of run.
     */
    public MainActivityWorker(int action, MainActivity mainActivity, String source, String label) {
        this.action = action;
        this.activity = mainActivity;
        this.source = source;
        this.label = label;
    }

    /**
     * Sets the selector to 3, so this worker always runs the catalog search on source and passes
     * label on to DispatchTask.
     */
    public MainActivityWorker(String source, MainActivity mainActivity, String label) {
        this.action = 3;
        this.source = source;
        this.activity = mainActivity;
        this.label = label;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String label = this.label;
        MainActivity mainActivity = this.activity;
        String source = this.source;
        switch (this.action) {
            case 0: {
                String text = AppUtils.readPlaylist(mainActivity, source);
                mainActivity.mainHandler.post(new PlaylistTask(1, mainActivity, text, source, label));
                return;
            }
            case 1: {
                String text = AppUtils.readPlaylist(mainActivity, source);
                mainActivity.mainHandler.post(new PlaylistTask(text, source, mainActivity, label));
                return;
            }
            case 2: {
                // source is the search text here; contains is called with ignoreCase false, so
                // only text already in the form normalizeText produces can match.
                ArrayList found = new ArrayList();
                // Indexed channels are scanned before any saved list, so their entries fill found
                // first and are never capped by the limit below.
                Iterator indexed = mainActivity.channelsByName.values().iterator();
                nextIndexedItem:
                while (indexed.hasNext()) {
                    ChannelItem channelItem = (ChannelItem) indexed.next();
                    if (!StringsKt.contains(MainActivity.normalizeText(channelItem.title), source, false) && !StringsKt.contains(MainActivity.normalizeText(channelItem.group), source, false)) {
                        continue;
                    }
                    // The duplicate check compares URLs with Intrinsics.areEqual and keeps the first hit. Indexed
                    // channels therefore win over playlist channels with the same URL.
                    for (Object existing : found) {
                        if (Intrinsics.areEqual(((ChannelItem) existing).url, channelItem.url)) {
                            continue nextIndexedItem;
                        }
                    }
                    found.add(channelItem);
                }
                // Saved entries are skipped when their lowercased name or path is in the deleted
                // set; Locale.ROOT makes lowercasing the same on every device, and only ids stored
                // in lower case can match.
                HashSet deletedIds = mainActivity.loadDeletedPlaylistIds();
                Iterable iterable = SavedLists.getSavedLists();
                ArrayList playlists = new ArrayList();
                for (Object saved : iterable) {
                    Pair channelEntry = (Pair) saved;
                    String name = ((String) channelEntry.getFirst()).toLowerCase(Locale.ROOT);
                    if (!deletedIds.contains(name)) {
                        String path = ((String) channelEntry.getSecond()).toLowerCase(Locale.ROOT);
                        if (!deletedIds.contains(path)) {
                            playlists.add(saved);
                        }
                    }
                }
                for (Object entry : playlists) {
                    nextPlaylistItem:
                    for (ChannelItem channelItem : (List<ChannelItem>) SavedLists.loadChannels(mainActivity, (String) ((Pair) entry).getSecond())) {
                        if (!StringsKt.contains(MainActivity.normalizeText(channelItem.title), source, false) && !StringsKt.contains(MainActivity.normalizeText(channelItem.group), source, false)) {
                            continue;
                        }
                        for (Object existing : found) {
                            if (Intrinsics.areEqual(((ChannelItem) existing).url, channelItem.url)) {
                                continue nextPlaylistItem;
                            }
                        }
                        found.add(channelItem);
                    }
                    // Stop reading further playlists once enough matches were collected
                    if (found.size() >= 100) {
                        // The limit is checked only after a whole playlist, so found can pass 100;
                        // e.g. 90 matches followed by a playlist with 30 new matches gives 120.
                        break;
                    }
                }
                EpgManager epgManager = EpgManager.INSTANCE;
                // The guide search uses label rather than source, with a null second argument;
                // ActivityTask with selector 3 receives the channel matches, the programmes and
                // label.
                List programs = epgManager.searchPrograms(label, null);
                mainActivity.mainHandler.post(new ActivityTask(found, programs, mainActivity, label, 3));
                return;
            }
            case 3: {
                // Catalog results are posted to DispatchTask with selector 16, together with
                // label.
                List results = CatalogSearch.INSTANCE.search(source);
                mainActivity.mainHandler.post(new DispatchTask(mainActivity, results, label, 16));
                return;
            }
            case 4: {
                String text = AppUtils.readPlaylist(mainActivity, source);
                mainActivity.mainHandler.post(new PlaylistTask(text, mainActivity, source, label));
                return;
            }
            default: {
                // Any selector other than 0 to 4 reads the playlist and posts it with PlaylistTask
                // selector 0, while case 0 uses selector 1.
                String text = AppUtils.readPlaylist(mainActivity, source);
                mainActivity.mainHandler.post(new PlaylistTask(0, mainActivity, text, source, label));
                return;
            }
        }
    }
}
