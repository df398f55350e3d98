package com.torrodor.sec;

import kotlin.text.StringsKt;

/**
 * An Xtream account: host, user and password, and the form it was read from (url, pipe, csv,
 * espacios, espacios4, prefs or perfil).
 */
public final class ServerCredentials {
    public final String host;
    public final String username;
    public final String password;
    public final String source;

    public ServerCredentials(String host, String username, String password, String source) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.source = source;
    }

    /** Host, user and password are all non-blank. */
    public final boolean isValid() {
        return !StringsKt.isBlank(this.host) && !StringsKt.isBlank(this.username) && !StringsKt.isBlank(this.password);
    }
}
