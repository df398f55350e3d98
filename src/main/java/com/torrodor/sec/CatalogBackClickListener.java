package com.torrodor.sec;

import android.view.View;

import com.torrodor.rayneo.MainActivity;

/**
 * Click handler chosen by kind: 0 goes back from a series' episodes or a category's streams to the
 * catalogue of the Xtream account or TV Online server last opened.
 */
public final class CatalogBackClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final ServerCredentials credentials;

    public CatalogBackClickListener(MainActivity activity, ServerCredentials credentials, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.credentials = credentials;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                new MainActionTask(this.credentials, this.activity, this.activity.xtreamServer, 5).invoke();
                return;
            }
            default: {
                return;
            }
        }
    }
}
