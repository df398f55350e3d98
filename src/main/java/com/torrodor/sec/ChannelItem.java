/*
 * Immutable value for one channel entry: display title, stream URL, group and logo, a duration,
 * raw attributes, HTTP headers and ClearKey, DRM and manifest strings. The full constructor
 * null-checks the strings and the headers, while the masked constructor first swaps defaulted
 * fields for empty strings or empty maps and then delegates to it. equals and hashCode cover all
 * ten fields, so two entries with the same URL but different headers are distinct. hasCatchup
 * inspects only the attributes map.
 */
package com.torrodor.sec;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Elemento de una lista de canales: metadatos (título, logo, grupo), URL de streaming,
 * atributos, cabeceras HTTP y datos de DRM (ClearKey).
 */
public final class ChannelItem {
    
    public final String title;
    public final String url;
    public final String group;
    public final String logo;
    /**
     * The masked constructor always stores -1 here; only the full constructor takes a value from
     * the caller.
     */
    public final int duration;
    /**
     * Read by hasCatchup; the masked constructor always leaves it empty, so items built that way
     * never report catch-up.
     */
    public final Map<String, String> attributes;
    public final Map<String, String> headers;
    public final String clearKey;
    public final String drmType;
    public final String manifestType;

    public ChannelItem(String titulo, String url, String grupo, String logo, int duracion, Map<String, String> atributos, Map<String, String> cabeceras, String clearKey, String drmType, String manifestType) {
        Intrinsics.checkNotNullParameter(titulo, "titulo");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(grupo, "grupo");
        Intrinsics.checkNotNullParameter(logo, "logo");
        Intrinsics.checkNotNullParameter(cabeceras, "cabeceras");
        Intrinsics.checkNotNullParameter(clearKey, "clearKey");
        Intrinsics.checkNotNullParameter(drmType, "drmType");
        Intrinsics.checkNotNullParameter(manifestType, "manifestType");
        this.title = titulo;
        this.url = url;
        this.group = grupo;
        this.logo = logo;
        this.duration = duracion;
        this.attributes = atributos;
        this.headers = cabeceras;
        this.clearKey = clearKey;
        this.drmType = drmType;
        this.manifestType = manifestType;
    }

    // Los bits de defaultsMask marcan los campos que toman su valor por defecto;
    // la duración siempre es -1 y los atributos siempre quedan vacíos.
    public ChannelItem(String titulo, String url, String grupo, String logo, Map cabeceras, String clearKey, String drmType, String manifestType, int defaultsMask) {
        // Bit 4 defaults the group, 8 the logo, 64 the headers, 128 clearKey, 256 drmType and 512
        // manifestType, while title and url are always passed through. For example, mask 12 (bits
        // 4 and 8) empties group and logo but keeps the given headers, clearKey, drmType and
        // manifestType, which must then be non-null to pass the full constructor's checks.
        this(titulo, url, (defaultsMask & 4) != 0 ? "" : grupo, (defaultsMask & 8) != 0 ? "" : logo, -1, Collections.emptyMap(), (defaultsMask & 64) != 0 ? Collections.emptyMap() : cabeceras, (defaultsMask & 128) != 0 ? "" : clearKey, (defaultsMask & 256) != 0 ? "" : drmType, (defaultsMask & 512) != 0 ? "" : manifestType);
    }

    /**
     * True as soon as any one of the three catch-up keys is present, whatever its value, including
     * an empty string.
     */
    public final boolean hasCatchup() {
        Map<String, String> attrs = this.attributes;
        return attrs.containsKey("catchup-source") || attrs.containsKey("catchup") || attrs.containsKey("catchup-days");
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChannelItem)) {
            return false;
        }
        ChannelItem other = (ChannelItem) obj;
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.group, other.group)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logo, other.logo)) {
            return false;
        }
        if (this.duration != other.duration) {
            return false;
        }
        if (!Intrinsics.areEqual(this.attributes, other.attributes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.headers, other.headers)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.clearKey, other.clearKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.drmType, other.drmType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.manifestType, other.manifestType)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Standard multiply-by-31 fold over the same ten fields that equals compares, in
        // declaration order, so equal items always hash alike.
        return this.manifestType.hashCode() + (((this.headers.hashCode() + ((this.attributes.hashCode() + ((Integer.hashCode(this.duration) + (((this.title.hashCode() * 31 + this.url.hashCode()) * 31 + this.group.hashCode()) * 31 + this.logo.hashCode()) * 31) * 31)) * 31)) * 31 + this.clearKey.hashCode()) * 31 + this.drmType.hashCode()) * 31;
    }

    public final String toString() {
        // The labels use the Spanish constructor parameter names rather than the field names, so
        // the output reads "titulo=", "grupo=" and so on.
        StringBuilder builder = new StringBuilder("Item(titulo=").append(this.title).append(", url=").append(this.url).append(", grupo=");
        builder.append(this.group).append(", logo=").append(this.logo).append(", duracion=");
        builder.append(this.duration);
        builder.append(", atributos=");
        builder.append(this.attributes);
        builder.append(", cabeceras=");
        builder.append(this.headers);
        builder.append(", clearKey=");
        builder.append(this.clearKey);
        builder.append(", drmType=");
        builder.append(this.drmType);
        builder.append(", manifestType=");
        builder.append(this.manifestType);
        builder.append(")");
        return builder.toString();
    }
}
