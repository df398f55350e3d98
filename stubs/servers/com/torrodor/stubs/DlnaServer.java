// Stand-in for a DLNA / UPnP media server on the local network: at http://127.0.0.1:8200/ it serves its
// device description (stubs/data/dlna/rootDesc.xml), answers ContentDirectory Browse calls on
// /ctl/ContentDir with the folders and media files of stubs/data/dlna/media as DIDL-Lite, and serves
// those files under /media/. It also answers SSDP discovery: an M-SEARCH sent to 239.255.255.250:1900 for
// any device, a root device, a media server or a ContentDirectory gets a unicast reply whose LOCATION is
// its /rootDesc.xml.
package com.torrodor.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DlnaServer {
    static final int PORT = 8200;
    static final String CDS = "urn:schemas-upnp-org:service:ContentDirectory:1";
    static final String DEVICE = "urn:schemas-upnp-org:device:MediaServer:1";
    /** The search targets an M-SEARCH is answered for. */
    static final Set<String> TARGETS = Set.of("ssdp:all", "upnp:rootdevice", DEVICE, CDS);
    static final Map<String, String> TYPES = Map.of("mp4", "video/mp4", "mkv", "video/x-matroska", "mp3", "audio/mpeg", "jpg", "image/jpeg");

    private DlnaServer() {
    }

    static void register() throws Exception {
        File data = new File(Stubs.DATA, "dlna");
        File media = new File(data, "media");
        Stubs.serve(PORT, exchange -> {
            String path = exchange.getRequestURI().getPath().replace("..", "");
            if (path.equals("/ctl/ContentDir") && exchange.getRequestMethod().equals("POST")) {
                browse(exchange, media);
            } else if (path.startsWith("/media/")) {
                Stubs.sendFile(exchange, new File(media, path.substring(7)), TYPES.getOrDefault(extension(path), "application/octet-stream"));
            } else {
                Stubs.sendFile(exchange, new File(data, path), "text/xml; charset=\"utf-8\"");
            }
        });
        answerSearches(arg(Files.readString(new File(data, "rootDesc.xml").toPath()), "UDN"));
    }

    /**
     * SSDP on port 1900, joined to 239.255.255.250 on every interface that is up, the loopback one too: a
     * search leaves by the interface its route names (the default route's, or lo where only lo has a
     * multicast route) and comes back to the members of this machine joined there. Searches from this
     * machine get a unicast reply to their sender; others are left unanswered.
     */
    static void answerSearches(String udn) throws IOException {
        MulticastSocket socket = new MulticastSocket(1900);
        for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            try {
                if (network.isUp()) {
                    socket.joinGroup(new InetSocketAddress("239.255.255.250", 1900), network);
                }
            } catch (IOException e) {
                // an interface without IPv4 cannot join
            }
        }
        Pattern target = Pattern.compile("^ST:\\s*(\\S+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (true) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    Matcher st = target.matcher(search);
                    InetAddress sender = packet.getAddress();
                    if (search.startsWith("M-SEARCH ") && search.contains("\"ssdp:discover\"") && st.find() && TARGETS.contains(st.group(1))
                            && (sender.isAnyLocalAddress() || NetworkInterface.getByInetAddress(sender) != null)) {
                        // For ssdp:all this sends a single reply, typed as the media server,
                        // whereas a UPnP device answers that target once for each of its root
                        // device, device UUID, device type and service types.
                        String type = st.group(1).equals("ssdp:all") ? DEVICE : st.group(1);
                        byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://127.0.0.1:" + PORT + "/rootDesc.xml\r\n"
                                + "SERVER: Linux UPnP/1.0 Stand-in/1.0\r\nST: " + type + "\r\nUSN: " + udn + "::" + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    }
                } catch (IOException e) {
                    // a lost reply, as on a network
                }
            }
        }, "ssdp");
        thread.setDaemon(true);
        thread.start();
    }

    /** Browse of a folder's children: the object id is the folder's path under media, "0" the root. */
    static void browse(HttpExchange exchange, File media) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPACTION"));
        if (!action.contains(CDS + "#Browse")) {
            fault(exchange, 401, "Invalid Action");
            return;
        }
        String id = unescape(arg(body, "ObjectID"));
        File folder = id.equals("0") ? media : new File(media, id);
        if (id.isEmpty() || id.contains("..") || !folder.isDirectory()) {
            fault(exchange, 701, "No such object");
            return;
        }
        // Only BrowseDirectChildren is served. BrowseMetadata, which a UPnP ContentDirectory
        // supports as well, gets error 402 here.
        if (!arg(body, "BrowseFlag").equals("BrowseDirectChildren")) {
            fault(exchange, 402, "Invalid Args");
            return;
        }
        List<File> children = new ArrayList<>();
        for (File child : folder.listFiles()) {
            if (child.isDirectory() || TYPES.containsKey(extension(child.getName()))) {
                children.add(child);
            }
        }
        children.sort(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
        int start = Math.min(number(arg(body, "StartingIndex")), children.size());
        int count = number(arg(body, "RequestedCount"));
        List<File> page = children.subList(start, count == 0 ? children.size() : Math.min(children.size(), start + count));
        String prefix = id.equals("0") ? "" : id + "/";
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (File child : page) {
            String childId = escape(prefix + child.getName());
            if (child.isDirectory()) {
                didl.append("<container id=\"").append(childId).append("\" parentID=\"").append(escape(id)).append("\" restricted=\"1\">")
                        .append("<dc:title>").append(escape(child.getName())).append("</dc:title>")
                        .append("<upnp:class>object.container.storageFolder</upnp:class></container>");
            } else {
                String name = child.getName();
                String type = TYPES.get(extension(name));
                didl.append("<item id=\"").append(childId).append("\" parentID=\"").append(escape(id)).append("\" restricted=\"1\">")
                        .append("<dc:title>").append(escape(name.substring(0, name.lastIndexOf('.')))).append("</dc:title>")
                        .append("<upnp:class>object.item.").append(type.startsWith("video") ? "videoItem" : type.startsWith("audio") ? "audioItem" : "imageItem")
                        .append("</upnp:class><res protocolInfo=\"http-get:*:").append(type).append(":*\" size=\"").append(child.length()).append("\">")
                        .append(escape(url(prefix + name))).append("</res></item>");
            }
        }
        didl.append("</DIDL-Lite>");
        Stubs.send(exchange, 200, "text/xml; charset=\"utf-8\"", envelope("<u:BrowseResponse xmlns:u=\"" + CDS + "\"><Result>" + escape(didl.toString())
                + "</Result><NumberReturned>" + page.size() + "</NumberReturned><TotalMatches>" + children.size()
                + "</TotalMatches><UpdateID>1</UpdateID></u:BrowseResponse>"));
    }

    static void fault(HttpExchange exchange, int code, String description) throws IOException {
        Stubs.send(exchange, 500, "text/xml; charset=\"utf-8\"", envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>"
                + description + "</errorDescription></UPnPError></detail></s:Fault>"));
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    static String arg(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1).trim() : "";
    }

    /** The address of a media file, each step of its path percent-encoded. */
    static String url(String path) {
        StringBuilder url = new StringBuilder("http://127.0.0.1:" + PORT + "/media");
        for (String step : path.split("/")) {
            url.append('/').append(URLEncoder.encode(step, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return url.toString();
    }

    static int number(String text) {
        return text.matches("\\d+") ? Integer.parseInt(text) : 0;
    }

    static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
