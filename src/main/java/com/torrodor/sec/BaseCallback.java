package com.torrodor.sec;

/**
 * Common supertype of the callback interfaces; it declares no members.
 */
public interface BaseCallback {
}
