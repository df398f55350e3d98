package com.torrodor.sec;

import kotlin.Unit;

/**
 * Kotlin's Unit under its short name.
 */
public final class li {
    public static final Unit d = Unit.INSTANCE;

    private li() {
    }
}
