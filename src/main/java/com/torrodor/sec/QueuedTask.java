package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

/**
 * Background work chosen by kind: 13 loads the catalogue of a TV Online server.
 */
public final class QueuedTask implements Runnable {
    public final int kind;
    public final ServerCredentials credentials;
    public final MainActivity activity;
    public final ServerEntry server;

    public QueuedTask(ServerCredentials credentials, MainActivity activity, ServerEntry server, int kind) {
        this.kind = kind;
        this.credentials = credentials;
        this.activity = activity;
        this.server = server;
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
