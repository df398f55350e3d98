package com.torrodor.sec;

import java.util.Collections;
import java.util.List;

/**
 * The TV Online server list from server_status.json, kept for a minute between fetches.
 */
public final class ServerStatusCache {
    public static volatile List statuses = Collections.emptyList();
    public static volatile long lastUpdated;

    private ServerStatusCache() {
    }

    public static List<ServerEntry> parse(String body) {
        return Collections.emptyList();
    }
}
