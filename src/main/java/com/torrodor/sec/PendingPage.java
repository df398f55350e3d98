package com.torrodor.sec;

import java.util.List;

/**
 * An entry of the catalog navigation history.
 */
public final class PendingPage {
    public final String siteId;
    public final String url;
    public final String mode;
    public final String title;
    public final String subtitle;
    public final int page;
    public final List items;
    public final boolean root;
    public final int port;

    public PendingPage(String siteId, String url, String mode, String title, String subtitle, int page, List items, boolean root, int port) {
        this.siteId = siteId;
        this.url = url;
        this.mode = mode;
        this.title = title;
        this.subtitle = subtitle;
        this.page = page;
        this.items = items;
        this.root = root;
        this.port = port;
    }
}
