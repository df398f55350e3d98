package com.torrodor.sec;

import java.util.Collections;
import java.util.Map;

/**
 * The empty map under its short name.
 */
public final class oj {
    public static final Map a = Collections.emptyMap();

    private oj() {
    }
}
