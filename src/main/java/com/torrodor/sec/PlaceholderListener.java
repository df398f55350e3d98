/*
 * Implements DepthListener while declaring no members of its own.
 */
package com.torrodor.sec;

public final class PlaceholderListener implements DepthListener {
}
