/*
 * Value holding a stream type, its items and groups, compared field by field and printed with
 * Spanish labels.
 */
package com.torrodor.sec;

import java.util.List;

public final class Playlist {
    public final StreamType type;
    public final Object items;
    public final List groups;

    public Playlist(StreamType streamType, List items, List groups) {
        this.type = streamType;
        this.items = items;
        this.groups = groups;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Playlist) {
            Playlist playlist = (Playlist) obj;
            // type is compared by identity and items and groups with equals, so two playlists
            // built from equal lists are equal.
            if (this.type == playlist.type && this.items.equals(playlist.items) && this.groups.equals(playlist.groups)) {
                return true;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Uses the usual 31-multiplier combination of the same three fields, (type*31 + items)*31
        // + groups, so equal playlists hash alike.
        return this.groups.hashCode() + ((this.items.hashCode() + (this.type.hashCode() * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Playlist(tipo=" + this.type + ", items=" + this.items + ", grupos=" + this.groups + ")";
    }
}
