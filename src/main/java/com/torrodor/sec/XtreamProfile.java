/*
 * Immutable connection profile with a host, username, password, raw line, display name, id and
 * creation time. The five-argument constructor fills id with a random UUID and createdAt with the
 * current epoch milliseconds, so two profiles built from the same strings almost always compare
 * unequal. equals and hashCode cover all seven fields, and toCredentials turns the profile into
 * ServerCredentials.
 */
package com.torrodor.sec;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class XtreamProfile {

public final String id;
  public final String name;
  public final String host;
  public final String username;
  public final String password;
  public final String rawLine;
  /**
   * Milliseconds since the epoch when built by the five-argument constructor; otherwise passed
   * through as given.
   */
  public final long createdAt;

  public XtreamProfile(String id, String nombre, String host, String username, String password, String rawLine, long fecha) {
    super();

    // Each string argument is passed to Intrinsics.checkNotNullParameter by name before any field is assigned.
    Intrinsics.checkNotNullParameter(id, "id");
    Intrinsics.checkNotNullParameter(nombre, "nombre");
    Intrinsics.checkNotNullParameter(host, "host");
    Intrinsics.checkNotNullParameter(username, "username");
    Intrinsics.checkNotNullParameter(password, "password");
    Intrinsics.checkNotNullParameter(rawLine, "rawLine");
    this.id = id;
    this.name = nombre;
    this.host = host;
    this.username = username;
    this.password = password;
    this.rawLine = rawLine;
    this.createdAt = fecha;
  }

  public XtreamProfile(String nombre, String host, String username, String password, String rawLine) {

    this(UUID.randomUUID().toString(), nombre, host, username, password, rawLine, System.currentTimeMillis());
  }

  /**
   * Drops id, name, rawLine and createdAt; only host, username and password carry over, with a
   * fixed "perfil" fourth argument.
   */
  public final ServerCredentials toCredentials() {

    return new ServerCredentials(this.host, this.username, this.password, "perfil");
  }

  /**
   * Fields are compared in declaration order, and the first mismatch returns false.
   */
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof XtreamProfile)) {
      return false;
    } else {
      XtreamProfile profile = (XtreamProfile)other;
      if (!Intrinsics.areEqual(this.id, profile.id)) {
        return false;
      } else if (!Intrinsics.areEqual(this.name, profile.name)) {
        return false;
      } else if (!Intrinsics.areEqual(this.host, profile.host)) {
        return false;
      } else if (!Intrinsics.areEqual(this.username, profile.username)) {
        return false;
      } else if (!Intrinsics.areEqual(this.password, profile.password)) {
        return false;
      } else if (!Intrinsics.areEqual(this.rawLine, profile.rawLine)) {
        return false;
      } else {
        return this.createdAt == profile.createdAt;
      }
    }
  }

  /**
   * Gives the same result as folding h = h * 31 + next over id, name, host, username, password and
   * rawLine, then Long.hashCode(createdAt); int overflow simply wraps.
   */
  public final int hashCode() {
    return Long.hashCode(this.createdAt)
        + (((((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.host.hashCode()) * 31
            + this.username.hashCode()) * 31 + this.password.hashCode()) * 31 + this.rawLine.hashCode()) * 31;
  }

  /**
   * Lists all seven fields, using the labels nombre and fecha for name and createdAt.
   */
  public final String toString() {
    StringBuilder builder = new StringBuilder("PerfilXtream(id=").append(this.id).append(", nombre=").append(this.name).append(", host=");
    builder.append(this.host).append(", username=").append(this.username).append(", password=");
    builder.append(this.password).append(", rawLine=").append(this.rawLine).append(", fecha=");
    builder.append(this.createdAt);
    builder.append(")");
    return builder.toString();
  }
}
