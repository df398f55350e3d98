package com.torrodor.sec;

import java.util.AbstractList;

/**
 * The group values of a match: index 0 is the whole match, and a group that did not take part
 * reads as "".
 */
public final class MatchGroups extends AbstractList {
    public final RegexMatchResult result;

    public MatchGroups(RegexMatchResult result) {
        this.result = result;
    }

    @Override
    public Object get(int index) {
        String group = this.result.matcher.group(index);
        return group != null ? group : "";
    }

    @Override
    public int size() {
        return this.result.matcher.groupCount() + 1;
    }
}
