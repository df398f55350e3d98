/*
 * A final subclass of BaseView that adds no members of its own.
 */
package com.torrodor.sec;

public final class PlayerViewBase extends BaseView {
}
