package com.torrodor.sec;

/**
 * Base of the shared single instances; it adds no behaviour.
 */
public class BaseSingleton {
}
