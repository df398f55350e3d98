package com.torrodor.sec;

/**
 * A catalog entry: a playable item, or a folder (series, next page) that opens another page.
 */
public final class MediaEntry {
    public final String title;
    public final String url;
    public final String logo;
    public final String mode;
    public final String duration;
    public final String siteId;
    public final boolean isFolder;

    public MediaEntry(String title, String url, String logo, String mode, String duration, String siteId, boolean isFolder) {
        this.title = title;
        this.url = url;
        this.logo = logo;
        this.mode = mode;
        this.duration = duration;
        this.siteId = siteId;
        this.isFolder = isFolder;
    }
}
