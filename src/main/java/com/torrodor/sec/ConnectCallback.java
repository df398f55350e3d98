package com.torrodor.sec;

import android.app.AlertDialog;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A (success, message) callback chosen by kind: 0 is the licence server's answer to an activation.
 */
public final class ConnectCallback implements Function2 {
    public final MainActivity activity;
    public final int kind;

    public ConnectCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object success, Object message) {
        MainActivity activity = this.activity;
        boolean ok = (Boolean) success;
        String text = (String) message;
        switch (this.kind) {
            case 2:
                // Connecting to a DLNA server by address: on success the server has been opened and
                // its folders are shown.
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                if (ok) {
                    activity.showDlna();
                }
                return Unit.INSTANCE;
            default:
                Toast.makeText(activity, text, 1).show();
                new AlertDialog.Builder(activity).setTitle(ok ? "🟢 Licencia activada" : "🔴 Licencia rechazada").setMessage(text).setPositiveButton("OK", null).show();
                return Unit.INSTANCE;
        }
    }
}
