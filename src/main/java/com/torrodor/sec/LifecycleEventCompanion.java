/*
 * Declares an empty final class with no fields or methods.
 */
package com.torrodor.sec;

public final class LifecycleEventCompanion {
}
