package com.torrodor.sec;

import android.widget.Toast;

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
            case 1: {
                // The phrase goes to the text search of the channels, the saved lists and the
                // guide (MainActivityWorker 2), which shows what it finds.
                Toast.makeText(this.activity, "🔍 Buscando: " + this.query, Toast.LENGTH_SHORT).show();
                this.activity.networkExecutor.execute(new MainActivityWorker(2, this.activity, MainActivity.normalizeText(this.query), this.query));
                return;
            }
            default: {
                return;
            }
        }
    }
}
