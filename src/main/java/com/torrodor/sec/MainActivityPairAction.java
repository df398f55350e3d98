package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import kotlin.jvm.functions.Function0;

/**
 * The int chosen at construction selects what happens to the entry; every branch returns
 * AppUtils.FOUR.
 */
public final class MainActivityPairAction implements Function0 {
    public final int action;
    public final MainActivity activity;
    public final ChannelEntry entry;

    public MainActivityPairAction(MainActivity mainActivity, ChannelEntry channelEntry, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.entry = channelEntry;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ChannelEntry channelEntry = this.entry;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                // Cases 0 and 2 differ only in the boolean flag and in their callbacks. Action 4
                // opens the folder and 5 starts a download, and both MainActivityActions codes
                // show the media center.
                mainActivity.showPlaylistMenu((String) channelEntry.first, (String) channelEntry.second, false, new MainActivityPairAction(mainActivity, channelEntry, 4), new MainActivityActions(mainActivity, 12));
                break;
            case 1:
                mainActivity.showFolder((String) channelEntry.first, (String) channelEntry.second);
                break;
            case 2:
                mainActivity.showPlaylistMenu((String) channelEntry.first, (String) channelEntry.second, true, new MainActivityPairAction(mainActivity, channelEntry, 5), new MainActivityActions(mainActivity, 13));
                break;
            case 3:
                // startDownload takes second before first, the reverse of showFolder.
                mainActivity.startDownload((String) channelEntry.second, (String) channelEntry.first);
                break;
            case 4:
                mainActivity.showFolder((String) channelEntry.first, (String) channelEntry.second);
                break;
            default:
                mainActivity.startDownload((String) channelEntry.second, (String) channelEntry.first);
                break;
        }
        return AppUtils.FOUR;
    }
}
