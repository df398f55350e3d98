/*
 * Tests the server list of the TV online catalog through MainActivity, with the statuses coming
 * from ServerStatusCache. That cache is static, so each test empties it and zeroes lastUpdated
 * before starting, forcing a fetch.
 */
package com.torrodor.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrodor.rayneo.MainActivity;
import com.torrodor.rayneo.XtreamCatalogTest;
import com.torrodor.stubs.Stubs;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerStatusCacheTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        Stubs.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerStatusCache.statuses = Collections.emptyList();
        ServerStatusCache.lastUpdated = 0L;
    }

    @Test
    public void tvOnlineListsTheServersWithAnAccountAndOpensOne() throws Exception {
        // Menu entry 5 opens that catalog, as the SERVERS heading shows. The click ignores its
        // view, so null is passed.
        new MainMenuClickListener(activity, 5).onClick(null);
        XtreamCatalogTest.idle(activity);
        assertEquals("SERVERS (3)\nServidor Latino 1\nonline\nON\nServidor España\nonline\nON\nServidor Antiguo\noffline\nOFF\n",
                XtreamCatalogTest.shown(activity));

        XtreamCatalogTest.tap(activity, "Servidor España");
        assertEquals("📡 Servidor España", activity.catalogTitle.getText().toString());
        assertTrue(XtreamCatalogTest.shown(activity).contains("Noticias"));
    }

    @Test
    public void statusesAreFetchedAgainAfterAMinute() throws Exception {
        long now = System.currentTimeMillis();
        ServerStatusCache.statuses = Collections.singletonList(new ServerEntry("Guardado", "online", null, null, null));
        // lastUpdated is in milliseconds. At 50 seconds old the saved single entry is shown
        // without a fetch.
        ServerStatusCache.lastUpdated = now - 50_000;
        activity.showTvOnlineCatalog();
        XtreamCatalogTest.idle(activity);
        assertEquals("SERVERS (1)\nGuardado\nonline\nON\n", XtreamCatalogTest.shown(activity));

        // At 61 seconds the list is fetched again, and lastUpdated moves to the fetch time.
        ServerStatusCache.lastUpdated = now - 61_000;
        activity.showTvOnlineCatalog();
        XtreamCatalogTest.idle(activity);
        assertTrue(XtreamCatalogTest.shown(activity).startsWith("SERVERS (3)\nServidor Latino 1"));
        assertTrue(ServerStatusCache.lastUpdated >= now);
    }

    @Test
    public void bodyThatIsNotTheStatusJsonGivesNoServers() {
        // A body that is not the status JSON parses to an empty list, not an error.
        assertEquals(Collections.emptyList(), ServerStatusCache.parse("<html>error</html>"));
    }
}
