package com.torrodor.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlnaUtilsTest {
    @Test
    public void locationHeaderKeepsItsCase() {
        assertEquals("http://192.168.1.5:8200/rootDesc.xml", DlnaUtils.INSTANCE.parseLocationHeader(
                "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nlocation:  http://192.168.1.5:8200/rootDesc.xml \r\nST: upnp:rootdevice\r\n"));
        assertNull(DlnaUtils.INSTANCE.parseLocationHeader("HTTP/1.1 200 OK\nST: upnp:rootdevice\n"));
    }

    @Test
    public void browseResultGivesContainersAndPlayableItems() {
        String didl = "&lt;DIDL-Lite&gt;"
                + "&lt;container id=&quot;64&quot;&gt;&lt;dc:title&gt;Video&lt;/dc:title&gt;&lt;/container&gt;"
                + "&lt;item id=&quot;64$1&quot;&gt;&lt;dc:title&gt;Tom &amp;amp; Jerry&lt;/dc:title&gt;"
                + "&lt;res protocolInfo=&quot;http-get:*:video/mp4:*&quot; size=&quot;1024&quot; duration=&quot;0:01:00&quot;&gt;http://192.168.1.5:8200/MediaItems/1.mp4&lt;/res&gt;&lt;/item&gt;"
                + "&lt;item id=&quot;64$2&quot;&gt;&lt;dc:title&gt;No link&lt;/dc:title&gt;&lt;/item&gt;"
                + "&lt;/DIDL-Lite&gt;";
        ArrayList<DidlEntry> entries = DlnaUtils.INSTANCE.parseDidlItems(
                "<s:Envelope><s:Body><u:BrowseResponse><Result>" + didl + "</Result><NumberReturned>3</NumberReturned></u:BrowseResponse></s:Body></s:Envelope>");
        assertEquals(2, entries.size());
        assertEquals(new DidlEntry("64", "Video", true, "", "", "", 0L), entries.get(0));
        assertEquals(new DidlEntry("64$1", "Tom & Jerry", false, "http://192.168.1.5:8200/MediaItems/1.mp4", "video/mp4", "0:01:00", 1024L), entries.get(1));
    }
}
