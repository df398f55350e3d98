// Stand-in for a Jellyfin media server at http://127.0.0.1:8096: sign-in by name, the user's views, the items of a
// folder (recursive, search, paging), primary images and the video stream, from stubs/data/jellyfin (catalog.json and
// the files of its library folder). Every request but the sign-in needs a token it handed out.
package com.torrodor.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class JellyfinServer {
    static final int PORT = 8096;
    static final File ROOT = new File(Stubs.DATA, "jellyfin");
    /** Access token -> user. */
    static final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    static final Pattern TOKEN = Pattern.compile("Token=\"([^\"]*)\"");

    private JellyfinServer() {
    }

    static void register() throws Exception {
        Stubs.serve(PORT, JellyfinServer::handle);
    }

    static void handle(HttpExchange exchange) throws java.io.IOException {
        try {
            JSONObject catalog = new JSONObject(new String(Files.readAllBytes(new File(ROOT, "catalog.json").toPath()), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            if (path.equalsIgnoreCase("/Users/AuthenticateByName")) {
                signIn(exchange, catalog);
                return;
            }
            JSONObject user = sessions.get(token(exchange));
            if (user == null) {
                Stubs.send(exchange, 401, "text/plain", "Unauthorized");
                return;
            }
            String[] parts = path.split("/");
            if (parts.length == 4 && parts[1].equals("Users") && parts[3].equals("Views") && parts[2].equals(user.getString("Id"))) {
                List<JSONObject> views = new ArrayList<>();
                JSONArray ids = user.getJSONArray("Views");
                for (int i = 0; i < ids.length(); i++) {
                    views.add(find(catalog, ids.getString(i)));
                }
                sendItems(exchange, views, views.size());
            } else if (parts.length == 4 && parts[1].equals("Users") && parts[3].equals("Items") && parts[2].equals(user.getString("Id"))) {
                listItems(exchange, catalog);
            } else if (parts.length == 5 && parts[1].equals("Items") && parts[3].equals("Images") && parts[4].equals("Primary")) {
                JSONObject item = find(catalog, parts[2]);
                // Every primary image is labelled image/png in this stub, whatever the stored file
                // is, where Jellyfin sends the type of the image it serves.
                Stubs.sendFile(exchange, new File(ROOT, "library/" + (item == null ? "" : item.optString("Image"))), "image/png");
            } else if (parts.length == 4 && parts[1].equals("Videos") && parts[3].startsWith("stream")) {
                JSONObject item = find(catalog, parts[2]);
                // The stream is always labelled video/x-msvideo here, whatever the file's
                // container, while Jellyfin's static stream carries the served file's own type.
                Stubs.sendFile(exchange, new File(ROOT, "library/" + (item == null ? "" : item.optString("File"))), "video/x-msvideo");
            } else {
                Stubs.send(exchange, 404, "text/plain", "not found");
            }
        } catch (org.json.JSONException e) {
            Stubs.send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    /** POST {"Username","Pw"} with the client's MediaBrowser header: a new token for a known name and its password. */
    static void signIn(HttpExchange exchange, JSONObject catalog) throws java.io.IOException, org.json.JSONException {
        // Only X-Emby-Authorization is read here, and only Client= and DeviceId= are checked,
        // whereas Jellyfin also takes the MediaBrowser client details from the Authorization
        // header.
        String client = String.valueOf(exchange.getRequestHeaders().getFirst("X-Emby-Authorization"));
        if (!exchange.getRequestMethod().equals("POST") || !client.startsWith("MediaBrowser ") || !client.contains("Client=")
                || !client.contains("DeviceId=")) {
            Stubs.send(exchange, 400, "text/plain", "Client, Device, DeviceId and Version are required");
            return;
        }
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONArray users = catalog.getJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("Name").equalsIgnoreCase(body.optString("Username")) && user.getString("Password").equals(body.optString("Pw"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, user);
                JSONObject reply = new JSONObject().put("AccessToken", token).put("ServerId", catalog.getString("ServerId"))
                        .put("User", new JSONObject().put("Id", user.getString("Id")).put("Name", user.getString("Name")));
                Stubs.send(exchange, 200, "application/json", reply.toString());
                return;
            }
        }
        Stubs.send(exchange, 401, "text/plain", "Error processing request.");
    }

    /** The token, looked up as Jellyfin does: X-Emby-Token, then Token="..." of the authorization headers, then api_key. */
    static String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("X-Emby-Token");
        for (String header : new String[] {"Authorization", "X-Emby-Authorization"}) {
            Matcher matcher = TOKEN.matcher(String.valueOf(exchange.getRequestHeaders().getFirst(header)));
            if (token == null && matcher.find()) {
                token = matcher.group(1);
            }
        }
        return token != null ? token : String.valueOf(Stubs.query(exchange).get("api_key"));
    }

    /** ParentId (its children, or every item under it with Recursive=true), SearchTerm, SortBy=SortName, StartIndex, Limit. */
    static void listItems(HttpExchange exchange, JSONObject catalog) throws java.io.IOException, org.json.JSONException {
        Map<String, String> query = Stubs.query(exchange);
        String parent = query.getOrDefault("ParentId", "");
        String search = query.getOrDefault("SearchTerm", "").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items(catalog)) {
            boolean under = false;
            for (JSONObject up = item; up != null && !under; up = "true".equalsIgnoreCase(query.get("Recursive")) ? find(catalog, up.optString("ParentId")) : null) {
                under = up.optString("ParentId").equals(parent);
            }
            if (under && item.getString("Name").toLowerCase().contains(search)) {
                found.add(item);
            }
        }
        // SortBy is ignored: the stub always orders by name (reversed for Descending), unlike
        // Jellyfin, which sorts by the fields SortBy names; other Jellyfin filters such as
        // IncludeItemTypes are ignored as well.
        found.sort(Comparator.comparing(item -> item.optString("Name").toLowerCase()));
        if ("Descending".equals(query.get("SortOrder"))) {
            java.util.Collections.reverse(found);
        }
        int start = Math.min(Integer.parseInt(query.getOrDefault("StartIndex", "0")), found.size());
        int limit = Integer.parseInt(query.getOrDefault("Limit", String.valueOf(found.size())));
        sendItems(exchange, found.subList(start, Math.min(found.size(), start + limit)), found.size());
    }

    static void sendItems(HttpExchange exchange, List<JSONObject> items, int total) throws java.io.IOException, org.json.JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            JSONObject shown = new JSONObject(item.toString());
            shown.remove("File");
            shown.remove("Image");
            array.put(shown);
        }
        Stubs.send(exchange, 200, "application/json", new JSONObject().put("Items", array).put("TotalRecordCount", total).toString());
    }

    static List<JSONObject> items(JSONObject catalog) throws org.json.JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = catalog.getJSONArray("Items");
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    static JSONObject find(JSONObject catalog, String id) throws org.json.JSONException {
        for (JSONObject item : items(catalog)) {
            if (item.getString("Id").equals(id)) {
                return item;
            }
        }
        return null;
    }
}
