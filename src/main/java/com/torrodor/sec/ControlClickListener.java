/*
 * Dispatches clicks from the player's control buttons to actions on the MainActivity. One listener
 * instance exists per button, and its fixed id chooses the branch. Some branches only forward to
 * activity methods, such as VR, 2D, zoom, channel switching and pickers. Others work on activity
 * state directly: the aspect-ratio cycle, the colour reset, the curved-screen toggle and play,
 * pause and seek on the media3 Player. Some push the new setting to the WebView with
 * evaluateJavascript. Any id above 21 falls to the default branch, which asks before clearing the
 * verified channels.
 */
package com.torrodor.sec;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.Player;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

// The id selects which control button's action is run.
public final class ControlClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. 0 to 21 each select a case, and any other value selects the default
     * branch.
     */
    public final int id;
    public final MainActivity activity;

    public ControlClickListener(MainActivity mainActivity, int id) {
        this.id = id;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.id) {
            case 0: {
                mainActivity.toggleVrMode();
                break;
            }
            case 1: {
                mainActivity.toggleMode2D();
                break;
            }
            case 2: {
                // Zoom steps are 0.1 in either direction. How they are clamped is up to applyZoom.
                mainActivity.applyZoom(-0.1f);
                break;
            }
            case 3: {
                mainActivity.applyZoom(0.1f);
                break;
            }
            case 4: {
                List options = mainActivity.aspectRatioOptions;
                // The index wraps with a modulo, so with five options index 4 steps to 0. An empty
                // options list would throw ArithmeticException here.
                mainActivity.aspectRatioIndex = (mainActivity.aspectRatioIndex + 1) % options.size();
                // The chosen ratio string is kept in aspectRatio and reused for the button text,
                // the renderer check and the toast.
                mainActivity.aspectRatio = (String) options.get(mainActivity.aspectRatioIndex);
                TextView textView = mainActivity.aspectButton;
                // Reports the view by its Kotlin property name when the layout has not been bound
                // yet.
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnAspecto");
                    throw null;
                }
                textView.setText(mainActivity.aspectRatio);
                String ratio = mainActivity.aspectRatio;
                switch (ratio.hashCode()) {
                    case 48936:
                        ratio.equals("1:1");
                        break;
                    case 51821:
                        ratio.equals("4:3");
                        break;
                    case 1513508:
                        ratio.equals("16:9");
                        break;
                    case 1755398:
                        ratio.equals("9:16");
                        break;
                    case 1475515481:
                        ratio.equals("2.39:1");
                        break;
                    default:
                        break;
                }
                if (mainActivity.renderer != null) {
                    Intrinsics.checkNotNullParameter(mainActivity.aspectRatio, "mode");
                }
                PlaybackController playbackController = mainActivity.playbackController;
                if (playbackController != null) {
                    WebView webView = playbackController.webView;
                    if (webView != null) {
                        // The page receives the numeric index, not the ratio string, so its list
                        // must be in the same order as aspectRatioOptions.
                        webView.evaluateJavascript("window.setAspectRatio(" + mainActivity.aspectRatioIndex + ");", null);
                    }
                }
                Toast.makeText(mainActivity, "Aspect Ratio: " + mainActivity.aspectRatio, Toast.LENGTH_SHORT).show();
                break;
            }
            case 5: {
                // These reset values match the labels set below: brightness 0%, contrast 100% and
                // saturation 100%.
                mainActivity.brightness = 0.0f;
                mainActivity.contrast = 1.0f;
                mainActivity.saturation = 1.0f;
                ProgressBar brightnessSeekBar = mainActivity.brightnessSeekBar;
                if (brightnessSeekBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seekBrightness");
                    throw null;
                }
                // Brightness and contrast are reset to the slider midpoint of 50, while saturation
                // is reset to 100.
                brightnessSeekBar.setProgress(50);
                ProgressBar contrastSeekBar = mainActivity.contrastSeekBar;
                if (contrastSeekBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seekContrast");
                    throw null;
                }
                contrastSeekBar.setProgress(50);
                ProgressBar saturationSeekBar = mainActivity.saturationSeekBar;
                if (saturationSeekBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seekSaturation");
                    throw null;
                }
                saturationSeekBar.setProgress(100);
                TextView brightnessLabel = mainActivity.brightnessLabel;
                if (brightnessLabel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvBrightnessLabel");
                    throw null;
                }
                brightnessLabel.setText("\u2600\ufe0f Brillo: 0%");
                TextView contrastLabel = mainActivity.contrastLabel;
                if (contrastLabel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvContrastLabel");
                    throw null;
                }
                contrastLabel.setText("\ud83c\udf13 Contraste: 100%");
                TextView saturationLabel = mainActivity.saturationLabel;
                if (saturationLabel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSaturationLabel");
                    throw null;
                }
                saturationLabel.setText("\ud83c\udfa8 Saturaci\u00f3n: 100%");
                // Called after all three fields are reset, so the renderer receives the defaults
                // together.
                mainActivity.applyRendererSettings();
                Toast.makeText(mainActivity, "Ajustes de color restablecidos", Toast.LENGTH_SHORT).show();
                break;
            }
            case 6: {
                boolean wasCurved = mainActivity.curvedScreen;
                // The state is flipped first, so the text, the JavaScript call and the toast all
                // show the new value. The button text tests !wasCurved, which is that same new
                // value.
                mainActivity.curvedScreen = !wasCurved;
                TextView textView2 = mainActivity.curveButton;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnCineCurvo");
                    throw null;
                }
                textView2.setText(!wasCurved ? "\ud83c\udf00 Curva: IMAX" : "\ud83c\udf00 Pantalla: Plana");
                PlaybackController playbackController2 = mainActivity.playbackController;
                if (playbackController2 != null) {
                    WebView webView2 = playbackController2.webView;
                    if (webView2 != null) {
                        webView2.evaluateJavascript("window.setCurvedScreen(" + mainActivity.curvedScreen + ");", null);
                    }
                }
                Toast.makeText(mainActivity, "Curvatura: " + (mainActivity.curvedScreen ? "Curva Envolvente IMAX" : "Plana Estándar"), Toast.LENGTH_SHORT).show();
                break;
            }
            case 7: {
                // Each pair holds an internal key and a display label. Only the labels are listed,
                // and the whole array goes to the listener so that the chosen row index can be
                // mapped back to its key.
                Pair[] halls = new Pair[7];
                halls[0] = new Pair("supermax", "Supermax IMAX (Grada Gigante)");
                halls[1] = new Pair("megaplex", "Megaplex 22 Salas");
                halls[2] = new Pair("grande", "Cine Grande (Platea y Balc\u00f3n)");
                halls[3] = new Pair("medio", "Cine Medio Confort");
                halls[4] = new Pair("anfiteatro", "Anfiteatro Griego");
                halls[5] = new Pair("estadio", "Estadio Deportivo");
                halls[6] = new Pair("casa", "Sal\u00f3n Privado Home");
                ArrayList hallNames = new ArrayList<>(7);
                for (int i = 0; i < 7; i++) {
                    hallNames.add((String) halls[i].getSecond());
                }
                String[] items = (String[]) hallNames.toArray(new String[0]);
                new AlertDialog.Builder(mainActivity).setTitle("\ud83d\udecb\ufe0f Elige tu Sala de Cine Virtual").setItems(items, new MultiDialogClickListener(halls, mainActivity, 0)).setNegativeButton("Cancelar", null).show();
                break;
            }
            case 8: {
                mainActivity.toggleSpatialAudio();
                break;
            }
            case 9: {
                Player player = mainActivity.player;
                // A missing player makes this a no-op. The same play/pause toggle also appears
                // under id 13.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                }
                break;
            }
            case 10: {
                mainActivity.startVoiceInput();
                break;
            }
            case 11: {
                mainActivity.switchChannel(-1);
                break;
            }
            case 12: {
                Player player = mainActivity.player;
                if (player != null) {
                    // Rewinds 10 s and stops at zero. Example: position 4000 ms gives -6000, so it
                    // seeks to 0.
                    long target = player.getCurrentPosition() - 10000L;
                    player.seekTo(target >= 0L ? target : 0L);
                }
                break;
            }
            case 13: {
                Player player = mainActivity.player;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                }
                break;
            }
            case 14: {
                Player player = mainActivity.player;
                if (player != null) {
                    long duration = player.getDuration();
                    // A negative duration, such as an unknown one, is folded to 0 so that the
                    // check below treats it as unknown.
                    if (duration <= 0L) {
                        duration = 0L;
                    }
                    // Clamp to the duration only when it is known.
                    if (duration > 0L) {
                        // Example: duration 60000 and position 55000 give a target of 65000, which
                        // is past the end, so it seeks to 60000.
                        long target = player.getCurrentPosition() + 10000L;
                        if (target <= duration) {
                            duration = target;
                        }
                    } else {
                        // With no known duration, the jump forward of 10 s is not bounded.
                        duration = player.getCurrentPosition() + 10000L;
                    }
                    player.seekTo(duration);
                }
                break;
            }
            case 15: {
                mainActivity.switchChannel(1);
                break;
            }
            case 16: {
                mainActivity.showM3uDialog();
                break;
            }
            case 17: {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // Opens the system document picker for any MIME type. The result returns to the
                // activity with request code 1001.
                mainActivity.startActivityForResult(intent, 1001);
                break;
            }
            case 18: {
                mainActivity.openFilePicker();
                break;
            }
            case 19: {
                mainActivity.showVerifiedChannels();
                break;
            }
            case 20: {
                mainActivity.showDlna();
                break;
            }
            case 21: {
                mainActivity.openFilePicker();
                break;
            }
            default: {
                // The confirmation dialog does nothing until "Sí, vaciar" is pressed. The clearing
                // itself is done by ConfirmClickListener with id 1.
                new AlertDialog.Builder(mainActivity).setTitle("\ud83d\uddd1\ufe0f Vaciar canales verificados").setMessage("\u00bfDeseas eliminar todos los canales verificados guardados?").setPositiveButton("S\u00ed, vaciar", new ConfirmClickListener(mainActivity, 1)).setNegativeButton("Cancelar", null).show();
                break;
            }
        }
    }
}
