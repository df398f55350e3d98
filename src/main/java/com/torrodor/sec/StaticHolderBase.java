package com.torrodor.sec;

/**
 * Common base of the static helper holders.
 */
public abstract class StaticHolderBase {
}
