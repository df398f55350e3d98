package com.torrodor.sec;

/**
 * One row that opens through MainActionTask 5: a TV Online server of server_status.json (with its
 * status and account), an Xtream account's whole catalogue, or one of its categories (type live,
 * vod or series, and the category id).
 */
public final class ServerEntry {
    public final String name;
    public final String status;
    public final ServerCredentials credentials;
    public final String type;
    public final String categoryId;

    public ServerEntry(String name, String status, ServerCredentials credentials, String type, String categoryId) {
        this.name = name;
        this.status = status;
        this.credentials = credentials;
        this.type = type;
        this.categoryId = categoryId;
    }
}
