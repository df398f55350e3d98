package com.torrodor.sec;

/**
 * A DLNA favourite: the item id and its title.
 */
public final class Favorite {
    public final String id;
    public final String title;

    public Favorite(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
