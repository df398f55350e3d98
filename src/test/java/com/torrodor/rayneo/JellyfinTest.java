/*
 * Exercises the library client through the activity: sign-in with good and bad passwords, listing
 * libraries, opening a series and an episode, paging a 56-item library fifty at a time with a
 * search, and the exact request an item listing sends. setUp builds the activity after
 * Stubs.start, and the UI tests go through signIn and tap, each ending in idle so the network pool
 * has finished before views are read. The last test runs its own HttpServer to record the query
 * and the authorisation headers.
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

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.torrodor.sec.JellyfinSession;
import com.torrodor.sec.JellyfinLibrary;
import com.torrodor.sec.MainMenuClickListener;
import com.torrodor.stubs.Stubs;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JellyfinTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Destroying the activity releases its player, whose late events would reach the next test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void signsInListsLibrariesOpensAFolderAndPlaysAnItem() throws Exception {
        // With good credentials, the home view lists one row per library, each prefixed with 📚.
        signIn("demo", "demo123");
        assertEquals(List.of("📚 Películas", "📚 Series"), texts(activity.itemsContainer, "📚"));
        tap("📚 Series");
        tap("Ocean Tales");
        assertEquals(List.of("Ocean Tales - S01E01", "Ocean Tales - S01E02", "Ocean Tales - S01E03"), texts(activity.itemsContainer, "Ocean"));
        tap("Ocean Tales - S01E02");
        // Sign-in stores its token in the app preferences, and the stream URL must carry the same
        // token as api_key.
        String token = activity.getSharedPreferences(MainActivity.PREFS, 0).getString("jellyfin_token", "");
        assertTrue(activity.currentUrl, activity.currentUrl.matches("http://127\\.0\\.0\\.1:8096/Videos/\\w+/stream\\.avi\\?static=true&api_key=" + token));
        // Reading the stream in full must give exactly as many bytes as clip.avi holds.
        HttpURLConnection stream = (HttpURLConnection) new URL(activity.currentUrl).openConnection();
        assertEquals(Files.size(new File(Stubs.DATA, "jellyfin/library/clip.avi").toPath()), stream.getInputStream().readAllBytes().length);
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndKeepsNoSession() throws Exception {
        signIn("demo", "nope");
        // A rejected sign-in leaves one error row naming the address and stores no token.
        assertEquals(1, texts(activity.itemsContainer, "❌ Could not sign in to http://127.0.0.1:8096").size());
        assertEquals("", activity.getSharedPreferences(MainActivity.PREFS, 0).getString("jellyfin_token", ""));
    }

    @Test
    public void aLibraryPagesByFiftyAndASearchNarrowsIt() throws Exception {
        signIn("demo", "demo123");
        tap("📚 Películas");
        assertEquals("📂 Películas (56)", activity.catalogTitle.getText().toString());
        // 56 items at 50 a page: the first page shows 50 titles, the second the remaining 6, and
        // the last page has no Next button.
        assertEquals(50, texts(activity.itemsContainer, "The ").size());
        tap("Next ▶");
        assertEquals(List.of("The Silent Harbor", "The Silent Lantern", "The Silent Orbit", "The Silent River", "The Silent Signal", "The Silent Summit"),
                texts(activity.itemsContainer, "The "));
        assertEquals(0, texts(activity.itemsContainer, "Next").size());
        tap("◀ Previous");
        // Going back shows the first page again, starting at The Broken Garden.
        assertEquals("The Broken Garden", texts(activity.itemsContainer, "The ").get(0));
        // The first text field in the list is the search box; lowercase harbor finds titles
        // spelled Harbor.
        fields(activity.itemsContainer).get(0).setText("harbor");
        tap("🔍 Search");
        assertEquals("📂 Películas (8)", activity.catalogTitle.getText().toString());
        assertTrue(texts(activity.itemsContainer, "The ").stream().allMatch(t -> t.contains("Harbor")));
    }

    @Test
    public void itemRequestsCarryTheTokenInHeadersAndQuery() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port; the handler records each request URI followed
        // by its three auth headers, then answers with an empty item list.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Headers headers = exchange.getRequestHeaders();
            seen.add(exchange.getRequestURI().toString());
            seen.add(headers.getFirst("X-Emby-Token") + " | " + headers.getFirst("Authorization") + " | " + headers.getFirst("X-Emby-Authorization"));
            byte[] body = "{\"TotalRecordCount\":0,\"Items\":[]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The address has no scheme and a trailing slash, yet the recorded path starts /Users
            // with a single slash.
            JellyfinSession req = new JellyfinSession("127.0.0.1:" + server.getAddress().getPort() + "/", "u", "p", "tok1", "uid1");
            // Page 1 at 50 a page gives StartIndex=50; spaces in the library id and the search
            // term are sent as +.
            MainActivity.navigate(activity, req, new JellyfinLibrary("lib 1", "Lib"), 1, "a b", 16);
            idle();
        } finally {
            server.stop(0);
        }
        assertEquals("/Users/uid1/Items?ParentId=lib+1&Recursive=true&Fields=MediaSources,Overview,Path,Genres,RunTimeTicks,ProductionYear,CommunityRating"
                + "&StartIndex=50&Limit=50&SortBy=SortName&SortOrder=Ascending&SearchTerm=a+b&api_key=tok1", seen.get(0));
        String auth = "MediaBrowser Client=\"Jellyfin for Android\", Device=\"Android Device\", DeviceId=\"jellyfin-android-s23-01\", Version=\"2.6.2\", Token=\"tok1\"";
        // X-Emby-Token carries the bare token, while Authorization and X-Emby-Authorization carry
        // the same client string ending in it.
        assertEquals("tok1 | " + auth + " | " + auth, seen.get(1));
    }

    void signIn(String user, String password) throws Exception {
        // Entry 6 of the main menu opens the sign-in dialog; its three fields are the address, the
        // user and the password, in that order.
        new MainMenuClickListener(activity, 6).onClick(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = fields(dialog.getWindow().getDecorView());
        fields.get(0).setText("127.0.0.1:8096");
        fields.get(1).setText(user);
        fields.get(2).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    void tap(String text) throws Exception {
        // Finds the first TextView with exactly this text and climbs to the nearest ancestor with
        // a click listener; get throws if no view has the text.
        View view = views(activity.itemsContainer, TextView.class).stream().filter(v -> v.getText().toString().equals(text)).findFirst().get();
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    static List<String> texts(View root, String prefix) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) {
            // EditTexts are TextViews too; skipping them keeps typed text out of the counts.
            if (!(view instanceof EditText) && view.getText().toString().startsWith(prefix)) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    static List<EditText> fields(View root) {
        return views(root, EditText.class);
    }

    /**
     * Depth-first, parent before children, so list order follows the view tree.
     */
    static <T> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** Runs the main looper until the activity's background work has been quiet for a while. */
    void idle() throws InterruptedException {
        for (int quiet = 0; quiet < 5; Thread.sleep(20)) {
            // idleFor also moves the looper clock 20 ms on, so posts delayed by less than that run
            // too; only networkExecutor is watched, and five quiet rounds in a row end the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet = ((ThreadPoolExecutor) activity.networkExecutor).getActiveCount() > 0 ? 0 : quiet + 1;
        }
    }
}
