package com.torrodor.sec;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;

/**
 * The kind fixed at construction decides which event type accept casts to, so passing any other
 * type throws ClassCastException.
 */
public final class ActionConsumer implements Consumer {
    public final int kind;
    public final FragmentRegistry target;

    public ActionConsumer(FragmentRegistry fragmentManager, int i) {
        this.kind = i;
        this.target = fragmentManager;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 0 takes a configuration, 1 a trim level, 2 multi-window info, and any other value
        // picture-in-picture info.
        switch (this.kind) {
            case 0: {
                Configuration configuration = (Configuration) obj;
                FragmentRegistry manager = this.target;
                // Events are forwarded only while the parent is added; otherwise they are dropped.
                if (manager.isParentAdded()) {
                    manager.dispatchConfigurationChanged(false);
                    return;
                }
                return;
            }
            case 1: {
                Integer level = (Integer) obj;
                FragmentRegistry manager = this.target;
                // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                if (manager.isParentAdded() && level.intValue() == 80) {
                    manager.dispatchLowMemory(false);
                    return;
                }
                return;
            }
            case 2: {
                MultiWindowModeChangedInfo info = (MultiWindowModeChangedInfo) obj;
                FragmentRegistry manager = this.target;
                if (manager.isParentAdded()) {
                    boolean inMultiWindowMode = info.isInMultiWindowMode();
                    manager.dispatchMultiWindowModeChanged(false);
                    return;
                }
                return;
            }
            default: {
                PictureInPictureModeChangedInfo info = (PictureInPictureModeChangedInfo) obj;
                FragmentRegistry manager = this.target;
                if (manager.isParentAdded()) {
                    boolean inPictureInPictureMode = info.isInPictureInPictureMode();
                    manager.dispatchPictureInPictureModeChanged(false);
                    return;
                }
                return;
            }
        }
    }
}
