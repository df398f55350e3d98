package com.torrodor.sec;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.Map;

/**
 * Supplies the lifecycle, view-model store and saved-state registry for a ComponentHost. The
 * lifecycle and saved-state controller are created lazily, on first access through a getter.
 */
public final class ComponentOwner implements SavedStateRegistryOwner, ViewModelStoreOwner, LifecycleOwner {
    public androidx.lifecycle.a lifecycleRegistry = null;
    public final ComponentHost owner;
    public SavedStateController savedStateController = null;
    public final ViewModelStore viewModelStore;

    public ComponentOwner(ComponentHost componentHost, ViewModelStore viewModelStore) {
        this.owner = componentHost;
        this.viewModelStore = viewModelStore;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        ensureInitialized();
        return (SavedStateRegistry) this.savedStateController.registry;
    }

    /**
     * Does not initialize. lifecycleRegistry stays null until a getter or ensureInitialized has
     * run.
     */
    public final void handleLifecycleEvent(LifecycleEvent event) {
        this.lifecycleRegistry.d(event);
    }

    /**
     * Extras hold the Application when one is found, this object as view-model and saved-state
     * owner, and the host's saved Bundle only when it is non-null.
     */
    @Override
    public final CreationExtras getDefaultViewModelProviderFactory() {
        ComponentHost componentHost = this.owner;
        Context applicationContext = componentHost.getHostContext().getApplicationContext();
        Application application = null;
        // Unwrap context wrappers until the Application is found
        while (true) {
            // A context that is not a wrapper ends the search and leaves application null.
            if (!(applicationContext instanceof ContextWrapper)) {
                break;
            } else if (applicationContext instanceof Application) {
                application = (Application) applicationContext;
                break;
            } else {
                applicationContext = ((ContextWrapper) applicationContext).getBaseContext();
            }
        }
        CreationExtras creationExtras = new CreationExtras();
        Map map = creationExtras.values;
        if (application != null) {
            map.put(AppUtils.FIVE, application);
        }
        map.put(ColorUtils.VIEW_MODEL_OWNER_KEY, this);
        map.put(ColorUtils.SAVED_STATE_OWNER_KEY, this);
        Bundle bundle = componentHost.savedState;
        if (bundle != null) {
            map.put(ColorUtils.SAVED_STATE_BUNDLE_KEY, bundle);
        }
        return creationExtras;
    }

    @Override
    public final ViewModelStore getViewModelStore() {
        ensureInitialized();
        return this.viewModelStore;
    }

    @Override
    public final androidx.lifecycle.a getLifecycle() {
        ensureInitialized();
        return this.lifecycleRegistry;
    }

    /**
     * The null check makes repeat calls no-ops. The controller is attached before saved-state
     * handles are enabled on this owner.
     */
    public final void ensureInitialized() {
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new androidx.lifecycle.a(this);
            this.savedStateController = new SavedStateController(this);
            this.savedStateController.performAttach();
            ColorUtils.enableSavedStateHandles(this);
        }
    }
}
