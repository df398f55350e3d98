package com.torrodor.sec;

/**
 * A catalog site: the title of its page and the parameters it opens with.
 */
public final class SiteEntry {
    public final String path;
    public final String params;

    public SiteEntry(String path, String params) {
        this.path = path;
        this.params = params;
    }
}
