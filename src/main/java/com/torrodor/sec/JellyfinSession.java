package com.torrodor.sec;

/**
 * A Jellyfin session: server, user, password, the access token (api_key) and the user id.
 */
public final class JellyfinSession {
    public final String host;
    public final String username;
    public final String password;
    public final String apiKey;
    public final String userId;

    public JellyfinSession(String host, String username, String password, String apiKey, String userId) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.apiKey = apiKey;
        this.userId = userId;
    }
}
