/*
 * Feeds raw SSDP replies and SOAP Browse responses to DlnaUtils.INSTANCE and checks what it
 * parses. parseLocationHeader returns the first Location value, and null when there is none.
 * parseDidlItems returns containers and playable items as DidlEntry values, given in the order id,
 * title, container flag, url, mime type, duration, size. The later cases cover DIDL text escaped
 * outside a Result element and a document cut off in the middle of an item.
 */
package com.torrodor.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlnaUtilsTest {
    @Test
    public void locationHeaderKeepsItsCase() {
        // The header name is matched in lower case, and the surrounding spaces are trimmed off the
        // value. A reply with no Location header gives null.
        assertEquals("http://192.168.1.5:8200/rootDesc.xml", DlnaUtils.INSTANCE.parseLocationHeader(
                "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nlocation:  http://192.168.1.5:8200/rootDesc.xml \r\nST: upnp:rootdevice\r\n"));
        assertNull(DlnaUtils.INSTANCE.parseLocationHeader("HTTP/1.1 200 OK\nST: upnp:rootdevice\n"));
    }

    @Test
    public void browseResultGivesContainersAndPlayableItems() {
        // The DIDL is escaped once inside Result, and the title's ampersand twice. After both
        // levels are decoded, "Tom &amp;amp; Jerry" becomes "Tom & Jerry".
        String didl = "&lt;DIDL-Lite&gt;"
                + "&lt;container id=&quot;64&quot;&gt;&lt;dc:title&gt;Video&lt;/dc:title&gt;&lt;/container&gt;"
                + "&lt;item id=&quot;64$1&quot;&gt;&lt;dc:title&gt;Tom &amp;amp; Jerry&lt;/dc:title&gt;"
                + "&lt;res protocolInfo=&quot;http-get:*:video/mp4:*&quot; size=&quot;1024&quot; duration=&quot;0:01:00&quot;&gt;http://192.168.1.5:8200/MediaItems/1.mp4&lt;/res&gt;&lt;/item&gt;"
                + "&lt;item id=&quot;64$2&quot;&gt;&lt;dc:title&gt;No link&lt;/dc:title&gt;&lt;/item&gt;"
                + "&lt;/DIDL-Lite&gt;";
        ArrayList<DidlEntry> entries = DlnaUtils.INSTANCE.parseDidlItems(
                "<s:Envelope><s:Body><u:BrowseResponse><Result>" + didl + "</Result><NumberReturned>3</NumberReturned></u:BrowseResponse></s:Body></s:Envelope>");
        // Three elements give two entries: the item with no res is dropped. The container keeps
        // empty strings and a size of 0.
        assertEquals(2, entries.size());
        assertEquals(new DidlEntry("64", "Video", true, "", "", "", 0L), entries.get(0));
        assertEquals(new DidlEntry("64$1", "Tom & Jerry", false, "http://192.168.1.5:8200/MediaItems/1.mp4", "video/mp4", "0:01:00", 1024L), entries.get(1));
    }

    @Test
    public void locationHeaderWithLfEndingsIsTheFirstOne() {
        // With LF-only line endings and two Location headers, the first one is returned.
        assertEquals("http://a/1.xml", DlnaUtils.INSTANCE.parseLocationHeader("HTTP/1.1 200 OK\nLocation: http://a/1.xml\nLOCATION: http://b/2.xml\n"));
    }

    @Test
    public void escapedDidlOutsideResultIsFound() {
        // The first title wins; the url is the first http res, the type and size come from the last res.
        String didl = "&lt;DIDL-Lite&gt;&lt;item id=&quot;1&quot;&gt;&lt;title&gt;A&lt;/title&gt;&lt;dc:title&gt;B&lt;/dc:title&gt;"
                + "&lt;res protocolInfo=&quot;rtsp-rtp-udp:*:video/mp2t:*&quot; duration=&quot;1:00&quot;&gt;rtsp://x/1&lt;/res&gt;"
                + "&lt;res protocolInfo=&quot;http-get:*:video/mp4:*&quot; size=&quot;big&quot;&gt;http://x/1.mp4&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;";
        // The non-numeric size "big" becomes 0. The duration is empty because the last res has
        // none.
        assertEquals(Collections.singletonList(new DidlEntry("1", "A", false, "http://x/1.mp4", "video/mp4", "", 0L)),
                DlnaUtils.INSTANCE.parseDidlItems("<u:BrowseResponse><Body>" + didl + "</Body></u:BrowseResponse>"));
    }

    @Test
    public void brokenDidlKeepsTheEntriesBeforeTheFault() {
        // Item j is never closed, so it is dropped. The complete container and item before it are
        // kept, and a res with no protocolInfo gives an empty mime type.
        assertEquals(Arrays.asList(new DidlEntry("c", "C", true, "", "", "", 0L), new DidlEntry("i", "I", false, "http://x/i", "", "", 0L)),
                DlnaUtils.INSTANCE.parseDidlItems("<DIDL-Lite><container id=\"c\"><dc:title>C</dc:title></container>"
                        + "<item id=\"i\"><dc:title>I</dc:title><res>http://x/i</res></item><item id=\"j\"><dc:title>J</dc:title><res>http://x/j</res></DIDL-Lite>"));
    }
}
