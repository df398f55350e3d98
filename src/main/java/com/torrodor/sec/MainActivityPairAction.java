/*
 * Binds a MainActivity, a Pair of strings and a selector into a no-argument callback for a
 * saved-list entry. Cases 1 and 4 open the entry with openSavedList, and case 3 and every other
 * value open it with openM3uUrl, so 4 repeats 1 and 5 repeats 3. Cases 0 and 2 open
 * showPlaylistMenu for the entry and hand it two new callbacks built from the same pair.
 */
package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The int chosen at construction selects what happens to the entry; every branch returns
 * Unit.INSTANCE.
 */
public final class MainActivityPairAction implements Function0 {
    public final int action;
    public final MainActivity activity;
    public final Pair entry;

    /**
     * The argument order is activity, pair, selector, unlike MainActivityWorker, which takes the
     * selector first.
     */
    public MainActivityPairAction(MainActivity mainActivity, Pair channelEntry, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.entry = channelEntry;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both pair members are cast to String on use, so a pair holding other types fails with
        // ClassCastException when invoked.
        Pair channelEntry = this.entry;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                // Cases 0 and 2 differ in the boolean flag and in the nested callbacks: 0 passes
                // selector 4 (openSavedList) and MainActivityActions 12, while 2 passes selector 5
                // (openM3uUrl) and MainActivityActions 13.
                mainActivity.showPlaylistMenu((String) channelEntry.getFirst(), (String) channelEntry.getSecond(), false, new MainActivityPairAction(mainActivity, channelEntry, 4), new MainActivityActions(mainActivity, 12));
                break;
            case 1:
                mainActivity.openSavedList((String) channelEntry.getFirst(), (String) channelEntry.getSecond());
                break;
            case 2:
                mainActivity.showPlaylistMenu((String) channelEntry.getFirst(), (String) channelEntry.getSecond(), true, new MainActivityPairAction(mainActivity, channelEntry, 5), new MainActivityActions(mainActivity, 13));
                break;
            case 3:
                // openM3uUrl takes second before first, the reverse of openSavedList.
                mainActivity.openM3uUrl((String) channelEntry.getSecond(), (String) channelEntry.getFirst());
                break;
            case 4:
                mainActivity.openSavedList((String) channelEntry.getFirst(), (String) channelEntry.getSecond());
                break;
            default:
                mainActivity.openM3uUrl((String) channelEntry.getSecond(), (String) channelEntry.getFirst());
                break;
        }
        return Unit.INSTANCE;
    }
}
