package androidx.activity;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.torrodor.sec.BackCallbacks;
import com.torrodor.sec.BackInvokedCallbackAdapter;
import com.torrodor.sec.BackInvokedCallbackFactory;
import com.torrodor.sec.FragmentRegistry;
import com.torrodor.sec.FunctionReference;
import com.torrodor.sec.ListenerHolder;
import com.torrodor.sec.OnBackInvokedCallbackApi33;

import java.util.ListIterator;

import kotlin.collections.ArrayDeque;

public final class a {

    public ListenerHolder c;
    public OnBackInvokedDispatcher e;
    public boolean f;
    public boolean g;
    public final Runnable a;
    public final ArrayDeque b;
    public OnBackInvokedCallback d;

    /**
     * Below API 33, d stays null, so c() never registers anything and back handling relies only on
     * b().
     */
    public a(Runnable onBackPressedFallback) {
        this.a = onBackPressedFallback;
        this.b = new ArrayDeque();
        if (Build.VERSION.SDK_INT >= 33) {
            // API 34 and up gets separate handlers for start, progress, invoke and cancel. API 33
            // gets only an invoke handler.
            if (Build.VERSION.SDK_INT >= 34) {
                BackInvokedCallbackAdapter onBackStarted   = new BackInvokedCallbackAdapter(this, 0);
                BackInvokedCallbackAdapter onBackProgressed = new BackInvokedCallbackAdapter(this, 1);

                BackInvokedCallbackFactory onBackInvoked = new BackInvokedCallbackFactory(0, this);
                BackInvokedCallbackFactory onBackCancelled = new BackInvokedCallbackFactory(1, this);

                this.d = BackCallbacks.INSTANCE.createBackCallback(onBackStarted, onBackProgressed, onBackInvoked, onBackCancelled);
            } else {
                BackInvokedCallbackFactory onBackInvoked = new BackInvokedCallbackFactory(2, this);
                this.d = OnBackInvokedCallbackApi33.INSTANCE.createCallback(onBackInvoked);
            }
        }
    }

    public final void a(LifecycleOwner owner, ListenerHolder onBackPressedCallback) {
        Lifecycle lifecycle = owner.getLifecycle();
        // A lifecycle that is already DESTROYED gets nothing attached, so the callback stays
        // unchanged.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifecycleOnBackPressedCancellable cancellable =
            new LifecycleOnBackPressedCancellable(this, lifecycle, onBackPressedCallback);
        onBackPressedCallback.listeners.add(cancellable);
        // Recomputed right after attaching, so the platform registration follows the new callback
        // without waiting for another change.
        d();
        onBackPressedCallback.state = new FunctionReference(0, this, a.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0);
    }

    /*
     * Hands the back event to the most recently added enabled callback, or runs the fallback
     * when none is enabled.
     */
    public final void b() {
        // The walk starts at the end, so the most recently added entry whose done flag is set wins
        // over older ones.
        ArrayDeque historyStack = this.b;
        ListIterator listIterator = historyStack.listIterator(historyStack.size());
        ListenerHolder enabledCallback = null;
        while (true) {
            if (!listIterator.hasPrevious()) {
                break;
            }
            Object next = listIterator.previous();
            ListenerHolder onBackPressedCallback = (ListenerHolder) next;
            if (onBackPressedCallback.done) {
                enabledCallback = onBackPressedCallback;
                break;
            }
        }
        // c is cleared before any handler runs, whether or not an entry is found.
        this.c = null;
        if (enabledCallback != null) {
            FragmentRegistry fragmentManager = enabledCallback.owner;
            // Pending actions run first, so the enabled check below sees the state they leave
            // behind.
            fragmentManager.execPendingActions(true);
            
            if (fragmentManager.backPressedCallback.done) {
                fragmentManager.popBackStack();
                return;
            } else {
                fragmentManager.backPressedDispatcher.b();
                return;
            }
        }
        // Reached only when no entry has done set.
        this.a.run();
    }

    /*
     * Registers or unregisters the platform back callback on the attached dispatcher.
     */
    public final void c(boolean enable) {
        OnBackInvokedDispatcher dispatcher = this.e;
        // This is a no-op until a dispatcher is attached and a platform callback exists. That
        // means always below API 33.
        if (dispatcher != null) {
            OnBackInvokedCallback callback = this.d;
            if (callback != null) {
                OnBackInvokedCallbackApi33 api = OnBackInvokedCallbackApi33.INSTANCE;
                // f records whether the callback is currently registered, so repeated calls never
                // register or unregister it twice.
                if (enable && !this.f) {
                    api.registerCallback(dispatcher, 0, callback);
                    this.f = true;
                } else if (!enable && this.f) {
                    api.unregisterCallback(dispatcher, callback);
                    this.f = false;
                }
            }
        }
    }

    /*
     * Recomputes whether any added callback is enabled and, on change, syncs the platform callback.
     */
    public final void d() {
        // g keeps the previous result, so c() runs only when the answer flips and not on every
        // recompute.
        boolean enabled = this.g;
        boolean anyEnabled = false;

        ArrayDeque stack = this.b;
        if (stack != null && !stack.isEmpty()) {
            for (Object obj : stack) {
                if (((ListenerHolder) obj).done) {
                    anyEnabled = true;
                    break;
                }
            }
        }
        this.g = anyEnabled;
        if (anyEnabled != enabled && Build.VERSION.SDK_INT >= 33) {
            c(anyEnabled);
        }
    }
}
