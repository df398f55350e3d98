/*
 * Plays the right thing when a program guide entry is chosen: live tuning for an airing program, a
 * catch-up stream for one that recently ended when catch-up is enabled, and otherwise the channel
 * itself. Each path shows a toast. Without a known channel, only an informational toast naming the
 * channel and time is shown.
 */
package com.torrodor.sec;

import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TuneChannelAction implements Function0 {
    public final EpgProgram program;
    public final ChannelItem channel;
    public final MainActivity activity;
    public final boolean catchup;
    public final String timeText;

    public TuneChannelAction(EpgProgram epgProgram, ChannelItem channelItem, MainActivity mainActivity, boolean catchup, String timeText) {
        this.program = epgProgram;
        this.channel = channelItem;
        this.activity = mainActivity;
        this.catchup = catchup;
        this.timeText = timeText;
    }

    @Override
    public final Object invoke() {
        EpgProgram epgProgram = this.program;
        boolean airing = epgProgram.isAiring();
        String programTitle = epgProgram.title;
        ChannelItem channelItem = this.channel;
        MainActivity mainActivity = this.activity;
        // An airing program needs a resolved channel; with a null channel, control falls through
        // to the informational toast.
        if (airing && channelItem != null) {
            Toast.makeText(mainActivity, "📺 Sintonizando en directo: " + programTitle + " (" + channelItem.title + ")", Toast.LENGTH_SHORT).show();
            mainActivity.playChannel(channelItem);
        } else {
            if (epgProgram.isRecentlyEnded() && channelItem != null) {
                String channelTitle = channelItem.title;
                Map attributes = channelItem.attributes;
                if (this.catchup) {
                    // The catch-up template comes from catchup-source, falls back to catchup and
                    // then to an empty string.
                    String source = (String) attributes.get("catchup-source");
                    if (source == null) {
                        source = (String) attributes.get("catchup");
                        if (source == null) {
                            source = "";
                        }
                    }
                    long start = epgProgram.startEpoch;
                    long end = epgProgram.endEpoch;
                    // The program's start and end epochs fill the template to form the playback
                    // URL.
                    String url = MainActivity.fillTimeTemplate(source, start, end);
                    Toast.makeText(mainActivity, "⏪ Reproduciendo emisión U7D: " + programTitle + " (" + channelTitle + ")", Toast.LENGTH_SHORT).show();
                    // currentItem is set to the channel before playback starts, unlike the live
                    // path, which calls playChannel.
                    mainActivity.currentItem = channelItem;
                    MainActivity.playWithDefaults(mainActivity, url, channelTitle + " (U7D) • " + programTitle, channelItem.headers, channelItem.clearKey, channelItem.drmType, channelItem.manifestType, 8);
                    return Unit.INSTANCE;
                }
            }
            // Reached when the program neither airs nor qualifies for catch-up, for instance a
            // recently ended program while catchup is false.
            if (channelItem != null) {
                Toast.makeText(mainActivity, "📺 Sintonizando canal: " + channelItem.title, Toast.LENGTH_SHORT).show();
                mainActivity.playChannel(channelItem);
            } else {
                Toast.makeText(mainActivity, "Programa emitido en " + epgProgram.channelDisplayName + " (" + this.timeText + ")", Toast.LENGTH_LONG).show();
            }
        }
        return Unit.INSTANCE;
    }
}
