package com.torrodor.sec;

import java.util.List;

/**
 * An entry of the catalog navigation history: a portal page (section, site, url, title, mode, page
 * and its items), or the root of a section (root, with the index of the site it opened), to which
 * back returns.
 */
public final class PendingPage {
    public final String section;
    public final String siteId;
    public final String url;
    public final String title;
    public final String mode;
    public final int page;
    public final List items;
    public final boolean root;
    public final int siteIndex;

    public PendingPage(String section, String siteId, String url, String title, String mode, int page, List items, boolean root, int siteIndex) {
        this.section = section;
        this.siteId = siteId;
        this.url = url;
        this.title = title;
        this.mode = mode;
        this.page = page;
        this.items = items;
        this.root = root;
        this.siteIndex = siteIndex;
    }
}
