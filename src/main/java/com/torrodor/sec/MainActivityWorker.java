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

/**
 * Each action ends by posting a task to mainHandler, so follow-up work runs on that handler's
 * thread and not on the caller's.
 */
public final class MainActivityWorker implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final String source;
    public final String label;

    public MainActivityWorker(int i, MainActivity mainActivity, String str, String str2) {
        this.action = i;
        this.activity = mainActivity;
        this.source = str;
        this.label = str2;
    }

    /**
     * This constructor always selects action 3. Note that its parameter order, source first,
     * differs from the four-argument form.
     */
    public MainActivityWorker(String str, MainActivity mainActivity, String str2) {
        this.action = 3;
        this.source = str;
        this.activity = mainActivity;
        this.label = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        String str = this.label;
        MainActivity mainActivity = this.activity;
        String str2 = this.source;
        switch (i) {
            case 0: {
                // Cases 0, 1, 4 and the default all read the playlist, then post different
                // PlaylistTask variants that decide how the text is used.
                String strReadPlaylist = AppUtils.readPlaylist(mainActivity, str2);
                mainActivity.mainHandler.post(new PlaylistTask(1, mainActivity, strReadPlaylist, str2, str));
                return;
            }
            case 1: {
                String strReadPlaylist2 = AppUtils.readPlaylist(mainActivity, str2);
                mainActivity.mainHandler.post(new PlaylistTask(strReadPlaylist2, str2, mainActivity, str));
                return;
            }
            case 2: {
                ArrayList arrayList = new ArrayList();
                Iterator it2 = mainActivity.channelsByName.values().iterator();
                nextIndexedItem:
                while (it2.hasNext()) {
                    ChannelItem channelItem = (ChannelItem) it2.next();
                    // Title and group go through normalizeText before matching, so the query in
                    // source must be in that same normalized form.
                    if (!StringsKt.contains(MainActivity.normalizeText(channelItem.title), str2, false) && !StringsKt.contains(MainActivity.normalizeText(channelItem.group), str2, false)) {
                        continue;
                    }
                    // The duplicate check compares URLs with Intrinsics.areEqual and keeps the first hit. Indexed
                    // channels therefore win over playlist channels with the same URL.
                    for (Object existing : arrayList) {
                        if (Intrinsics.areEqual(((ChannelItem) existing).url, channelItem.url)) {
                            continue nextIndexedItem;
                        }
                    }
                    arrayList.add(channelItem);
                }
                HashSet hashSetLoadDeletedPlaylistIds = mainActivity.loadDeletedPlaylistIds();
                Iterable iterable = SavedLists.getSavedLists();
                ArrayList arrayList2 = new ArrayList();
                for (Object obj : iterable) {
                    Pair channelEntry = (Pair) obj;
                    String strToLowerCase = ((String) channelEntry.getFirst()).toLowerCase(Locale.ROOT);
                    // An entry is skipped if either its first or second value, lower-cased with
                    // Locale.ROOT, is in the deleted set.
                    if (!hashSetLoadDeletedPlaylistIds.contains(strToLowerCase)) {
                        String strToLowerCase2 = ((String) channelEntry.getSecond()).toLowerCase(Locale.ROOT);
                        if (!hashSetLoadDeletedPlaylistIds.contains(strToLowerCase2)) {
                            arrayList2.add(obj);
                        }
                    }
                }
                for (Object entry : arrayList2) {
                    nextPlaylistItem:
                    for (ChannelItem channelItem : SavedLists.loadChannels(mainActivity, (String) ((Pair) entry).getSecond())) {
                        if (!StringsKt.contains(MainActivity.normalizeText(channelItem.title), str2, false) && !StringsKt.contains(MainActivity.normalizeText(channelItem.group), str2, false)) {
                            continue;
                        }
                        for (Object existing : arrayList) {
                            if (Intrinsics.areEqual(((ChannelItem) existing).url, channelItem.url)) {
                                continue nextPlaylistItem;
                            }
                        }
                        arrayList.add(channelItem);
                    }
                    // Stop reading further playlists once enough matches were collected
                    if (arrayList.size() >= 100) {
                        break;
                    }
                }
                EpgManager epgManager = EpgManager.INSTANCE;
                // Program search uses label, while channel matching uses source.
                List list = epgManager.searchPrograms(str, null);
                mainActivity.mainHandler.post(new ActivityTask(arrayList, list, mainActivity, str, 3));
                return;
            }
            case 3: {
                List list = CatalogSearch.INSTANCE.search(str2);
                mainActivity.mainHandler.post(new DispatchTask(mainActivity, list, str, 16));
                return;
            }
            case 4: {
                String strReadPlaylist3 = AppUtils.readPlaylist(mainActivity, str2);
                mainActivity.mainHandler.post(new PlaylistTask(strReadPlaylist3, mainActivity, str2, str));
                return;
            }
            default: {
                String strReadPlaylist4 = AppUtils.readPlaylist(mainActivity, str2);
                mainActivity.mainHandler.post(new PlaylistTask(0, mainActivity, strReadPlaylist4, str2, str));
                return;
            }
        }
    }
}
