package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torrodor.sec.ListenerHolder;

/**
 * Keeps a back callback in the dispatcher while the lifecycle is started. It leaves for good when
 * the lifecycle is destroyed or cancel() runs.
 */
public final class LifecycleOnBackPressedCancellable implements LifecycleEventObserver, Cancellable {
    public final BackPressedDispatcher dispatcher;
    public final Lifecycle lifecycle;
    public final ListenerHolder callback;

    public LifecycleOnBackPressedCancellable(BackPressedDispatcher dispatcher, Lifecycle lifecycle, ListenerHolder callback) {
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.callback = callback;
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            this.dispatcher.onBackPressedCallbacks.add(this.callback);
            this.dispatcher.updateEnabledCallbacks();
        } else if (event == Lifecycle.Event.ON_STOP) {
            removeCallback();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            cancel();
        }
    }

    @Override
    public void cancel() {
        this.lifecycle.removeObserver(this);
        this.callback.cancellables.remove(this);
        removeCallback();
    }

    private void removeCallback() {
        this.dispatcher.onBackPressedCallbacks.remove(this.callback);
        this.dispatcher.updateEnabledCallbacks();
    }
}
