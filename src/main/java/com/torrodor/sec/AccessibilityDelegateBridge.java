/*
 * Adapts a platform View.AccessibilityDelegate to the compat delegate held in compat, so the host
 * view sees the compat logic through the platform API. Most methods pass their arguments unchanged
 * and return the compat result as is. Only two calls convert types: the node provider coming back
 * is unwrapped to the platform object, and the node info going out is wrapped in
 * AccessibilityNodeInfoCompat.
 */
package com.torrodor.sec;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

/**
 * The platform delegate that a view is given: it hands every call to an AccessibilityDelegateCompat.
 */
public final class AccessibilityDelegateBridge extends View.AccessibilityDelegate {
    /**
     * Set once in the constructor, so one bridge always forwards to the same compat delegate.
     */
    public final AccessibilityDelegateCompat compat;

    public AccessibilityDelegateBridge(AccessibilityDelegateCompat compat) {
        this.compat = compat;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return this.compat.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        // The compat provider is unwrapped through getProvider and cast back to the platform type.
        AccessibilityNodeProviderCompat provider = this.compat.getAccessibilityNodeProvider(host);
        // When compat returns no provider, null goes back to the view, which then uses its default
        // node handling.
        return provider != null ? (AccessibilityNodeProvider) provider.getProvider() : null;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.compat.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // The platform info is wrapped rather than rebuilt, so whatever compat sets on the wrapper
        // lands on the node the platform passed in.
        this.compat.onInitializeAccessibilityNodeInfo(host, AccessibilityNodeInfoCompat.wrap(info));
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.compat.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // The boolean comes from compat unchanged; false keeps the event from being sent up to the
        // parent.
        return this.compat.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return this.compat.performAccessibilityAction(host, action, args);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        this.compat.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        this.compat.sendAccessibilityEventUnchecked(host, event);
    }
}
