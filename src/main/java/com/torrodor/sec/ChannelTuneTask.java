/*
 * Switches the activity to a chosen channel list and starts playback at one position, then shows a
 * short toast with the list name and the channel title.
 */
package com.torrodor.sec;

import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public final class ChannelTuneTask implements Runnable {
    public final MainActivity activity;
    public final Pair entry;
    public final List channels;
    public final int index;

    public ChannelTuneTask(MainActivity mainActivity, Pair channelEntry, List channels, int index) {
        this.activity = mainActivity;
        this.entry = channelEntry;
        this.channels = channels;
        this.index = index;
    }

    @Override
    public final void run() {
        Pair channelEntry = this.entry;
        // entry.first must be a String, or the cast throws.
        this.activity.currentListName = (String) channelEntry.getFirst();
        List list = this.channels;
        // The visible channels get a copy of the list, while playback uses the passed list itself.
        this.activity.visibleChannels = new ArrayList<>(list);
        int position = this.index;
        this.activity.playFromList(list, position);
        // index must lie within channels for this lookup.
        Toast.makeText(this.activity, "📺 Sintonizando (" + channelEntry.getFirst() + "): " + ((ChannelItem) list.get(position)).title, Toast.LENGTH_SHORT).show();
    }
}
