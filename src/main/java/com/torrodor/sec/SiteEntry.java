package com.torrodor.sec;

/**
 * A catalog site: its id and the title its page opens with.
 */
public final class SiteEntry {
    public final String siteId;
    public final String title;

    public SiteEntry(String siteId, String title) {
        this.siteId = siteId;
        this.title = title;
    }
}
