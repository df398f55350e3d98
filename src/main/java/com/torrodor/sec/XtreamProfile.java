package com.torrodor.sec;

import java.util.UUID;

/**
 * Immutable saved profile. Equality compares every field, including id and createdAt, so two
 * profiles with identical credentials but different ids are not equal.
 */
public final class XtreamProfile {

public final String id;
  public final String name;
  public final String host;
  public final String username;
  public final String password;
  public final String rawLine;
  public final long createdAt;

  public XtreamProfile(String id, String nombre, String host, String username, String password, String rawLine, long fecha) {
    super();

    // Each string argument is passed to Checks.requireParam by name before any field is assigned.
    Checks.requireParam("id", id);
    Checks.requireParam("nombre", nombre);
    Checks.requireParam("host", host);
    Checks.requireParam("username", username);
    Checks.requireParam("password", password);
    Checks.requireParam("rawLine", rawLine);
    this.id = id;
    this.name = nombre;
    this.host = host;
    this.username = username;
    this.password = password;
    this.rawLine = rawLine;
    this.createdAt = fecha;
  }

  /**
   * Generates a random UUID id and the current time, so two calls with the same arguments never
   * produce equal profiles.
   */
  public XtreamProfile(String nombre, String host, String username, String password, String rawLine) {

    this(UUID.randomUUID().toString(), nombre, host, username, password, rawLine, System.currentTimeMillis());
  }

  public final ServerCredentials toCredentials() {

    // Only host, username and password are carried over. The fourth argument is always the fixed
    // "perfil".
    return new ServerCredentials(this.host, this.username, this.password, "perfil");
  }

  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof XtreamProfile)) {
      return false;
    } else {
      XtreamProfile profile = (XtreamProfile)other;
      if (!Checks.equal(this.id, profile.id)) {
        return false;
      } else if (!Checks.equal(this.name, profile.name)) {
        return false;
      } else if (!Checks.equal(this.host, profile.host)) {
        return false;
      } else if (!Checks.equal(this.username, profile.username)) {
        return false;
      } else if (!Checks.equal(this.password, profile.password)) {
        return false;
      } else if (!Checks.equal(this.rawLine, profile.rawLine)) {
        return false;
      } else {
        return this.createdAt == profile.createdAt;
      }
    }
  }

  public final int hashCode() {
    // This must cover the same fields as equals. A field added to one needs adding to the other.
    return Long.hashCode(this.createdAt)
        + LabelFactory.hashStep(
            LabelFactory.hashStep(
                LabelFactory.hashStep(
                    LabelFactory.hashStep(
                        LabelFactory.hashStep(
                            this.id.hashCode() * 31,
                            31,
                            this.name
                        ),
                        31,
                        this.host
                    ),
                    31,
                    this.username
                ),
                31,
                this.password
            ),
            31,
            this.rawLine
        );
  }

  /**
   * The labels use "nombre" and "fecha" rather than the field names name and createdAt.
   */
  public final String toString() {
    StringBuilder builder = LabelFactory.startBuilder(
        "PerfilXtream(id=", this.id, ", nombre=", this.name, ", host=");
    LabelFactory.appendPairs(builder, this.host, ", username=", this.username, ", password=");
    LabelFactory.appendPairs(builder, this.password, ", rawLine=", this.rawLine, ", fecha=");
    builder.append(this.createdAt);
    builder.append(")");
    return builder.toString();
  }
}
