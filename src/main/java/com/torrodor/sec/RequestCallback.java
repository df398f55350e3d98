package com.torrodor.sec;

/**
 * Receives the result of one font request.
 */
public interface RequestCallback {
    void onResult(RequestResult result);
}
