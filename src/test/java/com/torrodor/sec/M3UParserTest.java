/*
 * Tests M3UParser.parse on playlists held in memory. The source argument is the playlist's own
 * address: relative entries are resolved against it, and a null one is allowed.
 */
package com.torrodor.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M3UParserTest {
    /**
     * Text is encoded as UTF-8, so a leading BOM reaches the parser as bytes.
     */
    static Playlist parse(String text, String source) {
        return M3UParser.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), source);
    }

    static List<ChannelItem> items(String text, String source) {
        // The cast is unchecked, since items is not declared as List<ChannelItem>.
        return (List<ChannelItem>) parse(text, source).items;
    }

    @Test
    public void extinfAttributesTitleAndGroup() {
        // The title is everything after the first comma outside quotes, so "A, HD" keeps its comma
        // while the quoted group keeps its own. CRLF endings are accepted as well.
        List<ChannelItem> items = items("#EXTM3U\n#EXTINF:-1 tvg-id=\"a.es\" tvg-name=\"A\" tvg-logo=\"http://l/a.png\" group-title=\"News, 24h\""
                + " catchup=\"default\" catchup-source=\"http://c/{utc}\" catchup-days=\"7\",A, HD\r\nhttp://s/a.m3u8\r\n"
                + "#EXTINF:-1 catchup=\"shift\" group-title=\"Lost\",Orphan without URL\n"
                + "#EXTINF:-1 tvg-name=\"Bee\",\nrel/b.ts\n", "http://host/lists/x.m3u");
        ChannelItem a = items.get(0);
        assertEquals("A, HD", a.title);
        assertEquals("News, 24h", a.group);
        assertEquals("http://l/a.png", a.logo);
        // -1 is the number right after #EXTINF:.
        assertEquals(-1, a.duration);
        assertEquals("a.es", a.attributes.get("tvg-id"));
        assertEquals("http://c/{utc}", a.attributes.get("catchup-source"));
        assertEquals("7", a.attributes.get("catchup-days"));
        assertTrue(a.hasCatchup());
        // B has no title after the comma, takes tvg-name, and nothing of the #EXTINF without a URL.
        ChannelItem b = items.get(1);
        assertEquals("Bee", b.title);
        assertEquals("", b.group);
        assertFalse(b.hasCatchup());
        assertEquals("http://host/lists/rel/b.ts", b.url);
        assertEquals("file:/data/rel/c.ts", items("rel/c.ts\n", "file:/data/x.m3u").get(0).url);
        assertEquals("rel/c.ts", items("rel/c.ts\n", "content://docs/x.m3u").get(0).url);
        // A plain list of addresses is LISTA even with no source.
        assertEquals(StreamType.LISTA, parse("#EXTM3U\nhttp://s/a.m3u8\n", null).type);
    }

    @Test
    public void headerAndDrmLinesGoToTheirChannel() {
        // The #KODIPROP lines come before the #EXTINF and still go to the channel after them.
        // #EXTVLCOPT keys become User-Agent and Referer, #EXTHTTP carries JSON headers, and the
        // part of a URL after | is split into headers and cut from the URL.
        List<ChannelItem> items = items("#EXTM3U\n"
                + "#KODIPROP:inputstream.adaptive.license_type=clearkey\n"
                + "#KODIPROP:inputstream.adaptive.license_key=0011:aabb\n"
                + "#KODIPROP:inputstream.adaptive.manifest_type=mpd\n"
                + "#EXTINF:-1,Drm\n#EXTVLCOPT:http-user-agent=UA/1\n#EXTVLCOPT:http-referrer=http://r/\nhttp://s/d.mpd\n"
                + "#EXTINF:-1,Pipe\n#EXTHTTP:{\"Origin\":\"http://o\"}\nhttp://s/p.m3u8|User-Agent=UA/2&Referer=http://q/\n"
                + "#EXTINF:-1,Plain\nhttp://s/plain.m3u8\n", null);
        ChannelItem drm = items.get(0);
        assertEquals("clearkey", drm.drmType);
        assertEquals("0011:aabb", drm.clearKey);
        assertEquals("mpd", drm.manifestType);
        assertEquals("UA/1", drm.headers.get("User-Agent"));
        assertEquals("http://r/", drm.headers.get("Referer"));
        ChannelItem pipe = items.get(1);
        assertEquals("http://s/p.m3u8", pipe.url);
        assertEquals("UA/2", pipe.headers.get("User-Agent"));
        assertEquals("http://o", pipe.headers.get("Origin"));
        ChannelItem plain = items.get(2);
        assertTrue(plain.headers.isEmpty());
        // Concatenating gives an empty string only if all three are empty strings, since null
        // would add "null". Nothing from the previous channel carries over.
        assertEquals("", plain.clearKey + plain.drmType + plain.manifestType);
    }

    @Test
    public void emptyListHasNoChannels() {
        // A byte-order mark before #EXTM3U and a blank line give neither channels nor groups.
        Playlist playlist = parse("\uFEFF#EXTM3U\n\n", "http://host/vacia.m3u");
        assertTrue(((List) playlist.items).isEmpty());
        assertTrue(playlist.groups.isEmpty());
    }

    @Test
    public void hlsMediaPlaylistIsClassedHls() {
        // The #EXT-X- tags mark a media playlist, so its segment is not turned into a channel.
        Playlist playlist = parse("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXTINF:6.0,\nseg0.ts\n#EXT-X-ENDLIST\n", "http://host/hls.m3u8");
        assertEquals(StreamType.HLS, playlist.type);
        assertTrue(((List) playlist.items).isEmpty());
    }
}
