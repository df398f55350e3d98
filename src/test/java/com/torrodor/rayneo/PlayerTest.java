package com.torrodor.rayneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;

import com.torrodor.sec.ChannelItem;
import com.torrodor.sec.DlnaItemClickListener;
import com.torrodor.sec.ControlClickListener;
import com.torrodor.sec.DidlEntry;
import com.torrodor.sec.MainMenuClickListener;
import com.torrodor.sec.PlaybackWatchdogTask;
import com.torrodor.stubs.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    static final String URL = "http://127.0.0.1:8000/";
    ActivityController<MainActivity> controller;
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // Codec registration happens before the activity and its player are created.
        Start.registerCodecs();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Runs the main looper in small clock steps, giving the player's threads time, until done holds. */
    boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 60 seconds of wall-clock time. Each round moves the looper clock 10 ms
        // and then sleeps 5 ms so the player's threads can make progress. Returns false on timeout
        // instead of failing, so callers decide whether to assert.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    boolean inState(int state) {
        return a.player.getPlaybackState() == state;
    }

    /**
     * Starts a URL on the test server with fixed extra arguments. Only clip.mp4 is expected to
     * reach playing; the other paths stall or fail, so their tests wait for their own states.
     */
    void play(String path) throws InterruptedException {
        MainActivity.playWithDefaults(a, URL + path, "Clip", null, null, null, null, 124);
        if (path.equals("clip.mp4")) {
            assertTrue(waitFor(() -> a.player.isPlaying()));
        }
    }

    /**
     * Collects every view of the given type in depth-first order. The order matters: callers pick
     * dialog fields by index.
     */
    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    static TextView shown(View root, String text) {
        // Matches the whole text exactly, unlike a contains search, and throws
        // NoSuchElementException when nothing matches.
        return views(root, TextView.class, new ArrayList<>()).stream().filter(v -> v.getText().toString().equals(text)).findFirst().get();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling lets the button's posted work, such as closing the dialog or opening the next
        // one, run before the caller looks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void servedStreamPlaysWithItsTitleAndTheControlsPauseAndSeek() throws Exception {
        MainActivity.playWithDefaults(a, URL + "clip.mp4", "Clip de prueba", null, null, null, null, 124);
        assertTrue(waitFor(() -> inState(Player.STATE_READY)));
        assertEquals("Clip de prueba", a.playerTitle.getText().toString());
        assertEquals(View.VISIBLE, a.playerInfoBar.getVisibility());
        assertTrue(waitFor(() -> a.player.isPlaying()));
        a.playPauseButton.performClick();
        assertFalse(a.player.isPlaying());
        long position = a.player.getCurrentPosition();
        // Paused playback keeps the position still. The assertions show action 14 moves 10 000 ms
        // forward and action 12 moves the same amount back.
        new ControlClickListener(a, 14).onClick(null);
        assertEquals(position + 10_000, a.player.getCurrentPosition());
        new ControlClickListener(a, 12).onClick(null);
        assertEquals(position, a.player.getCurrentPosition());
        MainActivity.updatePlayerControls(a);
        assertEquals("▶ Play", a.playPauseButton.getText().toString());
        // The label ends with the clip's 20-second duration, formatted mm:ss.
        assertTrue(a.timeLabel.getText().toString().endsWith(" / 00:20"));
        // Action 16 stops playback: the player goes idle and currentUrl is cleared to an empty
        // string.
        new MainMenuClickListener(a, 16).onClick(null);
        assertTrue(inState(Player.STATE_IDLE));
        assertEquals("", a.currentUrl);
    }

    @Test
    public void failingLiveStreamIsRetriedEightTimesThenGivenUp() throws Exception {
        play("missing.ts");
        // The status label only gets the warning sign once reconnecting is given up, so
        // reconnectAttempts is read after that.
        assertTrue(waitFor(() -> a.statusLabel.getText().toString().startsWith("⚠️")));
        assertEquals(8, a.reconnectAttempts);
    }

    @Test
    public void watchdogRetriesBufferingOnlyPast12Seconds() throws Exception {
        // This path starts but stops delivering data, which leaves the player buffering.
        play("stall/hls/seg0.ts");
        long stalled = SystemClock.uptimeMillis() + 2000;
        // The result is ignored; this only lets about two seconds of looper time pass.
        waitFor(() -> SystemClock.uptimeMillis() > stalled);
        assertTrue(inState(Player.STATE_BUFFERING));
        PlaybackWatchdogTask watchdog = new PlaybackWatchdogTask(a, 0);
        // Zero means no buffering has been timed yet. The first run records a start time, and a
        // second run within 12 seconds leaves the media item alone.
        a.bufferingSince = 0;
        watchdog.run();
        assertTrue(a.bufferingSince > 0);
        MediaItem item = a.player.getCurrentMediaItem();
        watchdog.run();
        assertSame(item, a.player.getCurrentMediaItem());
        // Backdated by 13 seconds on the wall clock. The watchdog then restarts the stream (a new
        // media item) and resets the timer to zero.
        a.bufferingSince = System.currentTimeMillis() - 13_000;
        watchdog.run();
        assertEquals(0, a.bufferingSince);
        assertNotSame(item, a.player.getCurrentMediaItem());
    }

    @Test
    public void watchdogReconnectsAnEndedLiveStreamButNotAFinishedFile() throws Exception {
        play("clip.mp4");
        // Seeking to 19.5 s of the 20 s clip lets it end quickly.
        a.player.seekTo(19_500);
        assertTrue(waitFor(() -> inState(Player.STATE_ENDED)));
        // A non-zero value shows the run clears the buffering timer even when it does not
        // reconnect.
        a.bufferingSince = 5;
        new PlaybackWatchdogTask(a, 0).run();
        assertEquals(0, a.bufferingSince);
        assertTrue(inState(Player.STATE_ENDED));
        // This stall-path variant ends instead of stalling. After that, the watchdog restarts it,
        // which shows up as buffering.
        play("stall/hls/seg0.ts?s=0");
        assertTrue(waitFor(() -> inState(Player.STATE_ENDED)));
        new PlaybackWatchdogTask(a, 0).run();
        assertTrue(inState(Player.STATE_BUFFERING));
    }

    @Test
    public void manualStreamReachesThePlayerWithItsHeadersAndClearKey() throws Exception {
        ((ClipboardManager) a.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("url", URL + "private/news.ts"));
        a.showManualStreamDialog();
        // The neutral button fills the URL field from the clipboard, as the next assertion checks.
        press(AlertDialog.BUTTON_NEUTRAL);
        // Fields in view order: 0 is the URL, 1 the ClearKey kid:key pair, 2 the headers.
        List<EditText> fields = views(dialog().getWindow().getDecorView(), EditText.class, new ArrayList<>());
        assertEquals(URL + "private/news.ts", fields.get(0).getText().toString());
        fields.get(1).setText("00112233445566778899aabbccddeeff:0123456789abcdef0123456789abcdef");
        // One header after the URL's '|', the other in the headers field: both are sent.
        fields.get(0).setText(URL + "private/news.ts|Referer=http://tv.example/");
        fields.get(2).setText("User-Agent=TestPlayer/1.0");
        // Every state change is recorded, so a READY that passes between two polls is still seen.
        List<Integer> states = new ArrayList<>();
        a.player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        press(AlertDialog.BUTTON_POSITIVE);
        // private/ answers 403 to a request without both headers
        assertTrue(waitFor(() -> states.contains(Player.STATE_READY)));
        // currentUrl keeps only the part before '|', with the header suffix removed.
        assertEquals(URL + "private/news.ts", a.currentUrl);
        MediaItem.DrmConfiguration drm = a.player.getCurrentMediaItem().localConfiguration.drmConfiguration;
        assertEquals(C.CLEARKEY_UUID, drm.scheme);
        // The licence URI is a data URI. Its payload after the first comma is Base64 (flag 0 is
        // DEFAULT) and decodes to the ClearKey JSON, which must hold the kid and k entries built
        // from the field's pair.
        String licence = new String(Base64.decode(drm.licenseUri.toString().split(",", 2)[1], 0));
        assertTrue(licence, licence.contains("\"kid\":\"ABEiM0RVZneImaq7zN3u_w\",\"k\":\"ASNFZ4mrze8BI0VniavN7w\""));
        // The headers field text is stored as typed, for the next time the dialog opens.
        assertEquals("User-Agent=TestPlayer/1.0", a.getSharedPreferences(MainActivity.PREFS, 0).getString("last_drm_headers", null));
    }

    @Test
    public void playedChannelIsVerifiedAndCanBeDeleted() throws Exception {
        // No list opened yet (as right after a start): the channel is filed under "Canales".
        a.currentItem = new ChannelItem("Canal Uno", URL + "clip.mp4", "Noticias", "", -1, new HashMap<>(), new HashMap<>(), "", "", "");
        play("clip.mp4");
        a.loadVerifiedChannels();
        assertEquals(1, a.verifiedChannels.size());
        assertEquals("Canales", a.verifiedChannels.get(0).listOrigin);
        // Action 19 shows the verified channels. The clickable row is the title's grandparent, and
        // dialog item 2 deletes it.
        new ControlClickListener(a, 19).onClick(null);
        ((View) shown(a.itemsContainer, "Canal Uno").getParent().getParent()).performClick();
        shadowOf(dialog()).clickOnItem(2);
        assertTrue(a.verifiedChannels.isEmpty());
        // Reloading from storage shows the deletion was saved, not only removed from memory.
        a.loadVerifiedChannels();
        assertTrue(a.verifiedChannels.isEmpty());
    }

    @Test
    public void dlnaFavouriteJoinsTheVerifiedChannelsUntilAllAreCleared() {
        // Clicking a DLNA entry plays it and adds its URL to the verified channels.
        new DlnaItemClickListener(a, new DidlEntry("7", "Película", false, URL + "clip.mp4", "video/mp4", "", 0), 0).onClick(null);
        a.loadVerifiedChannels();
        assertEquals(URL + "clip.mp4", a.verifiedChannels.get(0).url);
        a.showVerifiedChannels();
        // "Clear all" asks first; only the positive button empties the list, as the reload
        // confirms.
        shown(a.itemsContainer, "🗑️ Clear all").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        a.loadVerifiedChannels();
        assertTrue(a.verifiedChannels.isEmpty());
    }

    @Test
    public void pickedLocalVideoIsPlayedRememberedAndRemoved() throws Exception {
        File file = new File(a.getCacheDir(), "holiday.mp4");
        // Copies the served clip into the cache so the picker can return a file URI.
        Files.copy(new File(Stubs.DATA, "media/clip.mp4").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Action 18 opens a picker for any video type; its result is delivered through
        // receiveResult below.
        new ControlClickListener(a, 18).onClick(null);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("video/*", picker.intent.getType());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picked URI string becomes currentUrl unchanged.
        assertEquals(Uri.fromFile(file).toString(), a.currentUrl);
        assertTrue(waitFor(() -> a.player.isPlaying()));
        a.showLocalVideos();
        View row = (View) shown(a.itemsContainer, "holiday.mp4").getParent().getParent();
        // The row's trash text removes the video from the recent list in preferences, which
        // becomes the empty JSON array "[]", and from the screen.
        shown(row, "🗑️").performClick();
        assertEquals("[]", a.getSharedPreferences(MainActivity.PREFS, 0).getString("recent_local_videos", null));
        assertTrue(views(a.itemsContainer, TextView.class, new ArrayList<>()).stream().noneMatch(v -> v.getText().toString().equals("holiday.mp4")));
    }

    @Test
    public void audioTrackDialogAppliesTheChosenTrack() throws Exception {
        play("clip.mp4");
        // Action 21 opens the audio track dialog. Its rows are labelled by language, channels and
        // bitrate.
        new MainMenuClickListener(a, 21).onClick(null);
        shown(dialog().getWindow().getDecorView(), "English, Mono, 0.01 Mbps").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Reads the first override, so exactly one chosen track is expected.
        TrackSelectionOverride chosen = a.player.getTrackSelectionParameters().overrides.values().iterator().next();
        assertEquals("en", chosen.mediaTrackGroup.getFormat(0).language);
    }

    @Test
    public void spatialAudioToggleSetsAVirtualizerOnThePlayersSession() throws Exception {
        play("clip.mp4");
        // Action 8 toggles 3D audio: the first click creates a virtualizer on the player's audio
        // session and shows a toast, the second releases it and sets the field to null.
        new ControlClickListener(a, 8).onClick(null);
        assertTrue(a.audio3dEnabled);
        assertNotNull(a.virtualizer);
        assertEquals("🎧 3D audio on", ShadowToast.getTextOfLatestToast());
        new ControlClickListener(a, 8).onClick(null);
        assertNull(a.virtualizer);
    }
}
