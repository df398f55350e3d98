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
    public final a dispatcher;
    public final Lifecycle lifecycle;
    public final ListenerHolder callback;

    public LifecycleOnBackPressedCancellable(a dispatcher, Lifecycle lifecycle, ListenerHolder callback) {
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.callback = callback;
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            this.dispatcher.b.add(this.callback);
            this.dispatcher.d();
        } else if (event == Lifecycle.Event.ON_STOP) {
            removeCallback();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            cancel();
        }
    }

    @Override
    public void cancel() {
        this.lifecycle.removeObserver(this);
        this.callback.listeners.remove(this);
        removeCallback();
    }

    private void removeCallback() {
        this.dispatcher.b.remove(this.callback);
        this.dispatcher.d();
    }
}
