package com.torrodor.sec;

import android.view.View;

/**
 * The command a custom accessibility action runs on its view; returns whether it was handled.
 */
public interface ViewCommand {
    boolean perform(View view);
}
