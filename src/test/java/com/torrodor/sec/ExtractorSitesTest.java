/*
 * Tests ExtractorSites.INSTANCE without a network for paging and for a direct stream address.
 * Resolving embedded players needs the servers that Stubs.start() brings up.
 */
package com.torrodor.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torrodor.stubs.Stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtractorSitesTest {
    static final ExtractorSites SITES = ExtractorSites.INSTANCE;

    @Test
    public void buildPageUrlFollowsEachSitesPaging() {
        String movies = "https://www.estrenoscinesaa.com/movies/";
        // Page 1 is the listing as given. A later page appends page/n/, and an existing page/2/ is
        // replaced rather than stacked.
        assertEquals(movies, SITES.buildPageUrl(1, movies));
        assertEquals(movies + "page/3/", SITES.buildPageUrl(3, movies));
        assertEquals(movies + "page/3/", SITES.buildPageUrl(3, movies + "page/2/"));
        // This host pages by a page query parameter instead, again replacing a value that is
        // already there.
        assertEquals("https://www.tubepelis.com/?page=2", SITES.buildPageUrl(2, "https://www.tubepelis.com/"));
        assertEquals("https://www.tubepelis.com/buscar?q=a&page=4", SITES.buildPageUrl(4, "https://www.tubepelis.com/buscar?q=a&page=2"));
        assertEquals("https://w2.dipelis.com/page/2", SITES.buildPageUrl(2, "https://w2.dipelis.com/"));
        // With a query, the page step goes into the path before it, so s=word stays last.
        assertEquals("https://site.example/find/page/2/?s=word", SITES.buildPageUrl(2, "https://site.example/find?s=word"));
    }

    @Test
    public void directStreamKeepsItsUrlWithRefererAndOrigin() {
        // An empty site key with a direct .m3u8 address resolves to that address itself. Referer
        // is the origin with a trailing slash, and Origin is the same without it.
        StreamResult result = SITES.resolveStream("https://cdn.example/live/clip.m3u8", "");
        assertEquals("https://cdn.example/live/clip.m3u8", result.url);
        assertEquals("https://cdn.example/", result.headers.get("Referer"));
        assertEquals("https://cdn.example", result.headers.get("Origin"));
        assertNull(result.error);
    }

    @Test
    public void embedPageResolvesThroughItsPackedPlayer() throws Exception {
        Stubs.start();
        // The movie page embeds the hoster, whose packed script names the file.
        StreamResult result = SITES.resolveStream("https://www.estrenoscinesaa.com/movies/pelicula-uno/", "estrenos_movies");
        assertEquals("https://portal.example/media/sample.mp4", result.url);
        // The Referer is the hoster's origin that served the player, not the movie page's.
        assertEquals("https://uqload.com/", result.headers.get("Referer"));
        // Two pages that embed each other: each is followed once, and the second's own video is found.
        assertEquals("https://portal.example/media/sample.mp4", SITES.resolveStream("https://www.estrenoscinesaa.com/espejo/a.html", "").url);
    }
}
