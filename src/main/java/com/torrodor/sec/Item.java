package com.torrodor.sec;

/**
 * An element that an IdTransform maps to another element.
 */
public interface Item {
}
