package com.torrodor.rayneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrodor.sec.ChannelItem;
import com.torrodor.sec.EpgManager;
import com.torrodor.sec.MainActivityActions;
import com.torrodor.stubs.Stubs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {
    static final String LISTS = "http://127.0.0.1:8000/";
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        Stubs.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper until the background work is done. */
    void settle() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) activity.networkExecutor;
        // Ends after five consecutive checks with no active job; one running job resets the count
        // to zero. Each round moves the looper clock 50 ms and sleeps 20 ms. There is no time
        // limit, so a job that never ends keeps this loop running.
        for (int quiet = 0; quiet < 5; quiet = executor.getActiveCount() == 0 ? quiet + 1 : 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first, first match in child order, matched by substring, so "📂 Cine" finds a group row
     * whose text has a count after it.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void tap(String text) throws InterruptedException {
        View view = find(activity.itemsContainer, text);
        assertNotNull(text, view);
        // The listener sits on the row container, so the search climbs parents until one has a
        // listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /**
     * Returns the nth EditText in depth-first order. Throws IndexOutOfBoundsException when there
     * are fewer fields.
     */
    static EditText field(View view, int n) {
        List<EditText> fields = new ArrayList<>();
        collect(view, fields);
        return fields.get(n);
    }

    static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), fields);
        }
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String prefs(String key) {
        // Returns an empty string for a key that was never written, so contains checks on it fail
        // instead of throwing.
        return activity.getSharedPreferences("3dmagic_rayneo_prefs", 0).getString(key, "");
    }

    /** Destroying the activity releases its player, whose late events would reach the next test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void listLoadsByUrlThroughARedirect() throws Exception {
        activity.showM3uDialog();
        field(dialog().getWindow().getDecorView(), 0).setText(LISTS + "redirect/canales.m3u");
        field(dialog().getWindow().getDecorView(), 1).setText("Mi lista");
        // Clicking the positive button starts the download in the background; settle() waits for
        // it.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Mi lista", activity.catalogTitle.getText().toString());
        assertNotNull(find(activity.itemsContainer, "📂 Cine"));
        assertNotNull(find(activity.itemsContainer, "Noticias 24"));
        // The URL is saved as typed, not the address the redirect led to.
        assertEquals(LISTS + "redirect/canales.m3u", prefs("last_m3u_url"));
        assertTrue(prefs("custom_m3u_lists").contains("\"name\":\"Mi lista\""));
    }

    @Test
    public void missingListShowsTheDownloadError() throws Exception {
        activity.openM3uUrl(LISTS + "nada.m3u", "Nada");
        settle();
        // Either failure shows its message in the list area instead of rows: a failed download
        // names the URL, and an empty list says it has no channels.
        assertNotNull(find(activity.itemsContainer, "Error al descargar lista desde: " + LISTS + "nada.m3u"));
        activity.openM3uUrl(LISTS + "vacia.m3u", "Vacia");
        settle();
        assertNotNull(find(activity.itemsContainer, "no contiene canales"));
    }

    @Test
    public void fileImportThroughTheDocumentPicker() throws Exception {
        // Action 26 opens the document picker, and the result is matched by request code 1001.
        new MainActivityActions(activity, 26).invoke();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        assertEquals(1001, started.requestCode);
        Uri file = Uri.fromFile(new File(Stubs.DATA, "media/deportes.m3u").getAbsoluteFile());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(file));
        settle();
        // An imported file is titled by its file name.
        assertEquals("deportes.m3u", activity.catalogTitle.getText().toString());
        tap("Fútbol");
        assertEquals(LISTS + "live/futbol.m3u8", activity.currentUrl);
        // The User-Agent comes from the file's own entry for the channel and is passed on with it.
        assertEquals("DeportesApp/2.0", activity.currentItem.headers.get("User-Agent"));
    }

    @Test
    public void mediaCentreTabsOpenListsAndGroups() throws Exception {
        activity.showMediacenter();
        settle();
        // The tab label counts three saved lists.
        assertNotNull(find(activity.itemsContainer, "Listas M3U (3)"));
        tap("Noticias");
        // Group titles carry the number of channels in the group.
        assertEquals("📂 Noticias (1)", activity.catalogTitle.getText().toString());
        tap("Noticias 1 HD");
        assertEquals(LISTS + "hls.m3u8", activity.currentUrl);
        // "Volver a Grupos" returns from the channel list to the groups, and the tabs are still
        // there for the next tap.
        tap("Volver a Grupos");
        tap("Listas M3U");
        tap("Deportes");
        assertEquals("Deportes", activity.catalogTitle.getText().toString());
        assertNotNull(find(activity.itemsContainer, "Fútbol Directo"));
    }

    @Test
    public void listIsRenamedThenDeleted() throws Exception {
        activity.saveCustomM3u("Tele", LISTS + "canales.m3u");
        activity.showM3uManager();
        tap("Tele");
        // In the list's option dialog, item 2 renames and item 1 deletes.
        shadowOf(dialog().getListView()).performItemClick(2);
        field(dialog().getWindow().getDecorView(), 0).setText("Televisión");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Saved lists come back as Pairs whose first element is the name.
        assertEquals("Televisión", ((Pair) activity.loadCustomM3uLists().get(0)).getFirst());
        activity.showM3uManager();
        tap("Televisión");
        shadowOf(dialog().getListView()).performItemClick(1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.loadCustomM3uLists().isEmpty());
        // A deletion is recorded under both the URL and the lower-cased name, so the list stays
        // hidden wherever it appears.
        assertTrue(activity.loadDeletedPlaylistIds().contains(LISTS + "canales.m3u"));
        assertTrue(activity.loadDeletedPlaylistIds().contains("televisión"));
        // The saved list with the deleted URL leaves the media centre too.
        activity.showSavedLists();
        settle();
        assertNull(find(activity.itemsContainer, "Canales de prueba"));
    }

    @Test
    public void channelTapHandsUrlHeadersAndDrmToThePlayerAndZaps() throws Exception {
        activity.openM3uUrl(LISTS + "canales.m3u", "Canales");
        settle();
        // The filter box is the first EditText in the channel screen.
        EditText filter = field(activity.itemsContainer, 0);
        // The unaccented, lower-case "clasico" still finds "Cine Clásico", while unmatched rows
        // disappear at once, before any settle().
        filter.setText("clasico");
        assertNull(find(activity.itemsContainer, "Noticias 24"));
        tap("Cine Clásico");
        ChannelItem playing = activity.currentItem;
        assertEquals(LISTS + "dash/cine.mpd", activity.currentUrl);
        assertEquals("clearkey", playing.drmType);
        assertEquals("0123456789abcdef0123456789abcdef:fedcba9876543210fedcba9876543210", playing.clearKey);
        // Clearing the filter shows every row again, so "Noticias 24" can be tapped.
        filter.setText("");
        tap("Noticias 24");
        assertEquals("http://127.0.0.1:8000/", activity.currentItem.headers.get("Referer"));
        // switchChannel(-1) moves to the previous channel of the loaded list, one row per call.
        activity.switchChannel(-1);
        assertEquals("Noticias 1 HD", activity.currentItem.title);
        activity.switchChannel(-1);
        assertEquals("Documentales", activity.currentItem.title);
    }

    @Test
    public void homeSearchFindsChannelsOfLoadedAndSavedLists() throws Exception {
        activity.showChannelList("Mía", List.of(new ChannelItem("Canal Única", "http://x/u", null, null, null, null, null, null, 1020)), null);
        // Surrounding spaces are trimmed before the search and left out of the title; the count
        // comes from the saved lists.
        search("  Fútbol ");
        assertEquals("🔍 Búsqueda: \"Fútbol\" (1)", activity.catalogTitle.getText().toString());
        // The match ignores case and accents.
        search("canal unica");
        assertNotNull(find(activity.itemsContainer, "Canal Única"));
        // A programme is found in the guide, which the search loads when no screen has yet.
        Field loaded = EpgManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(EpgManager.INSTANCE, false);
        EpgManager.INSTANCE.getProgrammes().clear();
        search("Late show");
        assertEquals("📅 EPG: Late show", activity.catalogTitle.getText().toString());
        assertNotNull(find(activity.itemsContainer, "La 1 · "));
    }

    /** Searches from the home box and waits for the results (after the guide has loaded). */
    void search(String query) throws InterruptedException {
        // The title first shows "🔍 " and the trimmed query, then changes when results arrive. The
        // loop settles until that change, at most 100 times, and then once more.
        activity.searchText(query);
        for (int i = 0; i < 100 && activity.catalogTitle.getText().toString().equals("🔍 " + query.trim()); i++) {
            settle();
        }
        settle();
    }
}
