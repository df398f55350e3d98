package com.torrodor.sec;

/**
 * Values kept under int keys; the first size slots of values are in use.
 */
public final class SparseObjectArray {
    public int size;
    public Object[] values = new Object[10];
}
