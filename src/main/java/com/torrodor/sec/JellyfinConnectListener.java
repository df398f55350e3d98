package com.torrodor.sec;

import android.content.DialogInterface;
import android.widget.EditText;

import com.torrodor.rayneo.MainActivity;

import kotlin.jvm.functions.Function0;

/**
 * Dialog button chosen by kind: 1 renames a saved M3U list.
 */
public final class JellyfinConnectListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EditText input;
    public final MainActivity activity;
    public final String url;
    public final Function0 onDone;

    public JellyfinConnectListener(EditText input, MainActivity activity, String url, Function0 onDone, int kind) {
        this.kind = kind;
        this.input = input;
        this.activity = activity;
        this.url = url;
        this.onDone = onDone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            default: {
                return;
            }
        }
    }
}
