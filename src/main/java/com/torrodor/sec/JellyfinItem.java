/*
 * Holds one Jellyfin entry's display and playback details. Every field is final and set once by
 * the constructor.
 */
package com.torrodor.sec;

/**
 * A Jellyfin item. streamUrl is empty for folders and series.
 */
public final class JellyfinItem {
    public final String id;
    public final String name;
    public final int year;
    public final String rating;
    public final int runtimeMinutes;
    public final String imageUrl;
    public final String streamUrl;
    public final boolean isFolder;
    public final boolean is3D;
    public final String overview;
    public final String container;

    /**
     * Arguments follow field order. year and runtimeMinutes are both ints and isFolder and is3D
     * are both booleans, so a swapped pair still compiles.
     */
    public JellyfinItem(String id, String name, int year, String rating, int runtimeMinutes, String imageUrl, String streamUrl,
                        boolean isFolder, boolean is3D, String overview, String container) {
        this.id = id;
        this.name = name;
        this.year = year;
        this.rating = rating;
        this.runtimeMinutes = runtimeMinutes;
        this.imageUrl = imageUrl;
        this.streamUrl = streamUrl;
        this.isFolder = isFolder;
        this.is3D = is3D;
        this.overview = overview;
        this.container = container;
    }
}
