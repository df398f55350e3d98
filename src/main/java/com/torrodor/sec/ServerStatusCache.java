package com.torrodor.sec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The TV Online server list from server_status.json, kept for a minute between fetches.
 */
public final class ServerStatusCache {
    public static volatile List statuses = Collections.emptyList();
    public static volatile long lastUpdated;

    private ServerStatusCache() {
    }

    /**
     * Reads {"servers":[{"name","status","url"}]}, where url is the server's get.php line. Servers
     * whose line holds no account are left out; a body that is not that JSON gives an empty list.
     */
    public static List<ServerEntry> parse(String body) {
        List<ServerEntry> servers = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(body).getJSONArray("servers");
            for (int i = 0; i < array.length(); i++) {
                JSONObject server = array.getJSONObject(i);
                ServerCredentials credentials = XtreamAccountStore.parseCredentials(server.optString("url"));
                if (credentials != null) {
                    servers.add(new ServerEntry(server.optString("name", credentials.host), server.optString("status"), credentials, null, null));
                }
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return servers;
    }
}
