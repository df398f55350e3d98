package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

/**
 * Main-thread work chosen by kind: 1 is what a voice search does when neither a channel nor a
 * programme matched.
 */
public final class SearchFallbackTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String query;

    public SearchFallbackTask(MainActivity activity, String query, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.query = query;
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
