/*
 * Covers the programme guide, catch-up playback and voice search, using a channel list parsed from
 * tdt-guia.m3u and addresses on 127.0.0.1. open builds a fresh activity, hands it the parsed
 * channels and forces the guide to load again. Each test then acts through the activity's methods
 * or dialogs and polls the main looper until currentUrl is set. templatePlaceholders calls the
 * static fillTimeTemplate directly.
 */
package com.torrodor.rayneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrodor.sec.ChannelItem;
import com.torrodor.sec.EpgManager;
import com.torrodor.sec.EpgProgram;
import com.torrodor.sec.M3UParser;
import com.torrodor.stubs.Stubs;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class EpgCatchupVoiceTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * The parsed playlist; the tests rely on its order, with La 1 first and the 24 Horas channel
     * second.
     */
    List<ChannelItem> channels;

    /** The activity with the channel list of the guide open, and the guide to be loaded from the stand-in. */
    @Before
    public void open() throws Exception {
        Stubs.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The unchecked cast takes items as a list of ChannelItem; the second argument to parse is
        // null.
        channels = (List<ChannelItem>) M3UParser.parse(new FileInputStream(new File(Stubs.DATA, "media/tdt-guia.m3u")), null).items;
        activity.currentChannels = channels;
        // Removing the cached guide file means the guide cannot come from a copy left by an
        // earlier run.
        new File(activity.getCacheDir(), "epg_guide.xml").delete();
        // EpgManager.INSTANCE is one shared object; its private loaded flag is reset by reflection
        // so that the guide counts as not loaded for this test.
        Field loaded = EpgManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(EpgManager.INSTANCE, false);
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 20 ms, about 20 s, then the condition is asserted once more, so a
        // timeout fails instead of passing silently.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first, parent before children, appending every view of the given type.
     */
    static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    View row(String title) {
        List<TextView> texts = new ArrayList<>();
        collect(activity.itemsContainer, TextView.class, texts);
        for (TextView text : texts) {
            if (text.getText().toString().equals(title)) {
                // A row is the grandparent of its title text; if the row layout changes, row
                // returns the wrong view.
                return (View) text.getParent().getParent();
            }
        }
        return null;
    }

    /** Destroying the activity releases its player, whose late events would reach the next test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void guideShowsAChannelsProgrammesAndAPastOnePlaysByCatchup() throws Exception {
        activity.showEpg("");
        // The guide is loaded in the background, so its rows appear only after some polling.
        waitFor(() -> row("La 1") != null && row("Canal 24 Horas") != null);
        row("La 1").performClick();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        // The programmes for this row are stored under the channel title La 1 HD; the dialog lists
        // one line per programme.
        List<EpgProgram> programs = EpgManager.INSTANCE.getProgramsForChannel("La 1 HD");
        assertEquals(programs.size(), guide.getListView().getCount());
        int past = 0;
        // Past programmes are marked with ⏪ and the loop takes the first; the next assert confirms
        // that the same index in getProgramsForChannel is that programme.
        while (!String.valueOf(guide.getListView().getItemAtPosition(past)).startsWith("⏪")) {
            past++;
        }
        EpgProgram p = programs.get(past);
        assertTrue(p.isRecentlyEnded() && String.valueOf(guide.getListView().getItemAtPosition(past)).endsWith(p.title));
        long now = System.currentTimeMillis() / 1000L;
        EpgProgram airing = new EpgProgram("La1.es", "La 1", "Directo", "", now - 60, now + 600);
        // A programme that started eight days ago but ended an hour ago still counts as recently
        // ended, so the check goes by end time; the airing one has not ended.
        EpgProgram endedLate = new EpgProgram("La1.es", "La 1", "Maratón", "", now - 8 * 86400, now - 3600);
        assertTrue(!airing.isRecentlyEnded() && endedLate.isRecentlyEnded());
        // A channel whose title is only a quality tag matches no programme of another channel.
        ChannelItem tagOnly = new ChannelItem("HD", "http://127.0.0.1:8000/live/hd.ts", "TDT", "", -1, new java.util.HashMap<>(), new java.util.HashMap<>(), "", "", "");
        // La 1 is found even though the channel titled only HD comes first in the list.
        assertEquals(channels.get(0), EpgManager.findMatchingChannel(p, new ArrayList<>(List.of(tagOnly, channels.get(0))), false));
        shadowOf(guide).clickOnItem(past);
        waitFor(() -> !activity.currentUrl.isEmpty());
        // Picking a past programme plays the channel's catch-up URL with the programme's start and
        // end epochs.
        assertEquals("http://127.0.0.1:8000/u7d/la1.ts?utc=" + p.startEpoch + "&end=" + p.endEpoch, activity.currentUrl);
    }

    @Test
    public void catchupPresetsAndTheCustomFormFillTheTemplate() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        // Through the channel's menu: a long press on its row, then "⏪ U7D".
        activity.showChannelList("TDT", channels, null);
        // The long press must be consumed, or no channel menu opens.
        assertTrue(row("La 1 HD").performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 of the channel menu, then item 4 of the catch-up list; the URL shows the preset:
        // a start about three hours back, within 2 s, and a two-hour span.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        // Every run of non-digits becomes a space, so the last two numbers in the URL are the
        // start and end epochs.
        String[] times = activity.currentUrl.replaceAll("\\D+", " ").trim().split(" ");
        long start = Long.parseLong(times[times.length - 2]);
        assertTrue(Math.abs(now - 3 * 3600 - start) <= 2);
        assertEquals(start + 2 * 3600, Long.parseLong(times[times.length - 1]));

        // A "%" in the channel's title is text, not a format of the player's title.
        ChannelItem la1 = channels.get(0);
        // A copy of La 1 with every field but the title unchanged.
        activity.showCatchupDialog(new ChannelItem("La 1 100%", la1.url, la1.group, la1.logo, la1.duration, la1.attributes, la1.headers, la1.clearKey, la1.drmType, la1.manifestType));
        // Item 8 of the catch-up list opens the custom form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        List<Spinner> spinners = new ArrayList<>();
        collect(form.getWindow().getDecorView(), Spinner.class, spinners);
        List<EditText> fields = new ArrayList<>();
        collect(form.getWindow().getDecorView(), EditText.class, fields);
        // By the expected URL, the first spinner's entry 1 is yesterday, the typed time is 20:30,
        // and the second spinner's entry 0 gives one hour.
        spinners.get(0).setSelection(1);
        fields.get(0).setText("20:30");
        spinners.get(1).setSelection(0);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the form to read times in Europe/Madrid, whatever the host zone.
        long yesterday = ZonedDateTime.now(ZoneId.of("Europe/Madrid")).minusDays(1).with(LocalTime.of(20, 30)).toEpochSecond();
        assertEquals("http://127.0.0.1:8000/u7d/la1.ts?utc=" + yesterday + "&end=" + (yesterday + 3600), activity.currentUrl);
    }

    @Test
    public void spokenProgrammeAndChannelPlays() throws Exception {
        // Granted up front, so starting voice input is expected to leave the activity listening
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.startVoiceInput();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isListening);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("noticias en canal 24 horas")));
        // One recognition result naming a programme and a channel; the asserts below expect the 24
        // Horas channel to play.
        shadowOf(recognizer).triggerOnResults(results);
        assertFalse(activity.isListening);
        assertTrue(shadowOf(recognizer).isDestroyed());
        waitFor(() -> !activity.currentUrl.isEmpty());
        assertEquals("http://127.0.0.1:8000/live/24h.ts", activity.currentUrl);
        assertEquals(channels.get(1), activity.currentItem);
    }

    @Test
    public void templatePlaceholders() {
        long start = 1700000000L;
        long end = start + 5400;
        // With the end 5400 s after the start: {utc} and ${start} give the start, {utcend} and
        // ${end} the end, {duration} 5400, and {duration:60} 5400/60 = 90.
        assertEquals("a?u=1700000000&e=1700005400&d=5400&m=90&s=1700000000&t=1700005400",
                MainActivity.fillTimeTemplate("a?u={utc}&e={utcend}&d={duration}&m={duration:60}&s=${start}&t=${end}", start, end));
        // The letter fields format the start; {utc:YmdHMS} and {utcend:YmdHMS} each run their
        // fields together into one number.
        assertEquals("/20231114/221320.ts?seek=20231114221320-20231114234320",
                MainActivity.fillTimeTemplate("/{Y}{m}{d}/{H}{M}{S}.ts?seek={utc:YmdHMS}-{utcend:YmdHMS}", start, end));
        long now = System.currentTimeMillis() / 1000L;
        // Splitting on = and & gives o, offset, n, lutc; with the start 600 s ago, offset is 600
        // plus the elapsed second at most, and lutc is now within 1 s.
        String[] filled = MainActivity.fillTimeTemplate("o=${offset}&n={lutc}", now - 600, now).split("[=&]");
        assertTrue(Long.parseLong(filled[1]) - 600 == Long.parseLong(filled[3]) - now && Long.parseLong(filled[3]) - now <= 1);
        // A placeholder it does not know stays as written.
        assertEquals("http://x/live.ts?id={catchup-id}", MainActivity.fillTimeTemplate("http://x/live.ts?id={catchup-id}", start, end));
        // An empty template gives an empty string.
        assertEquals("", MainActivity.fillTimeTemplate("", start, end));
    }
}
