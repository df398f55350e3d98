/*
 * Dialog button handler: the switch has only a default branch, so every kind empties the
 * activity's verified channels, saves and redisplays them, then shows a short toast.
 */
package com.torrodor.sec;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

/**
 * Confirmation button chosen by kind: 1 empties the verified channels.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public ConfirmClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            default: {
                // The list is cleared first, so both the save and the redisplay that follow see it
                // empty.
                activity.verifiedChannels.clear();
                activity.saveVerifiedChannels();
                activity.showVerifiedChannels();
                Toast.makeText(activity, "Canales verificados eliminados", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
