package com.torrodor.sec;

import java.util.regex.Matcher;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

/**
 * Kotlin's Regex.find(input, from) for a matcher's pattern, under the name the callers use.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static MatchResult findFirst(Matcher matcher, int from, CharSequence input) {
        return new Regex(matcher.pattern()).find(input, from);
    }
}
