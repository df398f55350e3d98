package com.torrodor.sec;

import java.util.Collections;
import java.util.Map;

/**
 * The empty map under the name the callers use.
 */
public final class EmptyMapping {
    public static final Map INSTANCE = Collections.emptyMap();

    private EmptyMapping() {
    }
}
