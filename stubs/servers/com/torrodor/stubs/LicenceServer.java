// Stand-in for the licence and update server: it refuses every key and offers no update.
package com.torrodor.stubs;

final class LicenceServer {
    private LicenceServer() {
    }

    static void register() {
        for (String host : new String[] {"license-server.example", "www.license-panel.example"}) {
            Stubs.route(host, exchange -> {
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("check_update.php")) {
                    Stubs.send(exchange, 200, "application/json", "{\"hay_update\":false,\"mensaje\":\"Requiere licencia activa\"}");
                } else {
                    Stubs.send(exchange, 200, "application/json", "{\"valida\":false,\"mensaje\":\"Clave no válida para este dispositivo\"}");
                }
            });
        }
    }
}
