/*
 * Compare-and-swaps an object field at the given offset, retrying while the field still holds the
 * expected value, and returns false once it differs.
 */
package com.torrodor.sec;

import sun.misc.Unsafe;

public abstract class UnsafeCasHelper {
    public static final boolean casField(Unsafe unsafe, FutureBase target, long offset, Object expected, Object update) {
        while (!unsafe.compareAndSwapObject(target, offset, expected, update)) {
            if (unsafe.getObject(target, offset) != expected) {
                return false;
            }
        }
        return true;
    }
}
