/*
 * Callback extending BaseCallback with one argument-free event method.
 */
package com.torrodor.sec;

public interface ActionCallback extends BaseCallback {
    void onEvent();
}
