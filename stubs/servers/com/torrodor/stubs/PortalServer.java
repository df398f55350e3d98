// Stand-in for the app's own portal (https://portal.example): the movie-site catalog, the adult-site
// navigation and the 3D recordings, answered from the JSON files of stubs/data/portal, and the media
// files those lists point to (stubs/data/portal/media).
package com.torrodor.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PortalServer {
    static final String HOST = "portal.example";
    static final int PAGE_SIZE = 4;
    static final File ROOT = new File(Stubs.DATA, "portal");

    private PortalServer() {
    }

    static void register() {
        Stubs.route(HOST, exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = Stubs.query(exchange);
            try {
                if (path.equals("/api/sitios/catalog")) {
                    // The site's items whose title holds the filter, one page of PAGE_SIZE.
                    JSONArray items = read("catalog.json").optJSONArray(query.getOrDefault("site", ""));
                    sendPage(exchange, items, query.getOrDefault("filter", ""), query, null);
                } else if (path.equals("/api/adult/navigate")) {
                    // Any xxx: or hide: site lists the same neutral items; url picks the folder.
                    String site = query.getOrDefault("site_id", "");
                    JSONArray items = site.startsWith("xxx:") || site.startsWith("hide:")
                            ? read("navigate.json").optJSONArray(query.getOrDefault("url", "")) : null;
                    sendPage(exchange, items, "", query, items == null ? "Sitio desconocido: " + site : null);
                } else if (path.equals("/api/grabaciones3d")) {
                    Stubs.sendFile(exchange, new File(ROOT, "grabaciones3d.json"), "application/json");
                } else if (path.startsWith("/media/")) {
                    Stubs.sendFile(exchange, new File(ROOT, path.replace("..", "")), "video/mp4");
                } else {
                    Stubs.send(exchange, 404, "text/plain", "not found");
                }
            } catch (JSONException e) {
                Stubs.send(exchange, 500, "text/plain", e.getMessage());
            }
        });
        // The sites and the hoster the portal's titles link to.
        SitesServer.register();
    }

    static JSONObject read(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(ROOT, name).toPath()), StandardCharsets.UTF_8));
    }

    static void sendPage(HttpExchange exchange, JSONArray items, String filter, Map<String, String> query, String error) throws IOException, JSONException {
        JSONArray matching = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String title = item.optString("titulo", item.optString("name"));
            if (title.toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT))) {
                matching.put(item);
            }
        }
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matching.length()); i++) {
            pageItems.put(matching.get(i));
        }
        JSONObject body = new JSONObject().put("items", pageItems).put("page", page).put("total", matching.length());
        if (error != null) {
            body.put("error", error);
        }
        Stubs.send(exchange, 200, "application/json", body.toString());
    }
}
