package com.torrodor.sec;

/**
 * Background work chosen by kind: 4 connects to a DLNA server by address and reports through the
 * callback.
 */
public final class LoaderTask implements Runnable {
    public final int kind;
    public final String host;
    public final ConnectCallback callback;

    public LoaderTask(String host, ConnectCallback callback, int kind) {
        this.kind = kind;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                return;
            }
        }
    }
}
