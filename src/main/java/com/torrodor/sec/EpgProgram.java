/*
 * Immutable program-guide entry for a channel, with its start and end given in epoch seconds. Two
 * checks compare those times with the current clock, and equals, hashCode and toString give value
 * semantics over all six fields.
 */
package com.torrodor.sec;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class EpgProgram {
    public final String channelId;
    public final String channelDisplayName;
    public final String title;
    public final String description;
    public final long startEpoch;
    public final long endEpoch;

    public EpgProgram(String channelId, String channelDisplayName, String title,
                      String description, long startEpoch, long endEpoch) {
        // The constructor rejects null only for title and description.
        Intrinsics.checkNotNullParameter(title, "titulo");
        Intrinsics.checkNotNullParameter(description, "descripcion");
        this.channelId = channelId;
        this.channelDisplayName = channelDisplayName;
        this.title = title;
        this.description = description;
        this.startEpoch = startEpoch;
        this.endEpoch = endEpoch;
    }

    public final boolean isAiring() {
        // Milliseconds are divided by 1000 so the clock is in the same seconds unit as startEpoch
        // and endEpoch.
        long now = System.currentTimeMillis() / 1000L;
        // Half-open interval: with start 100 and end 200, now 100 is airing and now 200 is not.
        return now >= this.startEpoch && now < this.endEpoch;
    }

    public final boolean isRecentlyEnded() {
        long now = System.currentTimeMillis() / 1000L;
        // The window is 7 * 24 * 60 * 60 = 604800 seconds. The result is true when endEpoch
        // falls in the last week, at or before now.
        return this.endEpoch <= now && this.endEpoch >= now - 7 * 24 * 60 * 60;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof EpgProgram)) return false;
        EpgProgram other = (EpgProgram) obj;
        if (!Intrinsics.areEqual(this.channelId, other.channelId)) return false;
        if (!Intrinsics.areEqual(this.channelDisplayName, other.channelDisplayName)) return false;
        if (!Intrinsics.areEqual(this.title, other.title)) return false;
        if (!Intrinsics.areEqual(this.description, other.description)) return false;
        // Both times take part in equality, so the same show at another slot is a different entry.
        if (this.startEpoch != other.startEpoch) return false;
        return this.endEpoch == other.endEpoch;
    }

    @Override
    public final int hashCode() {
        int combined = (((this.channelId.hashCode() * 31 + Objects.hashCode(this.channelDisplayName)) * 31 + Objects.hashCode(this.title)) * 31 + Objects.hashCode(this.description)) * 31;
        // Each field is folded with multiplier 31 in declaration order, the same fields equals
        // compares.
        return Long.hashCode(this.endEpoch) + ((Long.hashCode(this.startEpoch) + combined) * 31);
    }

    @Override
    public final String toString() {
        // Output labels use titulo, descripcion, inicioEpoch and finEpoch rather than the field
        // names.
        StringBuilder builder = new StringBuilder("Programa(channelId=").append(this.channelId).append(", channelDisplayName=").append(this.channelDisplayName).append(", titulo=");
        builder.append(this.title).append(", descripcion=").append(this.description).append(", inicioEpoch=");
        builder.append(this.startEpoch);
        builder.append(", finEpoch=");
        builder.append(this.endEpoch);
        builder.append(")");
        return builder.toString();
    }
}
