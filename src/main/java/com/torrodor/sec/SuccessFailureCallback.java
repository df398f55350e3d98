/*
 * Receives the outcome of an operation, either a result or a Throwable.
 */
package com.torrodor.sec;

public interface SuccessFailureCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
