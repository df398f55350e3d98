package com.torrodor.sec;

/**
 * The state shared by all NotificationHelper instances, made once on first use.
 */
public final class NotificationState {
}
