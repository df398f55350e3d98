package com.torrodor.sec;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
    public final void onAudioSessionIdChanged(int i) {
        // 0 is the unset audio session id; spatial audio is reapplied only for a real session.
        if (i != 0) {
            MainActivity mainActivity = this.activity;
            mainActivity.applySpatialAudio(mainActivity.audio3dEnabled);
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsPlayingChanged(boolean z) {
        MainActivity mainActivity = this.activity;
        MainActivity.updatePlayerControls(mainActivity);
        if (z) {
            mainActivity.acquireStreamLocks();
            // Removed before posting so at most one progress updater is queued.
            mainActivity.mainHandler.removeCallbacks(mainActivity.progressUpdater);
            mainActivity.mainHandler.post(mainActivity.progressUpdater);
        } else {
            mainActivity.mainHandler.removeCallbacks(mainActivity.progressUpdater);
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int i) {
        MainActivity mainActivity = this.activity;
        // Player states: 1 idle, 2 buffering, 3 ready, 4 ended.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        // A stream isLiveStream accepts is reconnected after 800 ms instead of
                        // being treated as finished.
                        if (mainActivity.isLiveStream(mainActivity.currentUrl)) {
                            Log.w("M3D-RayNeoMain", "Stream en directo finalizó (STATE_ENDED). Reconectando...");
                            TextView textView = mainActivity.statusLabel;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                                throw null;
                            }
                            textView.setText("🔄 Reconectando stream en directo...");
                            mainActivity.mainHandler.postDelayed(new BackgroundTask(mainActivity, 7), 800L);
                        } else {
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
                                view.setVisibility(8);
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
                    // Resets the reconnect counter that onPlayerError caps at 8.
                    mainActivity.reconnectAttempts = 0;
                    mainActivity.acquireStreamLocks();
                    ArrayList arrayList = mainActivity.verifiedChannels;
                    ChannelItem channelItem = mainActivity.currentItem;
                    if (channelItem != null) {
                        String str = channelItem.url;
                        String str2 = channelItem.title;
                        // A channel is recorded only with a non-blank URL and a name that does not
                        // start with http.
                        if (!StringsKt.isBlank(str) && !StringsKt.isBlank(str2) && !StringsKt.startsWith(str2, "http", false)) {
                            String str3 = mainActivity.currentListName;
                            if (StringsKt.isBlank(str3)) {
                                str3 = "Canales";
                            }
                            int size = arrayList.size();
                            int i2 = -1;
                            int i3 = 0;
                            // Look for an existing entry with the same URL or name
                            while (true) {
                                if (i3 >= size) {
                                    break;
                                }
                                VerifiedChannel verifiedChannel = (VerifiedChannel) arrayList.get(i3);
                                // An entry matches by equal URL or by same name; a blank stored
                                // name never matches by name.
                                if (Intrinsics.areEqual(verifiedChannel.url, str) || (StringsKt.equals(verifiedChannel.title, str2, true) && !StringsKt.isBlank(verifiedChannel.title))) {
                                    i2 = i3;
                                    break;
                                } else {
                                    i3++;
                                }
                            }
                            VerifiedChannel verifiedChannel2 = new VerifiedChannel(channelItem.title, channelItem.url, str3, channelItem.group, channelItem.logo, channelItem.headers, channelItem.clearKey, channelItem.drmType, channelItem.manifestType, System.currentTimeMillis());
                            // A match is replaced in place with a fresh timestamp; a new channel
                            // goes to the front.
                            if (i2 >= 0) {
                                arrayList.set(i2, verifiedChannel2);
                            } else {
                                arrayList.add(0, verifiedChannel2);
                            }
                            // Saved on every ready state, even when only the timestamp changed.
                            mainActivity.saveVerifiedChannels();
                            int size2 = arrayList.size();
                            Log.i("M3D-RayNeoMain", "⭐ Canal verificado registrado con éxito: " + str2 + " de lista '" + str3 + "' (Total: " + size2 + ")");
                        }
                    }
                    mainActivity.applySpatialAudio(mainActivity.audio3dEnabled);
                    View view2 = mainActivity.playerInfoBar;
                    if (view2 != null) {
                        view2.setVisibility(0);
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
            // Warning (⚠️) and reconnect (🔄) messages survive idle so they stay visible; any other
            // text becomes En espera.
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
                view3.setVisibility(8);
            }
            mainActivity.updateDisplayStatus(false);
        }
        // Controls are refreshed after every state, including values not handled above.
        MainActivity.updatePlayerControls(mainActivity);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException playbackException) {
        Intrinsics.checkNotNullParameter(playbackException, "error");
        Log.e("M3D-RayNeoMain", "Error de reproducción: " + playbackException.getMessage(), playbackException);
        MainActivity mainActivity = this.activity;
        // Retries only while the stream is playable, the URL is not blank and fewer than 8
        // attempts were made; otherwise the error is shown.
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
        // Each retry raises the counter and waits 1500 ms; after 8 failures without reaching ready
        // the error text is shown instead.
        mainActivity.reconnectAttempts++;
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
