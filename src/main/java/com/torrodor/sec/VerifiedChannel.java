/*
 * Holds one channel: title, url, origin list, group, logo, request headers, clear key, DRM and
 * manifest types, and a timestamp. The full constructor rejects null in the other reference
 * fields, while the short one fills in defaults. equals and hashCode cover all ten fields,
 * timestamp included, so two records for the same stream differ unless they carry the same time.
 * toString prints the fields under Spanish labels.
 */
package com.torrodor.sec;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class VerifiedChannel {
    public final String title;
    public final String url;
    public final String listOrigin;
    public final String group;
    public final String logo;
    /**
     * The map is kept as given, so any change its owner makes to it changes this object's equals
     * and hashCode.
     */
    public final Map headers;
    public final String clearKey;
    public final String drmType;
    public final String manifestType;
    public final long timestamp;

    public VerifiedChannel(String title, String url, String listOrigin, String group, String logo) {
        // Uses an empty map for headers, empty DRM and manifest strings and the current time. Two channels
        // built this way in different milliseconds are therefore unequal.
        this(title, url, listOrigin, group, logo, Collections.emptyMap(), "", "", "", System.currentTimeMillis());
    }

    public VerifiedChannel(String title, String url, String listOrigin, String group, String logo,
                           Map headers, String clearKey, String drmType, String manifestType, long timestamp) {
        // listOrigin is the one reference field not passed to Intrinsics.checkNotNullParameter.
        Intrinsics.checkNotNullParameter(title, "titulo");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(group, "grupo");
        Intrinsics.checkNotNullParameter(logo, "logo");
        Intrinsics.checkNotNullParameter(headers, "cabeceras");
        Intrinsics.checkNotNullParameter(clearKey, "clearKey");
        Intrinsics.checkNotNullParameter(drmType, "drmType");
        Intrinsics.checkNotNullParameter(manifestType, "manifestType");
        this.title = title;
        this.url = url;
        this.listOrigin = listOrigin;
        this.group = group;
        this.logo = logo;
        this.headers = headers;
        this.clearKey = clearKey;
        this.drmType = drmType;
        this.manifestType = manifestType;
        this.timestamp = timestamp;
    }

    /**
     * Intrinsics.areEqual is null-safe, so a null listOrigin is equal only to another null. Fields
     * are checked in declaration order, and the first difference returns false.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VerifiedChannel)) {
            return false;
        }
        VerifiedChannel that = (VerifiedChannel) other;
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, that.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.listOrigin, that.listOrigin)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.group, that.group)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logo, that.logo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.headers, that.headers)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.clearKey, that.clearKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.drmType, that.drmType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.manifestType, that.manifestType)) {
            return false;
        }
        return this.timestamp == that.timestamp;
    }

    public final int hashCode() {
        // title and headers are hashed directly and rely on the constructor's null checks. The
        // other fields go through Objects.hashCode, which maps null to 0. The same fields as in
        // equals are used, so equal channels hash alike.
        return Long.hashCode(this.timestamp) + ((((this.headers.hashCode() + ((((this.title.hashCode() * 31
                + Objects.hashCode(this.url)) * 31 + Objects.hashCode(this.listOrigin)) * 31
                + Objects.hashCode(this.group)) * 31 + Objects.hashCode(this.logo)) * 31) * 31
                + Objects.hashCode(this.clearKey)) * 31 + Objects.hashCode(this.drmType)) * 31
                + Objects.hashCode(this.manifestType)) * 31;
    }

    public final String toString() {
        // The labels differ from the field names: titulo, listaOrigen, grupo and cabeceras are
        // printed for title, listOrigin, group and headers, and the class appears as
        // CanalVerificado.
        StringBuilder sb = new StringBuilder("CanalVerificado(titulo=").append(this.title).append(", url=").append(this.url).append(", listaOrigen=");
        sb.append(this.listOrigin).append(", grupo=").append(this.group).append(", logo=");
        sb.append(this.logo);
        sb.append(", cabeceras=");
        sb.append(this.headers);
        sb.append(", clearKey=");
        sb.append(this.clearKey).append(", drmType=").append(this.drmType).append(", manifestType=");
        sb.append(this.manifestType);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(")");
        return sb.toString();
    }
}
