/*
 * Wraps one successful regex match over an input and lets callers walk to the next match. Each
 * call to next uses a fresh Matcher from the same pattern, so earlier results keep their own match
 * state.
 */
package com.torrodor.sec;

import java.util.List;
import java.util.regex.Matcher;

import kotlin.jvm.internal.Intrinsics;

public final class RegexMatchResult {
    /**
     * Created on the first call to getGroups and then reused.
     */
    public MatchGroups groups;
    public final CharSequence input;
    public final Matcher matcher;

    public RegexMatchResult(Matcher matcher, CharSequence input) {
        Intrinsics.checkNotNullParameter(input, "input");
        this.matcher = matcher;
        this.input = input;
    }

    public final List getGroups() {
        if (this.groups == null) {
            this.groups = new MatchGroups(this);
        }
        MatchGroups matchGroups = this.groups;
        Intrinsics.checkNotNull(matchGroups);
        return matchGroups;
    }

    public final String getValue() {
        String group = this.matcher.group();
        // group() returns the whole text of the current match.
        Intrinsics.checkNotNullExpressionValue(group, "group(...)");
        return group;
    }

    public final RegexMatchResult next() {
        Matcher matcher = this.matcher;
        // Step past an empty match so the search always advances.
        int from = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        CharSequence charSequence = this.input;
        if (from > charSequence.length()) {
            return null;
        }
        // A new Matcher is used so that this result's matcher stays on its own match.
        Matcher nextMatcher = matcher.pattern().matcher(charSequence);
        Intrinsics.checkNotNullExpressionValue(nextMatcher, "matcher(...)");
        return nextMatcher.find(from) ? new RegexMatchResult(nextMatcher, charSequence) : null;
    }
}
