package com.torrodor.sec;

/**
 * A Jellyfin library (view); its id is the ParentId of the items it lists.
 */
public final class JellyfinLibrary {
    public final String id;
    public final String name;

    public JellyfinLibrary(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
