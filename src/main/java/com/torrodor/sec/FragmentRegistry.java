package com.torrodor.sec;

/**
 * The fragment manager as seen by the back dispatcher and the host callbacks. backPressedCallback
 * is enabled while there is a back stack to pop, and backPressedDispatcher is the dispatcher it
 * was added to.
 */
public abstract class FragmentRegistry {
    public ListenerHolder backPressedCallback;
    public androidx.activity.BackPressedDispatcher backPressedDispatcher;

    public abstract boolean execPendingActions(boolean allowStateLoss);

    public abstract boolean popBackStack();

    public abstract boolean isParentAdded();

    public abstract void dispatchConfigurationChanged(boolean recursive);

    public abstract void dispatchLowMemory(boolean recursive);

    public abstract void dispatchMultiWindowModeChanged(boolean recursive);

    public abstract void dispatchPictureInPictureModeChanged(boolean recursive);
}
