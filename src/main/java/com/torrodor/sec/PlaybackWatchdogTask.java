/*
 * Runnable with two modes that reposts itself on the activity's main handler after every run,
 * whatever happens in the run. Mode 0 checks playback every 3 s and reconnects a stream that has
 * been buffering too long or a live stream that has ended. Any other mode refreshes the player
 * controls every 500 ms.
 */
package com.torrodor.sec;

import android.util.Log;

import androidx.media3.common.Player;

import com.torrodor.rayneo.MainActivity;

import kotlin.text.StringsKt;

public final class PlaybackWatchdogTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public PlaybackWatchdogTask(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                Player player = mainActivity.player;
                // Checks are skipped when there is no player or no URL, but the task is still
                // posted again below, so polling continues.
                if (player != null && !StringsKt.isBlank(mainActivity.currentUrl)) {
                    int playbackState = player.getPlaybackState();
                    long currentTimeMillis = System.currentTimeMillis();
                    // bufferingSince holds when buffering was first
                    // seen, and 0 means not buffering. With 3 s polling the retry lands on the
                    // first poll past 12 s, about 15 s in.
                    if (playbackState == Player.STATE_BUFFERING) {
                        if (mainActivity.bufferingSince == 0) {
                            mainActivity.bufferingSince = currentTimeMillis;
                        } else if (currentTimeMillis - mainActivity.bufferingSince > 12000) {
                            Log.w("M3D-RayNeoMain", "Watchdog: Stalled buffering detectado (>12s). Auto-reconectando stream...");
                            // The timer is cleared before retrying, so buffering after the
                            // reconnect is counted from zero.
                            mainActivity.bufferingSince = 0L;
                            mainActivity.retryLiveStream();
                        }
                    } else if (playbackState == Player.STATE_ENDED && mainActivity.isLiveStream(mainActivity.currentUrl)) {
                        Log.w("M3D-RayNeoMain", "Watchdog: Stream live en STATE_ENDED detectado. Auto-reconectando...");
                        mainActivity.bufferingSince = 0L;
                        mainActivity.retryLiveStream();
                    } else {
                        // Any state other than buffering clears the timer, so only continuous
                        // buffering can reach the limit.
                        mainActivity.bufferingSince = 0L;
                    }
                }
                mainActivity.mainHandler.postDelayed(this, 3000L);
                return;
            default:
                MainActivity hostActivity = this.activity;
                MainActivity.updatePlayerControls(hostActivity);
                hostActivity.mainHandler.postDelayed(this, 500L);
                return;
        }
    }
}
