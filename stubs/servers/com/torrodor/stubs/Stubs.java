// Stand-ins for the outside servers the app talks to (see README). They listen on this machine only:
// the fixed host names of the code reach them on ports 80 and 443 through stubs/hosts, and the
// servers the user types an address for get their own port on 127.0.0.1.
package com.torrodor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Stubs {
    /** Folder of the stand-ins' data files. */
    public static final File DATA = new File(System.getProperty("stubs.dir", "../stubs"), "data");
    static final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    static boolean started;

    private Stubs() {
    }

    /** Starts every stand-in once per JVM (each Robolectric sandbox loads this class anew). */
    public static synchronized void start() throws Exception {
        if (started || System.getProperty("stubs.started") != null) {
            return;
        }
        started = true;
        System.setProperty("stubs.started", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", Stubs::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", Stubs::dispatch);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        LicenceServer.register();
        MediaServer.register();
        XtreamServer.register();
        TvOnlineServer.register();
        JellyfinServer.register();
        DlnaServer.register();
        PortalServer.register();
        EpgServer.register();
    }

    /** Routes requests for a fixed host name (ports 80 and 443) to a stand-in. */
    public static void route(String host, HttpHandler handler) {
        routes.put(host, handler);
    }

    /** Starts a stand-in on its own port of 127.0.0.1. */
    public static void serve(int port, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static void dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        HttpHandler handler = routes.get(host);
        if (handler == null) {
            send(exchange, 404, "text/plain", "no stand-in for " + host);
        } else {
            handler.handle(exchange);
        }
    }

    static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                String value = eq < 0 ? "" : part.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    public static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        send(exchange, code, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found");
        } else {
            send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
        }
    }
}
