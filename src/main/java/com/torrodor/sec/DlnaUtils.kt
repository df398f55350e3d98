/*
 * Discovers DLNA media servers on the local network and browses their content. discoverServers
 * multicasts an SSDP search on the shared executor and pulls each reply's LOCATION with
 * parseLocationHeader. It loads that description with fetchDeviceInfo to find a ContentDirectory
 * control URL, then posts the results to the main thread through mainHandler. browse sends a SOAP
 * Browse request to that control URL, and parseDidlItems turns the reply into DidlEntry containers
 * and items. Errors are caught inside each method and turned into null, a partial list or a log
 * entry.
 */
package com.torrodor.sec

import android.os.Handler
import android.os.Looper
import android.util.Log
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringReader
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.regex.Pattern

object DlnaUtils {
    /**
     * A cached pool creates threads as needed, so blocking network work submitted here never runs
     * on the UI thread.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool(NamedThreadFactory(0))
    /**
     * Every callback from discoverServers is posted through this handler, so it runs on the main
     * thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // Returns the value of the LOCATION header of an SSDP response, or null if there is none.
    fun parseLocationHeader(response: String): String? {
        // Splitting on both separators accepts CRLF or bare LF replies. The first line whose
        // lowercased form starts with "location:" wins, and its value keeps its own case:
        // "LoCaTiOn:  abc " gives "abc", while a space before the colon does not match.
        val lines = response.split("\r\n", "\n")
        val headerName = "LOCATION".lowercase(Locale.ROOT)
        val prefix = headerName + ":"
        for (line in lines) {
            val trimmed = line.trim()
            val lower = trimmed.lowercase(Locale.ROOT)
            if (lower.startsWith(prefix)) {
                val value = trimmed.substring(prefix.length)
                return value.trim()
            }
        }
        return null
    }

    // Parses a ContentDirectory Browse response (escaped DIDL-Lite) into containers and items.
    fun parseDidlItems(response: String): ArrayList<DidlEntry> {
        var didl = response
        // DOTALL lets .*? run across line breaks, so a multi-line Result body is still captured
        // whole.
        val flags = AppUtils.ensureUnicodeCase(Pattern.DOTALL)
        val entries = ArrayList<DidlEntry>()
        try {
            val pattern = Pattern.compile("<Result>(.*?)</Result>", flags)
            // The non-greedy match takes the first Result element. If there is none, the first
            // escaped DIDL-Lite block is tried, and if that also fails the whole response is
            // parsed as it is.
            var match = pattern.toRegex().find(response)
            if (match == null) {
                val escapedPattern = Pattern.compile("(&lt;DIDL-Lite.*?&lt;/DIDL-Lite&gt;)", flags)
                match = escapedPattern.toRegex().find(response)
            }
            if (match != null) {
                val group = match.groupValues.get(1) as String?
                if (group != null) {
                    didl = group
                }
            }
            // &amp; is replaced after &lt; and &gt;, so a doubly escaped "&amp;lt;" becomes
            // "&lt;". The XML parser then decodes that in text, so it never turns into a raw "<"
            // that could open a tag.
            val xml = didl.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&")
                .replace("&quot;", "\"")
                .replace("&apos;", "'")
            // A factory parser is not namespace aware unless asked to be, so prefixed names such
            // as dc:title reach the tag checks below unchanged.
            val parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(StringReader(xml))
            var eventType = parser.eventType
            // tag holds the lowercased name of the latest start tag and is cleared at every end
            // tag; the other fields collect the item or container being read.
            var tag = ""
            var id = ""
            var title = ""
            var url = ""
            var mimeType = ""
            var duration = ""
            var size = 0L
            do {
                // These copies are restored at the bottom of the loop. Branches that set duration
                // or size leave through continue, which skips the restore and goes straight to
                // parser.next() in the loop condition.
                var savedDuration = duration
                var savedSize = size
                if (eventType == XmlPullParser.START_TAG) {
                    val name = parser.name
                    tag = name.lowercase(Locale.ROOT)
                    val hashCode = tag.hashCode()
                    // The hash comparison only narrows the choice; the string equality inside
                    // decides. A tag that shares the hash but differs changes nothing.
                    if (hashCode == -410956671) {
                        if (tag == "container") {
                            // A container start takes a new id and clears title and url, but
                            // mimeType is left as it was.
                            id = parser.getAttributeValue(null, "id") ?: ""
                            duration = savedDuration
                            size = savedSize
                            title = ""
                            url = ""
                            continue
                        }
                        duration = savedDuration
                        size = savedSize
                        continue
                    }
                    if (hashCode == 112800) {
                        if (tag == "res") {
                            // Each res overwrites duration and size, so an item keeps the values
                            // of its last res. A missing or non-numeric size becomes 0.
                            duration = parser.getAttributeValue(null, "duration") ?: ""
                            val attributeValue = parser.getAttributeValue(null, "size")
                            if (attributeValue != null) {
                                size = attributeValue.toLongOrNull() ?: 0L
                            } else {
                                size = 0L
                            }
                            val protocolInfo = parser.getAttributeValue(null, "protocolInfo") ?: ""
                            // protocolInfo is "protocol:network:mime-type:extra"
                            if (protocolInfo.contains(":")) {
                                // Example: "http-get:*:video/mp4:*" splits into four parts and
                                // gives "video/mp4". A value with fewer than three parts leaves
                                // mimeType unchanged.
                                val parts = protocolInfo.split(":")
                                if (parts.size >= 3) {
                                    mimeType = parts[2]
                                }
                            }
                            continue
                        }
                        duration = savedDuration
                        size = savedSize
                        continue
                    }
                    if (hashCode == 3242771) {
                        if (tag == "item") {
                            // An item start resets every field, so values from an earlier item or
                            // container do not carry over into it.
                            id = parser.getAttributeValue(null, "id") ?: ""
                            title = ""
                            url = ""
                            mimeType = ""
                            duration = ""
                            size = 0L
                            continue
                        }
                        duration = savedDuration
                        size = savedSize
                        continue
                    }
                } else {
                    if (eventType != XmlPullParser.END_TAG) {
                        if (eventType == XmlPullParser.TEXT) {
                            val text = parser.text
                            val trimmed = if (text == null) "" else text.trim()
                            // Whitespace between tags arrives as TEXT events; dropping blank text
                            // keeps it from being taken as a title or url.
                            if (!trimmed.isBlank()) {
                                val hashCode = tag.hashCode()
                                if (hashCode != 112800) {
                                    if (hashCode != 110371416) {
                                        if (hashCode != 1921755037) {
                                            continue
                                        }
                                        if (tag != "dc:title") {
                                            continue
                                        }
                                    } else if (tag != "title") {
                                        continue
                                    }
                                    // Text from either title or dc:title fills title, but only the
                                    // first nonblank one is kept.
                                    if (title.isBlank()) {
                                        title = trimmed
                                    }
                                } else if (tag == "res" && (url.isBlank() && trimmed.startsWith("http"))) {
                                    // Only the first res text starting with "http" is kept; that
                                    // prefix also accepts https values.
                                    url = trimmed
                                }
                            }
                        }
                        continue
                    }
                    val name = parser.name
                    val endName = name.lowercase(Locale.ROOT)
                    val isContainer = endName == "container"
                    if (isContainer) {
                        // A container is added only if it has both an id and a title, and it
                        // carries no url, mime type, duration or size.
                        if (!id.isBlank() && !title.isBlank()) {
                            entries.add(DidlEntry(id, title, true, "", "", "", 0L))
                        }
                        id = ""
                        title = ""
                        savedDuration = duration
                        savedSize = size
                    } else if (endName == "item") {
                        savedDuration = duration
                        savedSize = size
                        // An item needs an id, a title and a url, so an item without a usable http
                        // res is dropped.
                        if (!id.isBlank() && (!title.isBlank() && !url.isBlank())) {
                            entries.add(DidlEntry(id, title, false, url, mimeType, savedDuration, savedSize))
                        }
                        id = ""
                        title = ""
                        url = ""
                    } else {
                        savedDuration = duration
                        savedSize = size
                    }
                    // Clearing tag stops text that follows a closing child from being assigned to
                    // that child's field.
                    tag = ""
                }
                duration = savedDuration
                size = savedSize
            } while (run {
                    eventType = parser.next()
                    eventType != XmlPullParser.END_DOCUMENT
                })
            return entries
        } catch (e: Exception) {
            val error = e
            // Parser and regex failures are logged, and the entries gathered before the failure
            // are still returned, so the caller may get a partial list.
            Log.e("AcmeView-DLNA", "Error parseando DIDL-Lite: " + error.message, error)
            return entries
        }
    }

    // Loads a UPnP device description and returns the device if it offers a ContentDirectory control URL.
    fun fetchDeviceInfo(location: String): DlnaDevice? {
        var device: DlnaDevice? = null
        try {
            val connection = URL(location).openConnection()
            val http = connection as HttpURLConnection
            // Each connect or read step that stalls for 5 s throws, and the catch below turns that
            // into null.
            http.connectTimeout = 5000
            http.readTimeout = 5000
            http.setRequestProperty("User-Agent", "AcmeView-DLNA-Client/2.4")
            val responseCode = http.responseCode
            if (200 > responseCode || responseCode >= 300) {
                return null
            }
            val xml = http.inputStream.use { BufferedReader(InputStreamReader(it)).readText() }
            val parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(StringReader(xml))
            var eventType = parser.eventType
            // 1 while inside a ContentDirectory <service> element
            var inContentDirectory = 0
            var tag = ""
            var udn = ""
            var friendlyName = ""
            var controlUrl = ""
            var manufacturer = ""
            var modelName = ""
            // Tag names are lowercased before comparison, so friendlyName and FRIENDLYNAME both
            // match. For udn, friendlyName, manufacturer and modelName, the first nonblank value
            // in document order is kept.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType != XmlPullParser.START_TAG) {
                    if (eventType != XmlPullParser.END_TAG) {
                        if (eventType == XmlPullParser.TEXT) {
                            val text = parser.text
                            val trimmed = if (text == null) "" else text.trim()
                            if (!trimmed.isBlank()) {
                                when (tag.hashCode()) {
                                    -2009876172 -> {
                                        if (tag == "modelname" && modelName.isBlank()) {
                                            modelName = trimmed
                                        }
                                    }
                                    -1969347631 -> {
                                        if (tag == "manufacturer" && manufacturer.isBlank()) {
                                            manufacturer = trimmed
                                        }
                                    }
                                    -1927416977 -> {
                                        // Only a serviceType containing "ContentDirectory" in any
                                        // case raises the flag, and it is cleared at each service
                                        // start and end. A controlURL therefore counts only when
                                        // it follows such a serviceType inside the same service
                                        // element.
                                        if (tag == "servicetype" && trimmed.contains("ContentDirectory", ignoreCase = true)) {
                                            inContentDirectory = 1
                                        }
                                    }
                                    115647 -> {
                                        if (tag == "udn" && udn.isBlank()) {
                                            udn = trimmed
                                        }
                                    }
                                    462886326 -> {
                                        if (tag == "friendlyname" && friendlyName.isBlank()) {
                                            friendlyName = trimmed
                                        }
                                    }
                                    637437682 -> {
                                        if (tag == "controlurl" && inContentDirectory != 0 && controlUrl.isBlank()) {
                                            var handled = false
                                            // Relative control URLs are resolved against the description location
                                            try {
                                                // Absolute http or https values are kept as given.
                                                // With a description at /dev/desc.xml, the value
                                                // ctl/cd resolves to /dev/ctl/cd on the same host;
                                                // if resolving throws, the raw text is used.
                                                if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) {
                                                    controlUrl = URL(URL(location), trimmed).toString()
                                                    handled = true
                                                }
                                            } catch (ignored: Exception) {
                                            }
                                            if (!handled) {
                                                controlUrl = trimmed
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (parser.name.equals("service", ignoreCase = true)) {
                            inContentDirectory = 0
                        }
                        tag = ""
                    }
                } else {
                    val name = parser.name
                    tag = name.lowercase(Locale.ROOT)
                    if (tag == "service") {
                        inContentDirectory = 0
                    }
                }
                eventType = parser.next()
            }
            // A device without a friendly name or a ContentDirectory control URL is skipped. Its
            // id is the UDN, or the location when the description has no UDN.
            if (!friendlyName.isBlank() && !controlUrl.isBlank()) {
                val deviceId = if (udn.isBlank()) location else udn
                device = DlnaDevice(deviceId, friendlyName, location, controlUrl, manufacturer, modelName)
            }
            return device
        } catch (e: Exception) {
            // Any failure, such as a timeout, bad status handling or malformed XML, returns null,
            // because device is only set just before the normal return.
            e.message
        }
        return device
    }

    // Sends an SSDP M-SEARCH for media servers and, on the main thread, reports each new device as
    // its description is read, then the whole list once the 3 s of replies are over.
    fun discoverServers(onDevice: (DlnaDevice) -> Any?, onDone: (List<DlnaDevice>) -> Any?) {
        executor.execute {
            val found = ArrayList<DlnaDevice>()
            val locations = HashSet<String>()
            try {
                DatagramSocket().use { socket ->
                    val search = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\n" +
                        "ST: urn:schemas-upnp-org:device:MediaServer:1\r\n\r\n"
                    val bytes = search.toByteArray()
                    // The search goes to the SSDP multicast group on port 1900, and replies come
                    // back to this socket's local port. MX 2 lets servers delay their answer by up
                    // to 2 s, which is inside the 3 s window.
                    socket.send(DatagramPacket(bytes, bytes.size, InetAddress.getByName("239.255.255.250"), 1900))
                    val end = System.currentTimeMillis() + 3000
                    // One buffer serves every reply. Each reply is decoded into a String before
                    // the next receive overwrites it, and a datagram longer than 2048 bytes is cut
                    // to that length.
                    val buffer = ByteArray(2048)
                    while (System.currentTimeMillis() < end) {
                        // The timeout shrinks to the time left in the window. The 1 ms floor
                        // matters because a soTimeout of 0 blocks forever: if end has just passed,
                        // for example end - now = 0, the receive waits 1 ms instead.
                        socket.soTimeout = maxOf(1L, end - System.currentTimeMillis()).toInt()
                        val packet = DatagramPacket(buffer, buffer.size)
                        try {
                            socket.receive(packet)
                        } catch (e: SocketTimeoutException) {
                            // With no reply before the deadline, the search ends.
                            break
                        }
                        // A device may answer more than once: each location is read once.
                        val location = parseLocationHeader(String(packet.data, 0, packet.length))
                        if (location == null || !locations.add(location)) {
                            continue
                        }
                        // Descriptions are fetched inline, so time spent here counts against the 3
                        // s window, and the deadline is checked only after the fetch returns. A
                        // location whose description fails stays marked as seen and is not tried
                        // again.
                        val device = fetchDeviceInfo(location) ?: continue
                        found.add(device)
                        mainHandler.post { onDevice(device) }
                    }
                }
            } catch (e: Exception) {
                // Socket errors are logged, and onDone below still receives whatever was found
                // before the failure.
                Log.e("AcmeView-DLNA", "Error en la búsqueda SSDP: " + e.message, e)
            }
            // onDone runs once per search, after all of its onDevice posts, because the handler
            // runs posts in order.
            mainHandler.post { onDone(found) }
        }
    }

    // Asks a ContentDirectory for the children of a container ("0" is the root) and returns the
    // SOAP reply for parseDidlItems, or null if the call fails.
    fun browse(controlUrl: String, objectId: String): String? {
        try {
            val http = URL(controlUrl).openConnection() as HttpURLConnection
            http.connectTimeout = 5000
            http.readTimeout = 5000
            http.requestMethod = "POST"
            // doOutput allows a POST body, and that body must be written before responseCode is
            // read.
            http.doOutput = true
            http.setRequestProperty("User-Agent", "AcmeView-DLNA-Client/2.4")
            http.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"")
            http.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:ContentDirectory:1#Browse\"")
            // & is escaped first, so the & of a newly inserted &lt; is not escaped again. Example:
            // a&b<c becomes a&amp;b&lt;c.
            val id = objectId.replace("&", "&amp;").replace("<", "&lt;")
            // BrowseDirectChildren lists one level only. StartingIndex 0 with RequestedCount 0
            // asks the ContentDirectory for every child, and Filter * requests all properties.
            val body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" +
                "<u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><ObjectID>" + id + "</ObjectID>" +
                "<BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter><StartingIndex>0</StartingIndex>" +
                "<RequestedCount>0</RequestedCount><SortCriteria></SortCriteria></u:Browse></s:Body></s:Envelope>"
            http.outputStream.use { it.write(body.toByteArray()) }
            val responseCode = http.responseCode
            if (200 > responseCode || responseCode >= 300) {
                return null
            }
            // The reply is decoded as UTF-8 and returned whole with its SOAP envelope;
            // parseDidlItems extracts the Result from it.
            return http.inputStream.use { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).readText() }
        } catch (e: Exception) {
            Log.e("AcmeView-DLNA", "Error en Browse: " + e.message, e)
            return null
        }
    }
}
