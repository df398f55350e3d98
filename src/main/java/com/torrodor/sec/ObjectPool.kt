package com.torrodor.sec

/**
 * A simple pool for items.
 */
class ObjectPool {

    internal var items: Array<Any?>

    internal var count: Int = 0

    /**
     * Creates a new pool with the fixed maximum pool size.  Any items added to this pool
     * that would cause it to exceed the specified max pool size will be ignored.
     *
     * @param maxPoolSize          the maximum pool size
     * @throws IllegalArgumentException if the max pool size is not &gt; 0
     */
    constructor(maxPoolSize: Int) {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxPoolSize)
    }

    /**
     * Creates a new pool with a default pool size of 256.
     */
    constructor() {
        items = arrayOfNulls(256)
    }

    /**
     * Attempts to return a pool item from the pool; if the pool is empty this method will return
     * null.
     *
     * @return an available item, or `null` if one is not available
     */
    fun acquire(): Any? {
        if (count > 0) {
            --count
            // Items come back last-in first-out, and the slot is cleared so the pool keeps no
            // reference.
            val ret = items[count]
            items[count] = null
            return ret
        }

        return null
    }

    /**
     * Adds an item to the pool without checking whether it is already pooled; ignored when full.
     */
    fun add(item: Any?) {
        // Unlike release, a duplicate is stored twice here, so acquire could hand out the same
        // item twice.
        if (count < items.size) {
            items[count] = item
            ++count
        }
    }

    /**
     * Scans every pooled item, so each call costs O(count); returns false instead of storing when
     * full.
     */
    fun release(instance: Any): Boolean {
        // NOTE: we use instance equality checking instead of object equality checking for performance
        for (i in 0 until count) {
            if (items[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }

        if (count < items.size) {
            items[count] = instance
            ++count
            return true
        }

        return false
    }
}
