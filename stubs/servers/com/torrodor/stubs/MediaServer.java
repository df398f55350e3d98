// Stand-in for any web server with M3U lists and media files: serves the files of stubs/data/media
// at http://127.0.0.1:8000/, with /redirect/<path> answering 301 to the relative /<path>.
package com.torrodor.stubs;

import java.io.File;

final class MediaServer {
    static final int PORT = 8000;

    private MediaServer() {
    }

    static void register() throws Exception {
        File root = new File(Stubs.DATA, "media");
        Stubs.serve(PORT, exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/redirect/")) {
                exchange.getResponseHeaders().set("Location", path.substring("/redirect".length()));
                Stubs.send(exchange, 301, "text/plain", "");
                return;
            }
            String type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : path.endsWith(".m3u") ? "audio/x-mpegurl"
                    : path.endsWith(".mp4") ? "video/mp4"
                    : path.endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
            Stubs.sendFile(exchange, new File(root, path.replace("..", "")), type);
        });
    }
}
