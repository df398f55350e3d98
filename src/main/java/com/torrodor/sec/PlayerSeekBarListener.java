/*
 * One SeekBar listener class serves many player controls, and kind selects the control. Each
 * onProgressChanged branch acts only on user-driven changes. It converts the raw progress into a
 * setting, stores it on the MainActivity, updates that control's label and pushes the value to the
 * renderer, player view or web view. Only kind 0, the playback position bar, reacts to touch start
 * and stop, where it raises and clears isSeekingByUser around the seek. A label that was never
 * initialised makes its branch throw through Intrinsics.
 */
package com.torrodor.sec;

import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.torrodor.rayneo.MainActivity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * 0 is playback position, 1 depth, 2 convergence, 3 zoom, 4 brightness, 5 contrast, 6
     * saturation and 7 screen scale; any other value takes the seat distance branch.
     */
    public final int kind;
    public final MainActivity activity;

    private final void startDepthTouch(SeekBar seekBar) {
    }

    private final void stopDepthTouch(SeekBar seekBar) {
    }

    private final void startConvergenceTouch(SeekBar seekBar) {
    }

    private final void stopConvergenceTouch(SeekBar seekBar) {
    }

    private final void startZoomTouch(SeekBar seekBar) {
    }

    private final void stopZoomTouch(SeekBar seekBar) {
    }

    private final void startBrightnessTouch(SeekBar seekBar) {
    }

    private final void stopBrightnessTouch(SeekBar seekBar) {
    }

    private final void startContrastTouch(SeekBar seekBar) {
    }

    private final void stopContrastTouch(SeekBar seekBar) {
    }

    private final void startSaturationTouch(SeekBar seekBar) {
    }

    private final void stopSaturationTouch(SeekBar seekBar) {
    }

    private final void startCineScaleTouch(SeekBar seekBar) {
    }

    private final void stopCineScaleTouch(SeekBar seekBar) {
    }

    private final void startSeatDistanceTouch(SeekBar seekBar) {
    }

    private final void stopSeatDistanceTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MainActivity owner;
        switch (this.kind) {

            case 0:
                owner = this.activity;
                if (fromUser) {
                    Player player = owner.player;
                    // A missing player and a non-positive duration both collapse to 0, which skips
                    // the label update.
                    long duration = player != null ? player.getDuration() : 0;
                    if (duration <= 0)
                        duration = 0;
                    if (duration > 0) {
                        // Progress is read as thousandths of the duration and multiplied in long
                        // arithmetic; e.g. progress 250 with a duration of 120000 ms gives 30000
                        // ms. Only the time label changes here; the actual seek waits for
                        // onStopTrackingTouch.
                        long newMs = progress * duration / 1000;
                        TextView tvPlayerTime = owner.timeLabel;
                        if (tvPlayerTime == null)
                            Intrinsics.throwUninitializedPropertyAccessException("tvPlayerTime");
                        tvPlayerTime.setText(MainActivity.formatDuration(newMs) + " / " + MainActivity.formatDuration(duration));
                    }
                }
                return;

            case 1:
                owner = this.activity;
                if (fromUser) {
                    // Tenths of a unit: progress 35 gives depth 3.5. copyWith builds a new
                    // StereoSettings that replaces stereoConfig before rebuildShadowMap runs.
                    float depthProf = progress / 10.0f;
                    StereoSettings settings = owner.stereoConfig;
                    StereoSettings newSettings = StereoSettings.copyWith(settings, 0.0f, depthProf, 123);
                    owner.stereoConfig = newSettings;
                    TextView tvDepthLabel = owner.depthLabel;
                    if (tvDepthLabel == null)
                        Intrinsics.throwUninitializedPropertyAccessException("tvDepthLabel");
                    tvDepthLabel.setText("3D Prof: " + depthProf);
                    MainActivity.rebuildShadowMap(owner);
                }
                return;

            case 2:
                owner = this.activity;
                if (fromUser) {
                    // Centred on 100: progress 0 gives -1.00, 100 gives 0.00 and 150 gives 0.50.
                    // The label shows two decimals in the default locale's format.
                    float conv = (progress - 100) / 100.0f;
                    StereoSettings settings2 = owner.stereoConfig;
                    StereoSettings newSettings2 = StereoSettings.copyWith(settings2, conv, 0.0f, 125);
                    owner.stereoConfig = newSettings2;
                    TextView tvConvLabel = owner.convergenceLabel;
                    if (tvConvLabel == null)
                        Intrinsics.throwUninitializedPropertyAccessException("tvConvLabel");
                    String formatted = String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(conv)}, 1));
                    tvConvLabel.setText("Convergencia: " + formatted);
                    MainActivity.rebuildShadowMap(owner);
                }
                return;

            case 3:
                owner = this.activity;
                if (fromUser) {
                    // Zoom is offset by 50: progress 0 gives 0.5 and 100 gives 1.5.
                    owner.setZoomLevel((progress + 50) / 100.0f);
                }
                return;

            case 4:
                owner = this.activity;
                if (fromUser) {
                    // Centred on 50: progress 30 stores -0.2 and shows "-20%", and 70 stores 0.2
                    // and shows "+20%". Progress 50 shows "0%" with no sign, because only positive
                    // offsets get a plus.
                    int offsetPercent = progress - 50;
                    owner.brightness = offsetPercent / 100.0f;
                    TextView tvBrightnessLabel = owner.brightnessLabel;
                    if (tvBrightnessLabel == null)
                        Intrinsics.throwUninitializedPropertyAccessException("tvBrightnessLabel");
                    String signedPercent = offsetPercent > 0 ? "+" + offsetPercent : String.valueOf(offsetPercent);
                    tvBrightnessLabel.setText("☀️ Brillo: " + signedPercent + "%");
                    owner.applyRendererSettings();
                }
                return;
            case 5:

                owner = this.activity;
                if (fromUser) {
                    // Offset by 50 like zoom: progress 50 stores 1.0 and shows 100%.
                    int contrastPercent = progress + 50;
                    owner.contrast = contrastPercent / 100.0f;
                    TextView tvContrastLabel = owner.contrastLabel;
                    if (tvContrastLabel == null)
                        Intrinsics.throwUninitializedPropertyAccessException("tvContrastLabel");
                    tvContrastLabel.setText("\uD83C\uDF13 Contraste: " + contrastPercent + "%");
                    owner.applyRendererSettings();
                }
                return;
            case 6:
                owner = this.activity;
                if (fromUser) {
                    // Progress is a percentage, so 100 stores 1.0.
                    owner.saturation = progress / 100.0f;
                    TextView tvSaturationLabel = owner.saturationLabel;
                    if (tvSaturationLabel == null)
                        Intrinsics.throwUninitializedPropertyAccessException("tvSaturationLabel");
                    tvSaturationLabel.setText("\uD83C\uDFA8 Saturación: " + progress + "%");
                    owner.applyRendererSettings();
                }

                return;

            case 7:
                owner = this.activity;
                if (fromUser) {
                    // Progress 25 gives scale 0.75, shown as 75% after truncation to int. The
                    // scale reaches the playback controller only if one exists.
                    float screenScale = (progress + 50) / 100.0f;
                    owner.cineZoomLevel = screenScale;
                    TextView tvCineScaleLabel = owner.cineScaleLabel;
                    if (tvCineScaleLabel == null)
                        Intrinsics.throwUninitializedPropertyAccessException("tvCineScaleLabel");
                    tvCineScaleLabel.setText("\uD83D\uDD0D Pantalla: " + (int) (screenScale * 100) + "%");
                    PlaybackController playbackController = owner.playbackController;
                    if (playbackController != null)
                        playbackController.setScreenScale(screenScale);
                }
                return;

            default:
                owner = this.activity;
                if (fromUser) {
                    // Metres offset by 2: progress 5 stores 7.0, shows 7m, and sends
                    // "window.setSeatDistance(7.0);" when both the controller and its web view
                    // exist. Every kind outside 0 to 7 lands here.
                    float dist = progress + 2f;
                    owner.cineSeatDistance = dist;
                    TextView tvCineDistLabel = owner.cineSeatLabel;
                    if (tvCineDistLabel == null)
                        Intrinsics.throwUninitializedPropertyAccessException("tvCineDistLabel");
                    tvCineDistLabel.setText("\uD83D\uDCD0 Butaca: " + (int) dist + "m");
                    PlaybackController playbackController2 = owner.playbackController;
                    if (playbackController2 != null) {
                        WebView cineWebView = playbackController2.webView;
                        if (cineWebView != null)
                            cineWebView.evaluateJavascript("window.setSeatDistance(" + dist + ");", null);
                    }
                }
                return;
        }

    }

    /**
     * Only the position bar flags a user drag, which other code can read from isSeekingByUser.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {

            case 0:
                this.activity.isSeekingByUser = true;
                return;

        }

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {

            case 0:
                MainActivity owner = this.activity;
                long duration = owner.player != null ? owner.player.getDuration() : 0;
                if (duration <= 0)
                    duration = 0;
                // Seeks only when a duration is known and isLiveStream reports false for the
                // current URL. The seeking flag is cleared either way.
                if (duration > 0 && seekBar != null && !owner.isLiveStream(owner.currentUrl)) {
                    // Reads the bar's final progress so the seek target is the released position,
                    // by the same thousandths rule used in onProgressChanged.
                    long newMs = seekBar.getProgress() * duration / 1000;
                    Player player = owner.player;
                    if (player != null) {
                        player.seekTo(newMs);
                    }
                }
                owner.isSeekingByUser = false;
                return;

        }

    }

    /**
     * kind is fixed per instance; one MainActivity can own several listeners of different kinds.
     */
    public PlayerSeekBarListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
