/*
 * Runs MainActivity under Robolectric as a scripted session and prints each resulting screen as
 * indented text. run prepares the host first: Stubs, the microphone grant and the codecs all come
 * before the activity is built. It then reads action lines and hands each one to act. act
 * dispatches to tap, hold, the dialog, back, speech, picker and screenshot helpers, which all
 * search the top window through topView, find and collect. idle drives the main looper between
 * actions, and printScreen walks the activity window and then any open dialog.
 */
package com.torrodor.rayneo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrodor.stubs.Stubs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The start command: runs MainActivity under Robolectric, with the stand-ins of stubs/ started, and
 * plays user actions read one a line from the file named by -Dscript, or from standard input.
 * It prints the screen after each action. Actions:
 * <pre>
 *   tap TEXT          taps the visible view (or dialog list or spinner item) whose text is or holds TEXT
 *   hold TEXT         long-presses the visible view whose text is or holds TEXT (a row's menu)
 *   type N TEXT       types TEXT into the N-th visible text field (from 1)
 *   button TEXT       presses the open dialog's button whose text is or holds TEXT
 *   back              presses back
 *   say TEXT          says TEXT to the speech recognizer listening (its result, through the speech shadow)
 *   wait [MS]         runs the app until its background work is quiet, at least MS ms and at most 60 s of real time
 *   screen            prints the screen
 *   shot FILE.png     saves a screenshot
 *   pick FILE         answers the last activity started for a result (a file picker) with FILE
 *   # ...             a comment
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class Start {
    /**
     * Every line of the transcript, including the failure traces from main, goes through this one
     * stream, which is captured when the class loads.
     */
    static final PrintStream out = System.out;
    /**
     * The controller owns the activity's lifecycle. activity is re-read from controller.get()
     * before and after each action, because the instance it returns may change.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Compared by reference, so a toast already printed once is not printed again on later
     * screens.
     */
    CharSequence lastToast;

    /**
     * Runs the single test through JUnitCore so that the Robolectric runner builds the Android
     * environment. The exit code is 0 only when the test passed and 1 otherwise, after each
     * failure's trace is printed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Runs before the activity is built, so whatever the activity reaches at startup is
        // already started.
        Stubs.start();
        // The user has let the app use the microphone (voice search).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        registerCodecs();
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        HostSurface.create(activity);
        // Lets the startup work settle: at least six consecutive quiet 50 ms rounds, as idle
        // requires for a zero minimum.
        idle(0);
        printScreen();
        String script = System.getProperty("script");
        // An absent or empty script property reads the actions from standard input instead of a
        // file.
        BufferedReader reader = new BufferedReader(script != null && !script.isEmpty() ? new FileReader(script) : new InputStreamReader(System.in));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Blank and comment lines are dropped before the echo, so they never appear in the
            // transcript.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            // Any exception from an action is printed after "! " and the loop goes on, so one bad
            // line does not end the session.
            try {
                activity = controller.get();
                act(line);
            } catch (Exception e) {
                out.println("! " + e);
            }
            // When the action left the controller holding a different activity instance,
            // HostSurface.create runs again for that new instance.
            if (activity != controller.get()) {
                HostSurface.create(controller.get());
            }
            activity = controller.get();
            // The screen action has already printed, so printing here would show the screen twice.
            if (!line.startsWith("screen")) {
                printScreen();
            }
        }
        // Once the input runs out, the activity is taken down in lifecycle order.
        controller.pause().stop().destroy();
    }

    /**
     * The host has no media codecs: registers H.264 and AAC decoders with Robolectric's shadow codec
     * list. They pass video samples through and turn each AAC frame into 1024 samples of mono silence,
     * so ExoPlayer can play the stand-ins' media. Call it before the activity starts, in each test.
     */
    static void registerCodecs() {
        // Registers two decoders. The video flag picks both the capabilities and how the decode
        // callback handles a buffer.
        for (String mime : new String[] {MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC}) {
            boolean video = mime.startsWith("video");
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format);
            if (video) {
                // Only the video codec declares a profile level (High profile, level 6.2) and a
                // flexible YUV 4:2:0 colour format.
                MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
                level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel62;
                capabilities.setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
            }
            // The same name links the codec-list entry to the decoder registered just below.
            String name = "host." + mime;
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(capabilities.build()).build());
            // 100_000 is given as the input and the output buffer size. The lambda turns each
            // input buffer into the output buffer.
            ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> {
                // The whole input buffer is read every time, whatever kind of codec it is.
                byte[] bytes = new byte[in.remaining()];
                in.get(bytes);
                if (video) {
                    out.put(bytes);
                } else if (bytes.length > 0) {
                    // 2048 zero bytes make 1024 sixteen-bit mono samples of silence. An empty
                    // input buffer produces no output at all.
                    out.put(new byte[2048]);
                }
            }));
        }
    }

    void act(String line) throws Exception {
        // Splits at the first run of whitespace. For example, "type 2 hello world" becomes the
        // action "type" and the argument "2 hello world", which the type branch splits again into
        // field 2 and the text "hello world".
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                tap(arg);
                idle(0);
                break;
            case "hold":
                hold(arg);
                idle(0);
                break;
            case "type": {
                String[] typed = arg.split("\\s+", 2);
                List<EditText> fields = new ArrayList<>();
                collect(topView(), EditText.class, fields);
                // Fields are numbered in the depth-first order of shown views under topView, so
                // with a dialog open only its fields count. A bad index throws an
                // IndexOutOfBoundsException and a non-number throws a NumberFormatException, and
                // run's loop reports either one.
                fields.get(Integer.parseInt(typed[0]) - 1).setText(typed.length > 1 ? typed[1] : "");
                idle(0);
                break;
            }
            case "button": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only an AlertDialog that is showing exposes buttons here. Any other dialog is
                // treated as no dialog.
                if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                    throw new IllegalStateException("no dialog open");
                }
                TextView pressed = null;
                // All three buttons are checked with substring matching, and the last match wins.
                // If both the positive and the neutral button hold the text, the neutral one is
                // pressed.
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    TextView button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.isShown() && matches(button.getText(), arg, false)) {
                        pressed = button;
                    }
                }
                if (pressed == null) {
                    throw new IllegalStateException("no button \"" + arg + "\"");
                }
                pressed.performClick();
                idle(0);
                break;
            }
            case "back": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog is cancelled first. Otherwise the key is offered to onKeyDown,
                // and onBackPressed runs only if onKeyDown returns false.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                } else if (!activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                    activity.onBackPressed();
                }
                idle(0);
                break;
            }
            case "say": {
                SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
                // The latest recognizer created must still be alive. A destroyed or missing one
                // means no one is listening.
                if (recognizer == null || shadowOf(recognizer).isDestroyed()) {
                    throw new IllegalStateException("no speech recognizer listening");
                }
                Bundle results = new Bundle();
                // The result list holds exactly one candidate: the whole argument text.
                results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(arg)));
                // End of speech is delivered before the results, so the listener receives the two
                // callbacks in that order.
                shadowOf(recognizer).triggerOnEndOfSpeech();
                shadowOf(recognizer).triggerOnResults(results);
                idle(0);
                break;
            }
            case "wait":
                // Without a number, wait only runs until the app is quiet. A number sets the
                // minimum looper time that must pass.
                idle(arg.isEmpty() ? 0 : Long.parseLong(arg));
                break;
            // screen and shot do not idle, so they show the app exactly as the previous action
            // left it.
            case "screen":
                printScreen();
                break;
            case "shot":
                shot(arg);
                break;
            case "pick": {
                // Takes the next recorded start-for-result. If none is recorded, the action fails
                // instead of delivering a result to nothing.
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                if (started == null) {
                    throw new IllegalStateException("no activity started for a result");
                }
                // The argument is made absolute and wrapped as a file Uri, which becomes the data
                // of a RESULT_OK reply to the started intent.
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile())));
                idle(0);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown action: " + parts[0]);
        }
    }

    /** The open dialog's window, else the activity's. */
    View topView() {
        // A dialog that was opened but is no longer showing is ignored, so the search falls back
        // to the activity window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /**
     * Makes two passes, exact first and then substring. In each pass adapter items are tried
     * before plain views, so an exact match anywhere beats any partial match.
     */
    void tap(String text) {
        View root = topView();
        List<AdapterView> lists = new ArrayList<>();
        collect(root, AdapterView.class, lists);
        for (boolean exact : new boolean[] {true, false}) {
            for (AdapterView<?> list : lists) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Items are compared through String.valueOf, which means by their toString
                    // text and not by what their rows display.
                    if (matches(String.valueOf(list.getAdapter().getItem(i)), text, exact)) {
                        // A spinner only changes its selection. Other adapter views receive an
                        // item click with no row view.
                        if (list instanceof Spinner) {
                            list.setSelection(i);
                        } else {
                            list.performItemClick(null, i, list.getAdapter().getItemId(i));
                        }
                        return;
                    }
                }
            }
            View view = find(root, text, exact);
            if (view != null) {
                // Climbs to the nearest ancestor that has a click listener. If it meets a row of
                // an AdapterView first, it clicks that row through the list by the row's position.
                // If no ancestor has a listener, the climb stops at the root, which is clicked.
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    if (view.getParent() instanceof AdapterView) {
                        AdapterView<?> adapterView = (AdapterView<?>) view.getParent();
                        int position = adapterView.getPositionForView(view);
                        adapterView.performItemClick(view, position, adapterView.getItemIdAtPosition(position));
                        return;
                    }
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        throw new IllegalStateException("nothing shows \"" + text + "\"");
    }

    void hold(String text) {
        // Uses the same exact-then-substring passes as tap. If the exact match has no
        // long-clickable ancestor, the substring pass is tried before giving up.
        for (boolean exact : new boolean[] {true, false}) {
            View view = find(topView(), text, exact);
            while (view != null && !view.isLongClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null && view.isLongClickable()) {
                view.performLongClick();
                return;
            }
        }
        throw new IllegalStateException("nothing to hold shows \"" + text + "\"");
    }

    /**
     * Only the shown text is trimmed, not the search text. In substring mode an empty search text
     * matches any view.
     */
    static boolean matches(CharSequence shown, String text, boolean exact) {
        String s = String.valueOf(shown).trim();
        return exact ? s.equals(text) : s.contains(text);
    }

    /**
     * Depth-first search in child order. A hidden view hides its whole subtree, and a matching
     * TextView is returned before its own children are looked at.
     */
    static View find(View view, String text, boolean exact) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && matches(((TextView) view).getText(), text, exact)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Walks in the same order as find but gathers every match. Hidden subtrees are skipped, so
     * only fields the user can see are numbered.
     */
    static <T> void collect(View view, Class<T> type, List<T> found) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /**
     * Runs the main looper and waits for the app's background threads to go quiet (up to 60 s),
     * letting at least clockMs of the looper's clock pass.
     */
    void idle(long clockMs) throws InterruptedException {
        // The deadline is 60 seconds of real time. Each round advances the looper clock by 50 ms,
        // counts consecutive rounds in which the network executor has no active task, and sleeps
        // 50 ms of real time so the background threads can run.
        long deadline = System.currentTimeMillis() + 60_000;
        long passed = 0;
        int quiet = 0;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            passed += 50;
            // If the executor is not a ThreadPoolExecutor, it can never count as busy, so only the
            // clock and the quiet count decide when to stop.
            boolean busy = activity.networkExecutor instanceof ThreadPoolExecutor
                    && ((ThreadPoolExecutor) activity.networkExecutor).getActiveCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            // Both conditions must hold. For "wait 1000" that takes at least 20 rounds (20 × 50 =
            // 1000 ms). For 0 it takes at least 6 rounds, which is 300 ms of looper time.
            if (passed >= clockMs && quiet >= 6) {
                break;
            }
            Thread.sleep(50);
        }
    }

    void printScreen() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // Only a toast that is a different object from the last one printed is shown, so one toast
        // is reported once across many screens.
        if (toast != null && toast != lastToast) {
            out.println("[toast] " + toast);
            lastToast = toast;
        }
        out.println("--- screen ---");
        print(activity.getWindow().getDecorView(), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("--- dialog ---");
            print(dialog.getWindow().getDecorView(), 0);
            // print skips ListViews, so the items of an alert list are printed here, one per line,
            // from its adapter.
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
                ListView list = ((AlertDialog) dialog).getListView();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    out.println("  • " + list.getAdapter().getItem(i));
                }
            }
        }
        out.println("--------------");
    }

    static void print(View view, int depth) {
        // Hidden views are dropped along with their subtrees. ListView contents are left out of
        // the tree walk.
        if (!view.isShown() || view instanceof ListView) {
            return;
        }
        String indent = "  ".repeat(depth);
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty field shows its hint in parentheses, so it can still be identified for the
            // type action.
            out.println(indent + "[field] " + edit.getText() + (edit.getText().length() == 0 ? "(" + edit.getHint() + ")" : ""));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Text that spans several lines is re-indented after each break to stay under its
            // view's depth.
            out.println(indent + ((TextView) view).getText().toString().replace("\n", "\n" + indent));
        } else if (view instanceof SeekBar) {
            out.println(indent + "[bar " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax() + "]");
        } else if (view instanceof ImageView) {
            out.println(indent + "[image]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Indentation grows only when a group has more than one shown child. A chain of
            // single-child wrappers therefore prints at one depth.
            int visible = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                visible += group.getChildAt(i).isShown() ? 1 : 0;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), visible > 1 ? depth + 1 : depth);
            }
        }
    }

    void shot(String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each size is at least 1 pixel, because Bitmap.createBitmap throws on a zero width or
        // height, which a window that has not been laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            canvas.save();
            // The dialog is drawn centred over the activity. For example, a 1920×1080 window with
            // an 800×400 dialog gives an offset of (560, 340).
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("saved " + file);
    }
}
