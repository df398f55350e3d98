/*
 * Tests account storage and catalog browsing for the Xtream-style server. @Before starts Stubs and
 * a resumed activity, and @After destroys it after every test. The public static helpers drive the
 * UI through activity.itemsContainer: tap finds an exact text, climbs to a clickable parent and
 * clicks it, then idle drains the main looper until the network executor has been quiet for five
 * rounds. addAccount and pick work on the latest alert dialog. The assertions check the stored
 * profiles, the active credentials, the rendered catalog text and the played URLs.
 */
package com.torrodor.rayneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrodor.sec.MainActivityActions;
import com.torrodor.sec.MainMenuClickListener;
import com.torrodor.sec.ServerCredentials;
import com.torrodor.sec.XtreamAccountStore;
import com.torrodor.sec.XtreamProfile;
import com.torrodor.stubs.Stubs;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class XtreamCatalogTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        Stubs.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper until the background work is done. */
    public static void idle(MainActivity activity) throws InterruptedException {
        // Each round drains the main looper, checks the executor, then sleeps 20 ms. Five
        // consecutive rounds with no active task end the loop, and there is no time limit. The
        // cast throws if networkExecutor is not a ThreadPoolExecutor.
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = ((ThreadPoolExecutor) activity.networkExecutor).getActiveCount() > 0 ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** The texts shown in the content list, one a line. */
    public static String shown(MainActivity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.itemsContainer, sb);
        return sb.toString();
    }

    /**
     * A TextView's text is appended without looking into its children. Visibility is not checked,
     * so hidden texts are listed too.
     */
    static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Taps the row or button that shows text, then waits for its work. */
    public static void tap(MainActivity activity, String text) throws InterruptedException {
        // Text must match exactly, with no trimming. If no view shows the text, find returns null
        // and the loop below fails on it.
        View view = find(activity.itemsContainer, text);
        // Climbs until a view has a click listener, so tapping a row's label clicks the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(activity);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void addAccount(String line, String name) throws InterruptedException {
        // Listener code 10 opens the add-account form. The test then reads the form from the
        // latest alert dialog.
        new MainMenuClickListener(activity, 10).onClick(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) dialog.findViewById(android.R.id.custom);
        // Steps down through first children until it reaches the group whose first two children
        // are the fields: the line first, then the name.
        while (!(form.getChildAt(0) instanceof EditText)) {
            form = (ViewGroup) form.getChildAt(0);
        }
        ((EditText) form.getChildAt(0)).setText(line);
        ((EditText) form.getChildAt(1)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(activity);
    }

    /**
     * Clicks an item of whichever alert dialog was opened last, so each call acts on the dialog
     * that the previous step opened.
     */
    static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Destroying the activity releases its player, whose late events would reach the next test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void accountsAreSavedListedSwitchedAndDeleted() throws Exception {
        // The first account is given as host, user and password with a name. The second is a full
        // get.php link with no name, and the assertions show that its name becomes "Servidor
        // (libre1)" and that it becomes the active profile.
        addAccount("127.0.0.1:8080,demo,demo123", "Casa");
        addAccount("http://127.0.0.1:8080/get.php?username=libre1&password=tv2025&type=m3u_plus", "");
        ArrayList<XtreamProfile> profiles = XtreamAccountStore.INSTANCE.loadProfiles(activity);
        assertEquals(2, profiles.size());
        assertEquals("Servidor (libre1)", profiles.get(0).name);
        assertEquals("http://127.0.0.1:8080", profiles.get(1).host);
        assertEquals("Servidor (libre1)", XtreamAccountStore.INSTANCE.getActiveProfile(activity).name);

        // Code 9 lists the accounts. The first pick chooses Casa, and the second picks item 0 of
        // the dialog that follows, which the assertions show makes Casa active and loads its
        // catalog.
        new MainMenuClickListener(activity, 9).onClick(null);
        assertEquals("⚪ Casa (demo)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1].toString());
        pick(1);
        pick(0);
        idle(activity);
        assertEquals("Casa", XtreamAccountStore.INSTANCE.getActiveProfile(activity).name);
        assertEquals("demo", activity.xtreamCredentials.username);
        assertTrue(shown(activity).contains("Noticias"));

        new MainMenuClickListener(activity, 9).onClick(null);
        // Choosing Casa again and then item 1 deletes it. One profile remains, and the activity's
        // profile name goes back to the libre1 account.
        pick(1);
        pick(1);
        idle(activity);
        assertEquals(1, XtreamAccountStore.INSTANCE.loadProfiles(activity).size());
        assertEquals("Servidor (libre1)", activity.xtreamProfileName);

        // Action 22 reloads the active account: the credentials and the catalog title both follow
        // it.
        new MainActivityActions(activity, 22).invoke();
        idle(activity);
        assertEquals("libre1", activity.xtreamCredentials.username);
        assertEquals("📡 Servidor (libre1)", activity.catalogTitle.getText().toString());
    }

    @Test
    public void catalogPlaysLiveVodAndAnEpisode() throws Exception {
        activity.showXcodesCatalog(new ServerCredentials("http://127.0.0.1:8080", "demo", "demo123", "csv"), "Casa");
        idle(activity);
        // The catalog starts at the category level. Each section header shows its count, followed
        // by one line per category.
        assertEquals("📺 LIVE (2)\nNoticias\nDeportes\n🎬 MOVIES (2)\nPelículas de acción\nDocumentales\n📼 SERIES (1)\nSeries de drama\n", shown(activity));

        tap(activity, "Noticias");
        tap(activity, "Noticias 24h");
        assertEquals("http://127.0.0.1:8080/live/demo/demo123/101.ts", activity.currentUrl);
        // The played URL is opened outside the player to check that the local server answers it
        // with 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(activity.currentUrl).openConnection();
        assertEquals(200, connection.getResponseCode());

        tap(activity, "◀ Back to categories");
        tap(activity, "Películas de acción");
        tap(activity, "Fuga al amanecer");
        assertEquals("http://127.0.0.1:8080/movie/demo/demo123/202.mkv", activity.currentUrl);

        tap(activity, "◀ Back to categories");
        tap(activity, "Series de drama");
        tap(activity, "La casa del puerto");
        // Opening a series shows its episode list, and an episode title plays the episode's URL
        // with the title "series - episode".
        assertTrue(shown(activity).contains("EPISODIOS (3)"));
        tap(activity, "Nuevos vecinos");
        assertEquals("http://127.0.0.1:8080/series/demo/demo123/3021.mkv", activity.currentUrl);
        assertEquals("La casa del puerto - Nuevos vecinos", activity.playerTitle.getText().toString());

        tap(activity, "◀ Volver a la Lista");
        assertTrue(shown(activity).contains("Series de drama"));
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        activity.showXcodesCatalog(new ServerCredentials("http://127.0.0.1:8080", "demo", "wrong", "csv"), "Mala");
        idle(activity);
        // A rejected login shows only this one error line, with no catalog.
        assertEquals("❌ Wrong user name or password\n", shown(activity));
    }
}
