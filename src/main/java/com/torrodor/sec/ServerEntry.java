package com.torrodor.sec;

/**
 * One TV Online server of server_status.json.
 */
public final class ServerEntry {
    public final String name;

    public ServerEntry(String name) {
        this.name = name;
    }
}
