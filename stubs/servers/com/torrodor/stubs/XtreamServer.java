// Stand-in for an Xtream Codes server: answers player_api.php at http://127.0.0.1:8080/ from the
// accounts and catalogue of stubs/data/xtream/catalog.json, and serves the /live, /movie and
// /series stream URLs of its streams (a media file of stubs/data/media when the stream names one).
package com.torrodor.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class XtreamServer {
    static final int PORT = 8080;

    private XtreamServer() {
    }

    static void register() throws Exception {
        Stubs.serve(PORT, exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                Stubs.send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
    }

    static void handle(HttpExchange exchange) throws Exception {
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(new File(Stubs.DATA, "xtream/catalog.json").toPath()), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/player_api.php")) {
            Map<String, String> query = Stubs.query(exchange);
            JSONObject user = account(catalog, query.get("username"), query.get("password"));
            Stubs.send(exchange, 200, "application/json", api(catalog, user, query).toString());
            return;
        }
        // /live|movie|series/U/P/id.ext
        String[] parts = path.split("/");
        if (parts.length == 5 && account(catalog, parts[2], parts[3]) != null) {
            String id = parts[4].replaceAll("\\.[^.]*$", "");
            JSONObject stream = parts[1].equals("live") ? find(catalog.getJSONArray("live_streams"), "stream_id", id)
                    : parts[1].equals("movie") ? find(catalog.getJSONArray("vod_streams"), "stream_id", id)
                    : parts[1].equals("series") ? episode(catalog.getJSONObject("series_info"), id) : null;
            if (stream != null) {
                File media = new File(Stubs.DATA, "media/" + stream.optString("file"));
                // A stream that names no media file gets a one-line text body under a video
                // content type, where an Xtream Codes server streams actual video.
                byte[] body = media.isFile() ? Files.readAllBytes(media.toPath()) : ("stream " + parts[1] + " " + id + "\n").getBytes(StandardCharsets.UTF_8);
                Stubs.send(exchange, 200, parts[1].equals("live") ? "video/mp2t" : "video/mp4", body);
                return;
            }
        }
        Stubs.send(exchange, 404, "text/plain", "not found");
    }

    /** The answer to player_api.php for an account (null: wrong user or password) and action. */
    static Object api(JSONObject catalog, JSONObject user, Map<String, String> query) throws Exception {
        if (user == null) {
            return new JSONObject().put("user_info", new JSONObject().put("auth", 0));
        }
        String action = query.getOrDefault("action", "");
        String category = query.get("category_id");
        switch (action) {
            case "":
                JSONObject info = new JSONObject(user.toString()).put("auth", 1);
                info.remove("password");
                // server_info here carries only url, port and timestamp_now; Xtream Codes panels
                // also send fields such as server_protocol, https_port and timezone.
                return new JSONObject().put("user_info", info).put("server_info", new JSONObject().put("url", "127.0.0.1").put("port", String.valueOf(PORT))
                        .put("timestamp_now", System.currentTimeMillis() / 1000));
            case "get_live_categories":
            case "get_vod_categories":
            case "get_series_categories":
                return catalog.getJSONArray(action.substring(4));
            case "get_live_streams":
            case "get_vod_streams":
                return filter(catalog.getJSONArray(action.substring(4)), category);
            case "get_series":
                return filter(catalog.getJSONArray("series"), category);
            case "get_series_info":
                JSONObject series = catalog.getJSONObject("series_info").optJSONObject(query.getOrDefault("series_id", ""));
                return series != null ? series : new JSONObject().put("info", new JSONObject()).put("episodes", new JSONObject());
            default:
                return new JSONArray();
        }
    }

    static JSONObject account(JSONObject catalog, String username, String password) throws Exception {
        JSONArray users = catalog.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(username) && user.getString("password").equals(password)) {
                return user;
            }
        }
        return null;
    }

    /** The items of a category, or all of them when no category is asked for. */
    static JSONArray filter(JSONArray items, String category) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (category == null || category.isEmpty() || items.getJSONObject(i).optString("category_id").equals(category)) {
                found.put(items.getJSONObject(i));
            }
        }
        return found;
    }

    static JSONObject find(JSONArray items, String key, String id) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject episode(JSONObject seriesInfo, String id) throws Exception {
        for (Iterator<String> series = seriesInfo.keys(); series.hasNext(); ) {
            JSONObject seasons = seriesInfo.getJSONObject(series.next()).getJSONObject("episodes");
            for (Iterator<String> season = seasons.keys(); season.hasNext(); ) {
                JSONObject found = find(seasons.getJSONArray(season.next()), "id", id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
