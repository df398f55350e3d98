/*
 * Forwards Android host events to a FragmentRegistry, with the event type chosen by kind: 0 is a
 * configuration change, 1 is a trim-memory level, 2 is a multi-window change, and any other value
 * is a picture-in-picture change. Each event reaches the registry only while isParentAdded() is
 * true, and the dispatch calls always pass false.
 */
package com.torrodor.sec;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;

public final class ActionConsumer implements Consumer {
    public final int kind;
    public final FragmentRegistry target;

    /**
     * Each instance handles one event type for its whole life, so the same registry needs one
     * consumer per kind.
     */
    public ActionConsumer(FragmentRegistry fragmentManager, int kind) {
        this.kind = kind;
        this.target = fragmentManager;
    }

    @Override
    public final void accept(Object event) {
        switch (this.kind) {
            case 0: {
                Configuration configuration = (Configuration) event;
                FragmentRegistry manager = this.target;
                if (manager.isParentAdded()) {
                    manager.dispatchConfigurationChanged(false);
                    return;
                }
                return;
            }
            case 1: {
                Integer level = (Integer) event;
                FragmentRegistry manager = this.target;
                // Only TRIM_MEMORY_COMPLETE becomes a low-memory dispatch; other levels such as
                // TRIM_MEMORY_UI_HIDDEN are dropped.
                if (manager.isParentAdded() && level.intValue() == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                    manager.dispatchLowMemory(false);
                    return;
                }
                return;
            }
            case 2: {
                MultiWindowModeChangedInfo info = (MultiWindowModeChangedInfo) event;
                FragmentRegistry manager = this.target;
                if (manager.isParentAdded()) {
                    manager.dispatchMultiWindowModeChanged(false);
                    return;
                }
                return;
            }
            default: {
                PictureInPictureModeChangedInfo info = (PictureInPictureModeChangedInfo) event;
                FragmentRegistry manager = this.target;
                if (manager.isParentAdded()) {
                    manager.dispatchPictureInPictureModeChanged(false);
                    return;
                }
                return;
            }
        }
    }
}
