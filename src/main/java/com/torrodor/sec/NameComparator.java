package com.torrodor.sec;

import java.util.Comparator;

/**
 * Orders channel names longest first, so a longer name is tried as a prefix before a shorter one
 * it starts with.
 */
public final class NameComparator implements Comparator<String> {
    public final int kind;

    public NameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(String a, String b) {
        return Integer.compare(b.length(), a.length());
    }
}
