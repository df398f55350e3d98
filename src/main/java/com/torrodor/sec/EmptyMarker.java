/*
 * Marker interface with no members; only the type itself can be tested.
 */
package com.torrodor.sec;

public interface EmptyMarker {
}
