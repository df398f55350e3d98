// Stand-in for the TV Online status server (tvserver.example): serves the server list of
// stubs/data/tvonline/server_status.json at /data/server_status.json.
package com.torrodor.stubs;

import java.io.File;

final class TvOnlineServer {
    private TvOnlineServer() {
    }

    static void register() {
        Stubs.route("tvserver.example", exchange -> Stubs.sendFile(exchange,
                new File(Stubs.DATA, "tvonline" + exchange.getRequestURI().getPath().replaceFirst("^/data", "").replace("..", "")), "application/json"));
    }
}
