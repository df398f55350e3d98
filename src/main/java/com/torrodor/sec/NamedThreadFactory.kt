package com.torrodor.sec

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the DLNA worker threads dlna-1, dlna-2, ...
 */
class NamedThreadFactory(val kind: Int) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(r: Runnable): Thread = Thread(r, "dlna-" + count.incrementAndGet())
}
