package com.torrodor.sec;

import androidx.collection.SimpleArrayMap;

/**
 * The font requests in flight: pendingRequests maps a request key to the list of consumers waiting
 * for its result. Guard it with lock.
 */
public final class RequestRegistry {
    public static final Object lock = new Object();
    public static final SimpleArrayMap pendingRequests = new SimpleArrayMap();
}
