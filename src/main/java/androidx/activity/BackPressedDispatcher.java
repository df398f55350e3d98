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

public final class BackPressedDispatcher {

    public ListenerHolder inProgressCallback;
    public OnBackInvokedDispatcher invokedDispatcher;
    public boolean callbackRegistered;
    public boolean hasEnabledCallbacks;
    public final Runnable fallbackOnBackPressed;
    public final ArrayDeque onBackPressedCallbacks;
    public OnBackInvokedCallback onBackInvokedCallback;

    /**
     * Below API 33, onBackInvokedCallback stays null, so updateBackInvokedCallbackState() never
     * registers anything and back handling relies only on onBackPressed().
     */
    public BackPressedDispatcher(Runnable onBackPressedFallback) {
        this.fallbackOnBackPressed = onBackPressedFallback;
        this.onBackPressedCallbacks = new ArrayDeque();
        if (Build.VERSION.SDK_INT >= 33) {
            // API 34 and up gets separate handlers for start, progress, invoke and cancel. API 33
            // gets only an invoke handler.
            if (Build.VERSION.SDK_INT >= 34) {
                BackInvokedCallbackAdapter onBackStarted   = new BackInvokedCallbackAdapter(this, 0);
                BackInvokedCallbackAdapter onBackProgressed = new BackInvokedCallbackAdapter(this, 1);

                BackInvokedCallbackFactory onBackInvoked = new BackInvokedCallbackFactory(0, this);
                BackInvokedCallbackFactory onBackCancelled = new BackInvokedCallbackFactory(1, this);

                this.onBackInvokedCallback = BackCallbacks.INSTANCE.createBackCallback(onBackStarted, onBackProgressed, onBackInvoked, onBackCancelled);
            } else {
                BackInvokedCallbackFactory onBackInvoked = new BackInvokedCallbackFactory(2, this);
                this.onBackInvokedCallback = OnBackInvokedCallbackApi33.INSTANCE.createCallback(onBackInvoked);
            }
        }
    }

    public final void addCallback(LifecycleOwner owner, ListenerHolder onBackPressedCallback) {
        Lifecycle lifecycle = owner.getLifecycle();
        // A lifecycle that is already DESTROYED gets nothing attached, so the callback stays
        // unchanged.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifecycleOnBackPressedCancellable cancellable =
            new LifecycleOnBackPressedCancellable(this, lifecycle, onBackPressedCallback);
        onBackPressedCallback.cancellables.add(cancellable);
        // Recomputed right after attaching, so the platform registration follows the new callback
        // without waiting for another change.
        updateEnabledCallbacks();
        onBackPressedCallback.enabledChangedCallback = new FunctionReference(0, this, BackPressedDispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0);
    }

    /*
     * Hands the back event to the most recently added enabled callback, or runs the fallback
     * when none is enabled.
     */
    public final void onBackPressed() {
        // The walk starts at the end, so the most recently added entry whose enabled flag is set wins
        // over older ones.
        ArrayDeque historyStack = this.onBackPressedCallbacks;
        ListIterator listIterator = historyStack.listIterator(historyStack.size());
        ListenerHolder enabledCallback = null;
        while (true) {
            if (!listIterator.hasPrevious()) {
                break;
            }
            Object next = listIterator.previous();
            ListenerHolder onBackPressedCallback = (ListenerHolder) next;
            if (onBackPressedCallback.enabled) {
                enabledCallback = onBackPressedCallback;
                break;
            }
        }
        // inProgressCallback is cleared before any handler runs, whether or not an entry is found.
        this.inProgressCallback = null;
        if (enabledCallback != null) {
            FragmentRegistry fragmentManager = enabledCallback.fragmentManager;
            // Pending actions run first, so the enabled check below sees the state they leave
            // behind.
            fragmentManager.execPendingActions(true);
            
            if (fragmentManager.backPressedCallback.enabled) {
                fragmentManager.popBackStack();
                return;
            } else {
                fragmentManager.backPressedDispatcher.onBackPressed();
                return;
            }
        }
        // Reached only when no entry has enabled set.
        this.fallbackOnBackPressed.run();
    }

    /*
     * Registers or unregisters the platform back callback on the attached dispatcher.
     */
    public final void updateBackInvokedCallbackState(boolean enable) {
        OnBackInvokedDispatcher dispatcher = this.invokedDispatcher;
        // This is a no-op until a dispatcher is attached and a platform callback exists. That
        // means always below API 33.
        if (dispatcher != null) {
            OnBackInvokedCallback callback = this.onBackInvokedCallback;
            if (callback != null) {
                OnBackInvokedCallbackApi33 api = OnBackInvokedCallbackApi33.INSTANCE;
                // callbackRegistered records whether the callback is currently registered, so repeated calls never
                // register or unregister it twice.
                if (enable && !this.callbackRegistered) {
                    api.registerCallback(dispatcher, 0, callback);
                    this.callbackRegistered = true;
                } else if (!enable && this.callbackRegistered) {
                    api.unregisterCallback(dispatcher, callback);
                    this.callbackRegistered = false;
                }
            }
        }
    }

    /*
     * Recomputes whether any added callback is enabled and, on change, syncs the platform callback.
     */
    public final void updateEnabledCallbacks() {
        // hasEnabledCallbacks keeps the previous result, so updateBackInvokedCallbackState() runs only
        // when the answer flips and not on every recompute.
        boolean enabled = this.hasEnabledCallbacks;
        boolean anyEnabled = false;

        ArrayDeque stack = this.onBackPressedCallbacks;
        if (stack != null && !stack.isEmpty()) {
            for (Object obj : stack) {
                if (((ListenerHolder) obj).enabled) {
                    anyEnabled = true;
                    break;
                }
            }
        }
        this.hasEnabledCallbacks = anyEnabled;
        if (anyEnabled != enabled && Build.VERSION.SDK_INT >= 33) {
            updateBackInvokedCallbackState(anyEnabled);
        }
    }
}
