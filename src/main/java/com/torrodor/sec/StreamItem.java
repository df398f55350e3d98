/*
 * Immutable catalog entry holding a stream's id, nombre, tipo, streamUrl, logo, categoriaId,
 * duracion, extension and rating. equals compares all nine fields, hashCode combines the same
 * nine, and toString lists them in declaration order. Two entries built from the same values are
 * therefore equal and hash alike, so they behave as one key in hash-based maps and sets.
 */
package com.torrodor.sec;

import kotlin.jvm.internal.Intrinsics;

public final class StreamItem {
    public final String id;
    public final String nombre;
    public final StreamType tipo;
    public final String streamUrl;
    public final String logo;
    public final String categoriaId;
    public final String duracion;
    public final String extension;
    public final String rating;

    public StreamItem(String id, String nombre, StreamType tipo, String streamUrl,
                      String logo, String categoriaId, String duracion, String extension, String rating) {
        // A null nombre, tipo, streamUrl or duracion throws before any field is set.
        Intrinsics.checkNotNullParameter(nombre, "nombre");
        Intrinsics.checkNotNullParameter(tipo, "tipo");
        Intrinsics.checkNotNullParameter(streamUrl, "streamUrl");
        Intrinsics.checkNotNullParameter(duracion, "duracion");
        this.id = id;
        this.nombre = nombre;
        this.tipo = tipo;
        this.streamUrl = streamUrl;
        this.logo = logo;
        this.categoriaId = categoriaId;
        this.duracion = duracion;
        this.extension = extension;
        this.rating = rating;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StreamItem)) return false;
        StreamItem other = (StreamItem) obj;
        // areEqual treats two nulls as equal and calls equals otherwise, so items with no id still
        // match when every other field does.
        if (!Intrinsics.areEqual(this.id, other.id)) return false;
        if (!Intrinsics.areEqual(this.nombre, other.nombre)) return false;
        // tipo is compared with != rather than areEqual, so two items match only when they hold
        // the same StreamType instance.
        if (this.tipo != other.tipo) return false;
        if (!Intrinsics.areEqual(this.streamUrl, other.streamUrl)) return false;
        if (!Intrinsics.areEqual(this.logo, other.logo)) return false;
        if (!Intrinsics.areEqual(this.categoriaId, other.categoriaId)) return false;
        if (!Intrinsics.areEqual(this.duracion, other.duracion)) return false;
        if (!Intrinsics.areEqual(this.extension, other.extension)) return false;
        if (!Intrinsics.areEqual(this.rating, other.rating)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with multiplier 31, the same order equals
        // compares them. A new field must be added to both methods.
        // A null field, which the constructor allows for id, logo, categoriaId, extension and
        // rating, counts as 0.
        return java.util.Objects.hashCode(this.rating) + ((((((this.tipo.hashCode() + (java.util.Objects.hashCode(this.id) * 31 + java.util.Objects.hashCode(this.nombre)) * 31) * 31 + java.util.Objects.hashCode(this.streamUrl)) * 31 + java.util.Objects.hashCode(this.logo)) * 31 + java.util.Objects.hashCode(this.categoriaId)) * 31 + java.util.Objects.hashCode(this.duracion)) * 31 + java.util.Objects.hashCode(this.extension)) * 31;
    }

    @Override
    public final String toString() {
        // A null field prints as the text null, since StringBuilder.append writes that for a null
        // String.
        StringBuilder sb = new StringBuilder("StreamItem(id=").append(this.id).append(", nombre=").append(this.nombre).append(", tipo=");
        sb.append(this.tipo);
        sb.append(", streamUrl=");
        sb.append(this.streamUrl);
        sb.append(", logo=");
        sb.append(this.logo).append(", categoriaId=").append(this.categoriaId).append(", duracion=");
        sb.append(this.duracion).append(", extension=").append(this.extension).append(", rating=");
        return sb.append(this.rating).append(")").toString();
    }
}
