package com.torrodor.sec;

import kotlin.Unit;

/**
 * Kotlin's Unit under the name the callers use.
 */
public final class NoResult {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private NoResult() {
    }
}
