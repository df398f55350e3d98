// Stand-in for any web server with M3U lists and media files: serves the files of stubs/data/media
// at http://127.0.0.1:8000/, with /redirect/<path> answering 301 to the relative /<path>, and
// /stall/<path>?s=N a live stream that stalls: the first third of the file, then nothing for N
// seconds (30 if not given), then its end. A folder with a .headers file ("Name: value" lines) is
// served only to requests that carry those headers (403 otherwise).
package com.torrodor.stubs;

import java.io.File;
import java.nio.file.Files;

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
            boolean stall = path.startsWith("/stall/");
            if (stall) {
                path = path.substring("/stall".length());
            }
            String type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : path.endsWith(".m3u") ? "audio/x-mpegurl"
                    : path.endsWith(".mp4") ? "video/mp4"
                    : path.endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
            File file = new File(root, path.replace("..", ""));
            File required = new File(file.getParentFile(), ".headers");
            if (required.isFile()) {
                for (String line : Files.readAllLines(required.toPath())) {
                    String[] header = line.split(":\\s*", 2);
                    if (header.length == 2 && !header[1].equals(exchange.getRequestHeaders().getFirst(header[0]))) {
                        Stubs.send(exchange, 403, "text/plain", "missing header " + header[0]);
                        return;
                    }
                }
            }
            if (stall && file.isFile()) {
                byte[] data = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(data, 0, data.length / 3);
                exchange.getResponseBody().flush();
                try {
                    Thread.sleep(1000L * Integer.parseInt(Stubs.query(exchange).getOrDefault("s", "30")));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.close();
                return;
            }
            Stubs.sendFile(exchange, file, type);
        });
    }
}
