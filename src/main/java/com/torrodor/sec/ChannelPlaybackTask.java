/*
 * Runs when an EPG programme is picked. It closes the waiting dialog held in the shared Ref, then
 * either tunes the channel live, plays a catch-up recording or reports a future broadcast.
 * Catch-up is tried first on the channel itself. If that fails, it is tried on a matching channel
 * found in the saved playlists that have not been deleted. Every path returns Unit.INSTANCE, which
 * is what the Function0 contract expects.
 */
package com.torrodor.sec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ChannelPlaybackTask implements Function0 {
    public final String airTime;
    public final MainActivity activity;
    public final ChannelItem channel;
    /**
     * A Ref shared with the caller, so a dialog that is set or replaced after construction is
     * still the one dismissed here.
     */
    public final Ref.ObjectRef waitDialog;
    public final EpgProgram program;

    public ChannelPlaybackTask(Ref.ObjectRef dialogHolder, EpgProgram epgProgram, MainActivity mainActivity, ChannelItem channelItem, String airTime) {
        this.waitDialog = dialogHolder;
        this.program = epgProgram;
        this.activity = mainActivity;
        this.channel = channelItem;
        this.airTime = airTime;
    }

    @Override
    public final Object invoke() {
        EpgProgram epgProgram = this.program;
        long endEpoch = epgProgram.endEpoch;
        long startEpoch = epgProgram.startEpoch;
        // The element may be null if no dialog was shown, so dismissal is skipped in that case.
        Dialog dialog = (AlertDialog) this.waitDialog.element;
        if (dialog != null) {
            dialog.dismiss();
        }
        boolean airing = epgProgram.isAiring();
        String programTitle = epgProgram.title;
        MainActivity mainActivity = this.activity;
        ChannelItem channelItem = this.channel;
        // A programme still on air always goes to the live channel and ignores catch-up entirely.
        if (airing) {
            Toast.makeText(mainActivity, "\ud83d\udcfa Sintonizando en directo: " + programTitle, Toast.LENGTH_SHORT).show();
            mainActivity.playChannel(channelItem);
        } else {
            boolean recentlyEnded = epgProgram.isRecentlyEnded();
            String catchupTemplate = "";
            // A recently ended programme on a channel without catch-up is not handled here; it
            // falls through to the playlist search below.
            if (recentlyEnded) {
                boolean hasCatchup = channelItem.hasCatchup();
                String channelTitle = channelItem.title;
                Map attributes = channelItem.attributes;
                if (hasCatchup) {
                    String source = (String) attributes.get("catchup-source");
                    // The attribute "catchup-source" wins over "catchup". If both are absent, the
                    // template stays the empty string.
                    if (source != null || (source = (String) attributes.get("catchup")) != null) {
                        catchupTemplate = source;
                    }
                    mainActivity.getClass();
                    String catchupUrl = MainActivity.fillTimeTemplate(catchupTemplate, startEpoch, endEpoch);
                    Toast.makeText(mainActivity, "\u23ea U7D: " + programTitle + " (" + channelTitle + ")", Toast.LENGTH_SHORT).show();
                    // Set before playback starts, so the activity treats the catch-up stream as
                    // belonging to this channel.
                    mainActivity.currentItem = channelItem;
                    MainActivity.playWithDefaults(mainActivity, catchupUrl, channelTitle + " (U7D) \u2022 " + programTitle, channelItem.headers, channelItem.clearKey, channelItem.drmType, channelItem.manifestType, 8);
                    return Unit.INSTANCE;
                }
            }
            // This is re-checked because both an own-channel miss and a channel without catch-up
            // arrive here. A programme that is neither airing nor recently ended goes to the
            // future-broadcast toast.
            if (epgProgram.isRecentlyEnded()) {
                // Look for a catch-up source of this program in the other playlists.
                HashSet deletedPlaylistIds = mainActivity.loadDeletedPlaylistIds();
                Iterable entries = SavedLists.getSavedLists();
                ArrayList activeEntries = new ArrayList<>();
                for (Object saved : entries) {
                    Pair channelEntry = (Pair) saved;
                    String key = (String) channelEntry.getFirst();
                    Locale locale = Locale.ROOT;
                    String lowerKey = key.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerKey, "toLowerCase(...)");
                    // A saved list is skipped when either its key or its label, lowercased with
                    // Locale.ROOT, is in the deleted set. Matching therefore depends on that set
                    // also holding lowercase values.
                    if (!deletedPlaylistIds.contains(lowerKey)) {
                        String lowerLabel = ((String) channelEntry.getSecond()).toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerLabel, "toLowerCase(...)");
                        if (!deletedPlaylistIds.contains(lowerLabel)) {
                            activeEntries.add(saved);
                        }
                    }
                }
                ArrayList candidates = new ArrayList<>();
                int size = activeEntries.size();
                int i = 0;
                while (i < size) {
                    Object playlist = activeEntries.get(i);
                    i++;
                    // Channels from every remaining playlist are loaded by label and merged into
                    // one candidate list for matching.
                    candidates.addAll(SavedLists.loadChannels(mainActivity, (String) ((Pair) playlist).getSecond()));
                }
                EpgManager epgManager = EpgManager.INSTANCE;
                // A null result means no candidate matched the programme, and it gets the same "no
                // U7D source" toast as a match without catch-up.
                ChannelItem matchingChannel = EpgManager.findMatchingChannel(epgProgram, candidates, true);
                if (matchingChannel != null) {
                    String matchingTitle = matchingChannel.title;
                    Map matchingAttributes = matchingChannel.attributes;
                    if (matchingChannel.hasCatchup()) {
                        String source = (String) matchingAttributes.get("catchup-source");
                        if (source == null) {
                            String fallback = (String) matchingAttributes.get("catchup");
                            // Same precedence as above: "catchup-source", then "catchup", then the
                            // empty string.
                            source = fallback == null ? "" : fallback;
                        }
                        String catchupUrl = MainActivity.fillTimeTemplate(source, startEpoch, endEpoch);
                        Toast.makeText(mainActivity, "\u23ea U7D (" + matchingTitle + "): " + programTitle, Toast.LENGTH_SHORT).show();
                        mainActivity.currentItem = matchingChannel;
                        MainActivity.playWithDefaults(mainActivity, catchupUrl, matchingTitle + " (U7D) \u2022 " + programTitle, matchingChannel.headers, matchingChannel.clearKey, matchingChannel.drmType, matchingChannel.manifestType, 8);
                    } else {
                        Toast.makeText(mainActivity, "Este canal no dispone de fuente de grabaci\u00f3n U7D", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainActivity, "Este canal no dispone de fuente de grabaci\u00f3n U7D", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached only when the programme is neither airing nor recently ended, so it is
                // treated as a future one.
                Toast.makeText(mainActivity, "Emisi\u00f3n futura: " + this.airTime, Toast.LENGTH_SHORT).show();
            }
        }
        return Unit.INSTANCE;
    }
}
