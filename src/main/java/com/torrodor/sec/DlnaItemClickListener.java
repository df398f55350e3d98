/*
 * Handles a click on a DLNA entry in one of two ways chosen by mode: mode 0 appends the entry to
 * the activity's verified channels and saves them, while any other mode sets the source type to
 * dlna and plays the entry's URL and title.
 */
package com.torrodor.sec;

import android.view.View;

import com.torrodor.rayneo.MainActivity;

public final class DlnaItemClickListener implements View.OnClickListener {
    /**
     * 0 saves the entry as a favourite; every other value plays it.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Entry whose title and url feed both the favourite record and playback.
     */
    public final DidlEntry item;

    public DlnaItemClickListener(MainActivity mainActivity, DidlEntry didlEntry, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.item = didlEntry;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    MainActivity activity = this.activity;
                    // Appends even if this item is already a favourite, then saves the whole list.
                    activity.verifiedChannels.add(new VerifiedChannel(this.item.title, this.item.url, "DLNA", "", ""));
                    activity.saveVerifiedChannels();
                    return;
                }
            case 1:
                {
                    MainActivity activity = this.activity;
                    // The source type is set before playWithDefaults runs.
                    activity.sourceType = "dlna";
                    DidlEntry item = this.item;
                    // 124 marks the trailing arguments as defaulted
                    MainActivity.playWithDefaults(activity, item.url, item.title, null, null, null, null, 124);
                    return;
                }
            // Any mode other than 0 behaves exactly like mode 1, setting dlna as source and then
            // playing the entry.
            default:
                {
                    MainActivity activity = this.activity;
                    activity.sourceType = "dlna";
                    DidlEntry item = this.item;
                    MainActivity.playWithDefaults(activity, item.url, item.title, null, null, null, null, 124);
                    return;
                }
        }
    }
}
