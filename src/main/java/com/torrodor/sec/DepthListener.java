package com.torrodor.sec;

/**
 * Listener role with no callbacks of its own.
 */
public interface DepthListener {
}
