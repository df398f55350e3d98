// Stand-in for the movie sites the scrapers read and the video hoster their players embed: pages made
// by this project with neutral titles, in the HTML shapes ExtractorSites parses, served from
// stubs/data/sites/<host>/ (a path ending in / gives its index.html).
package com.torrodor.stubs;

import java.io.File;

final class SitesServer {
    static final String[] HOSTS = {"www.estrenoscinesaa.com", "uqload.com"};

    private SitesServer() {
    }

    static void register() {
        for (String host : HOSTS) {
            File root = new File(new File(Stubs.DATA, "sites"), host);
            Stubs.route(host, exchange -> {
                String path = exchange.getRequestURI().getPath().replace("..", "");
                Stubs.sendFile(exchange, new File(root, path.endsWith("/") ? path + "index.html" : path), "text/html; charset=utf-8");
            });
        }
    }
}
