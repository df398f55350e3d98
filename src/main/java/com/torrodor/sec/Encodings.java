package com.torrodor.sec;

import java.nio.charset.Charset;

/**
 * Kotlin's default charset (Charsets.UTF_8) under the name the callers use.
 */
public final class Encodings {
    public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;

    private Encodings() {
    }
}
