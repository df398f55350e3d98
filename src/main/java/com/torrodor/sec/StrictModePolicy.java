/*
 * Plain enum of eight constants with no fields or methods; ordinal() follows declaration order,
 * starting at PENALTY_LOG.
 */
package com.torrodor.sec;

/* Penalty and fragment misuse detection flags */
public enum StrictModePolicy {
    PENALTY_LOG,
    PENALTY_DEATH,
    DETECT_FRAGMENT_REUSE,
    DETECT_FRAGMENT_TAG_USAGE,
    DETECT_RETAIN_INSTANCE_USAGE,
    DETECT_SET_USER_VISIBLE_HINT,
    DETECT_TARGET_FRAGMENT_USAGE,
    DETECT_WRONG_FRAGMENT_CONTAINER;
}
