package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

import java.util.List;

/**
 * Work chosen by kind: 16 shows catalogue search results on the main thread, 17 loads the episodes
 * of an Xtream series in the background.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Object first;
    public final Object second;

    public DispatchTask(ServerCredentials credentials, StreamItem series, MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = credentials;
        this.second = series;
    }

    public DispatchTask(MainActivity activity, List results, String title, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = results;
        this.second = title;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 16: {
                return;
            }
            default: {
                return;
            }
        }
    }
}
