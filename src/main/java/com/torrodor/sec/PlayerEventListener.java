/*
 * Mirrors player events into MainActivity's screen and resources: status label text, play and
 * pause controls, stream locks, the progress updater on mainHandler, the info bar and display
 * status. A channel that reaches READY is recorded in verifiedChannels and saved. Live streams
 * that end or fail are restarted by BackgroundTask posts after a delay. reconnectAttempts is
 * shared between the error handler, which counts up to 8, and READY, which resets it.
 */
package com.torrodor.sec;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PlayerEventListener implements Player.Listener {
    public final MainActivity activity;

    public PlayerEventListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onAudioSessionIdChanged(int audioSessionId) {
        // Spatial audio is reapplied only for a real session.
        if (audioSessionId != C.AUDIO_SESSION_ID_UNSET) {
            MainActivity mainActivity = this.activity;
            mainActivity.applySpatialAudio(mainActivity.audio3dEnabled);
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsPlayingChanged(boolean isPlaying) {
        MainActivity mainActivity = this.activity;
        // Controls are refreshed on every play or pause change, before the timer handling.
        MainActivity.updatePlayerControls(mainActivity);
        if (isPlaying) {
            mainActivity.acquireStreamLocks();
            // Removing before posting keeps a single progressUpdater chain queued; repeated play
            // events would otherwise stack copies.
            mainActivity.mainHandler.removeCallbacks(mainActivity.progressUpdater);
            mainActivity.mainHandler.post(mainActivity.progressUpdater);
        } else {
            // Pausing stops the progress ticks until playback resumes.
            mainActivity.mainHandler.removeCallbacks(mainActivity.progressUpdater);
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int playbackState) {
        MainActivity mainActivity = this.activity;
        // The nested tests cover the four states: ENDED innermost, then READY, BUFFERING and, in
        // the outer else, IDLE; any other value changes nothing before the closing control
        // refresh.
        if (playbackState != Player.STATE_IDLE) {
            if (playbackState != Player.STATE_BUFFERING) {
                if (playbackState != Player.STATE_READY) {
                    if (playbackState == Player.STATE_ENDED) {
                        // A stream isLiveStream accepts is reconnected after 800 ms instead of
                        // being treated as finished.
                        if (mainActivity.isLiveStream(mainActivity.currentUrl)) {
                            Log.w("M3D-RayNeoMain", "Stream en directo finalizó (STATE_ENDED). Reconectando...");
                            TextView textView = mainActivity.statusLabel;
                            // statusLabel is set late; reading it unset throws Kotlin's
                            // uninitialized-property exception under the name tvStatus, and the
                            // throw null after it never runs. The same guard repeats below.
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                                throw null;
                            }
                            textView.setText("🔄 Reconectando stream en directo...");
                            // This 800 ms retry is shorter than the 1.5 s one after an error, and
                            // this path leaves reconnectAttempts untouched.
                            mainActivity.mainHandler.postDelayed(new BackgroundTask(mainActivity, 7), 800L);
                        } else {
                            // A non-live end leaves the player stopped: the button offers resume,
                            // locks are released, the info bar is hidden and display status turns
                            // off. The info bar is optional, hence the null check.
                            TextView textView2 = mainActivity.statusLabel;
                            if (textView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                                throw null;
                            }
                            textView2.setText("⏹ Reproducción finalizada");
                            TextView button = mainActivity.playPauseButton;
                            if (button == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                                throw null;
                            }
                            button.setText("▶ Reanudar");
                            mainActivity.releaseStreamLocks();
                            View view = mainActivity.playerInfoBar;
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                            mainActivity.updateDisplayStatus(false);
                        }
                    }
                } else {
                    TextView textView3 = mainActivity.statusLabel;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                        throw null;
                    }
                    textView3.setText(mainActivity.mode2d ? "▶ Reproduciendo en 2D Nativo" : "▶ Reproduciendo en 3D Estéreo SBS");
                    // Reaching READY resets the retry counter, so a recovered live stream gets the
                    // full 8 retries again.
                    mainActivity.reconnectAttempts = 0;
                    mainActivity.acquireStreamLocks();
                    ArrayList verified = mainActivity.verifiedChannels;
                    ChannelItem channelItem = mainActivity.currentItem;
                    if (channelItem != null) {
                        String url = channelItem.url;
                        String title = channelItem.title;
                        // Only items with a URL and a real title are recorded; a title starting
                        // with http, such as a raw stream address, is skipped.
                        if (!StringsKt.isBlank(url) && !StringsKt.isBlank(title) && !StringsKt.startsWith(title, "http", false)) {
                            String listName = mainActivity.currentListName;
                            if (StringsKt.isBlank(listName)) {
                                listName = "Canales";
                            }
                            int size = verified.size();
                            int matchIndex = -1;
                            int index = 0;
                            // Look for an existing entry with the same URL or name
                            while (true) {
                                if (index >= size) {
                                    break;
                                }
                                VerifiedChannel candidate = (VerifiedChannel) verified.get(index);
                                // Matches by exact URL, or by non-blank title ignoring case. The
                                // first match wins, so an entry titled News HD replaces one titled
                                // news hd even when the URL changed.
                                if (Intrinsics.areEqual(candidate.url, url) || (StringsKt.equals(candidate.title, title, true) && !StringsKt.isBlank(candidate.title))) {
                                    matchIndex = index;
                                    break;
                                } else {
                                    index++;
                                }
                            }
                            VerifiedChannel entry = new VerifiedChannel(channelItem.title, channelItem.url, listName, channelItem.group, channelItem.logo, channelItem.headers, channelItem.clearKey, channelItem.drmType, channelItem.manifestType, System.currentTimeMillis());
                            // A match is replaced in place and keeps its position; a new channel
                            // goes to the front.
                            if (matchIndex >= 0) {
                                verified.set(matchIndex, entry);
                            } else {
                                verified.add(0, entry);
                            }
                            // READY is reported again after each rebuffer, so this save repeats
                            // then, refreshing the timestamp without adding duplicates.
                            mainActivity.saveVerifiedChannels();
                            int total = verified.size();
                            Log.i("M3D-RayNeoMain", "⭐ Canal verificado registrado con éxito: " + title + " de lista '" + listName + "' (Total: " + total + ")");
                        }
                    }
                    mainActivity.applySpatialAudio(mainActivity.audio3dEnabled);
                    View view2 = mainActivity.playerInfoBar;
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    mainActivity.updateDisplayStatus(true);
                }
            } else {
                TextView textView4 = mainActivity.statusLabel;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                textView4.setText("⏳ Cargando stream / buffer...");
                mainActivity.updateDisplayStatus(true);
            }
        } else {
            TextView textView5 = mainActivity.statusLabel;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            CharSequence text = textView5.getText();
            Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
            // Text starting with the warning or reconnect markers, as onPlayerError writes it, is
            // kept so the idle state does not overwrite it.
            if (!StringsKt.startsWith(text, "⚠️", false)) {
                TextView textView6 = mainActivity.statusLabel;
                if (textView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                CharSequence text2 = textView6.getText();
                Intrinsics.checkNotNullExpressionValue(text2, "getText(...)");
                if (!StringsKt.startsWith(text2, "🔄", false)) {
                    TextView textView7 = mainActivity.statusLabel;
                    if (textView7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                        throw null;
                    }
                    textView7.setText("En espera");
                }
            }
            mainActivity.releaseStreamLocks();
            View view3 = mainActivity.playerInfoBar;
            if (view3 != null) {
                view3.setVisibility(View.GONE);
            }
            mainActivity.updateDisplayStatus(false);
        }
        // Controls are refreshed after every state change, including values none of the branches
        // handle.
        MainActivity.updatePlayerControls(mainActivity);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException playbackException) {
        Intrinsics.checkNotNullParameter(playbackException, "error");
        Log.e("M3D-RayNeoMain", "Error de reproducción: " + playbackException.getMessage(), playbackException);
        MainActivity mainActivity = this.activity;
        // Retries only a live stream with a non-blank URL. With reconnectAttempts starting at 0,
        // the first 8 errors retry and the ninth shows the error code name and stops.
        if (!mainActivity.isLiveStream(mainActivity.currentUrl) || mainActivity.reconnectAttempts >= 8 || StringsKt.isBlank(mainActivity.currentUrl)) {
            TextView textView = mainActivity.statusLabel;
            if (textView != null) {
                textView.setText("⚠️ Error de reproducción: " + playbackException.getErrorCodeName());
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
        }
        TextView textView2 = mainActivity.statusLabel;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
            throw null;
        }
        textView2.setText("🔄 Reconectando directo: " + playbackException.getErrorCodeName());
        mainActivity.reconnectAttempts++;
        // The counter rises before the 1.5 s delayed retry is posted, so errors arriving meanwhile
        // also count toward the limit.
        mainActivity.mainHandler.postDelayed(new BackgroundTask(mainActivity, 6), 1500L);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onVideoSizeChanged(VideoSize videoSize) {
        Intrinsics.checkNotNullParameter(videoSize, "videoSize");
        if (videoSize.width > 0 && videoSize.height > 0) {
            StereoGlRenderer stereoGlRenderer = this.activity.renderer;
        }
    }
}
