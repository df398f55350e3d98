/*
 * Stands in as the lifecycle, view-model and saved-state owner for a Fragment, and builds the
 * default extras a ViewModelProvider factory reads. Every getter first calls ensureInitialized, so
 * whichever getter runs first creates the registry and the controller, attaches the controller and
 * enables SavedStateHandle support. The lifecycle is then moved only through handleLifecycleEvent,
 * which sets the registry's state to the state the event maps to. The view-model store is supplied
 * from outside and owned by the caller.
 */
package com.torrodor.sec;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

/**
 * Supplies the lifecycle, view-model store and saved-state registry for a Fragment. The
 * lifecycle and saved-state controller are created lazily, on first access through a getter.
 */
public final class ComponentOwner implements SavedStateRegistryOwner, ViewModelStoreOwner, LifecycleOwner {
    /**
     * Null means not yet set up; ensureInitialized uses this one field to tell whether all setup
     * has run.
     */
    public LifecycleRegistry lifecycleRegistry = null;
    public final Fragment fragment;
    public SavedStateRegistryController savedStateController = null;
    public final ViewModelStore viewModelStore;

    public ComponentOwner(Fragment fragment, ViewModelStore viewModelStore) {
        this.fragment = fragment;
        this.viewModelStore = viewModelStore;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        // The controller is created in the same step as the registry, so after ensureInitialized
        // it is never null.
        ensureInitialized();
        return this.savedStateController.getSavedStateRegistry();
    }

    /**
     * Writes straight to lifecycleRegistry without ensureInitialized, so a getter or
     * ensureInitialized must have run first; otherwise the registry is still null.
     */
    public final void handleLifecycleEvent(LifecycleEvent event) {
        this.lifecycleRegistry.setCurrentState(event.targetState());
    }

    /**
     * Extras hold the Application when one is found, this object as view-model and saved-state
     * owner, and the host's arguments Bundle only when it is non-null.
     */
    public final CreationExtras getDefaultViewModelCreationExtras() {
        Fragment fragment = this.fragment;
        // The application context is walked down through ContextWrapper base contexts until an
        // Application appears; if the chain ends at a context that is not a ContextWrapper, no
        // Application is found and its key is left out.
        Context applicationContext = fragment.requireContext().getApplicationContext();
        Application application = null;
        // Unwrap context wrappers until the Application is found
        while (true) {
            if (!(applicationContext instanceof ContextWrapper)) {
                break;
            } else if (applicationContext instanceof Application) {
                application = (Application) applicationContext;
                break;
            } else {
                applicationContext = ((ContextWrapper) applicationContext).getBaseContext();
            }
        }
        MutableCreationExtras creationExtras = new MutableCreationExtras();
        if (application != null) {
            creationExtras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, application);
        }
        // This object is put under both owner keys, so a SavedStateHandle built from these extras
        // uses this owner's store and registry, which ensureInitialized has already linked.
        creationExtras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, this);
        creationExtras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, this);
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            creationExtras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, bundle);
        }
        return creationExtras;
    }

    @Override
    public final ViewModelStore getViewModelStore() {
        // ensureInitialized runs even though the store is final, so that asking only for the store
        // still sets up the registry and saved-state support.
        ensureInitialized();
        return this.viewModelStore;
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        ensureInitialized();
        return this.lifecycleRegistry;
    }

    /**
     * The registry is assigned before the controller is created. performAttach reads getLifecycle,
     * which calls back into this method; the registry is already non-null by then, so the call
     * returns at once instead of looping. The new registry starts INITIALIZED, the state that
     * attaching and enableSavedStateHandles both require.
     */
    public final void ensureInitialized() {
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new LifecycleRegistry(this);
            this.savedStateController = SavedStateRegistryController.create(this);
            this.savedStateController.performAttach();
            SavedStateHandleSupport.enableSavedStateHandles(this);
        }
    }
}
