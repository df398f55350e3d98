/*
 * Wraps a platform View.AccessibilityDelegate and forwards each accessibility callback to it,
 * converting between platform node and provider types and their androidx compat wrappers.
 * performAccessibilityAction is the only method with its own logic. It tries three sources in
 * order: custom action entries stored in a view tag, then the wrapped delegate, then a clickable
 * span looked up by ID in another view tag. The delegate is fixed at construction, and the
 * no-argument constructor reuses one shared static delegate.
 */
package com.torrodor.sec;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import com.suite3d.magic.demo.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateCompat {
    /**
     * One plain platform delegate with only the platform's default behaviour, shared by every
     * instance built with the no-argument constructor.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate delegate;
    /**
     * Created once per instance, with a reference back to this object.
     */
    public final AccessibilityDelegateBridge bridge;

    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        return this.delegate.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View view) {
        AccessibilityNodeProvider accessibilityNodeProvider = this.delegate.getAccessibilityNodeProvider(view);
        // A null provider from the delegate means the view exposes no virtual node tree, so null
        // is returned as is instead of being wrapped.
        if (accessibilityNodeProvider != null) {
            return new AccessibilityNodeProviderCompat(accessibilityNodeProvider);
        }
        return null;
    }

    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
    }

    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        // The compat node is unwrapped so the platform delegate fills in the underlying
        // AccessibilityNodeInfo directly.
        this.delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.unwrap());
    }

    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        return this.delegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
    }

    public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
        boolean handled;
        // Custom actions come from a view tag holding AccessibilityActionEntry objects. A view
        // without that tag is treated as having an empty list, so the loop exits at once with
        // handled false.
        List list = (List) view.getTag(R.id.tag_accessibility_actions);
        if (list == null) {
            list = Collections.EMPTY_LIST;
        }
        boolean clicked = false;
        int index = 0;
        while (true) {
            if (index >= list.size()) {
                handled = false;
                break;
            }
            AccessibilityActionEntry actionEntry = (AccessibilityActionEntry) list.get(index);
            // Only the first entry whose ID equals the action is used. For example, with entries
            // for IDs 5 and 9 and action 9, the entry at index 1 is chosen and any later entry for
            // 9 is ignored.
            if (actionEntry.getActionId() != action) {
                index++;
                continue;
            }
            Class cls = actionEntry.argumentClass;
            ViewCommand viewCommand = actionEntry.command;
            // A matching entry without a command counts as unhandled, so the wrapped delegate
            // still gets the action below.
            if (viewCommand == null) {
                handled = false;
                break;
            }
            if (cls != null) {
                try {
                    if (cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]) == null) {
                        throw null;
                    }
                    throw new ClassCastException();
                } catch (Exception e) {
                    Log.e("A11yActionCompat", "Failed to execute command with argument class ViewCommandArgument: ".concat(cls.getName()), e);
                }
            }
            // The command's own result decides handled, so a command that returns false also
            // passes the action on to the delegate.
            handled = viewCommand.perform(view);
            break;
        }
        if (!handled) {
            handled = this.delegate.performAccessibilityAction(view, action, arguments);
        }
        // The clickable-span fallback runs only when nothing else handled the action, the action
        // is the clickable-span action, and arguments were supplied; otherwise the earlier result
        // is returned.
        if (!handled && action == R.id.accessibility_action_clickable_span && arguments != null) {
            // A missing span ID argument becomes -1, which finds nothing unless a span was stored
            // under -1.
            int spanId = arguments.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray sparseArray = (SparseArray) view.getTag(R.id.tag_accessibility_clickable_spans);
            if (sparseArray != null) {
                // Spans are held through weak references, so a span that has been collected, or an
                // ID with no entry, makes the method return false.
                WeakReference weakReference = (WeakReference) sparseArray.get(spanId);
                if (weakReference != null) {
                    ClickableSpan clickableSpan = (ClickableSpan) weakReference.get();
                    if (clickableSpan != null) {
                        // The view's current text is read again and the span is clicked only if it
                        // is still one of the text's ClickableSpans. A span that has since left
                        // the text, or text that is not Spanned, returns false without a click.
                        CharSequence text = view.createAccessibilityNodeInfo().getText();
                        ClickableSpan[] clickableSpanArr = text instanceof Spanned ? (ClickableSpan[]) ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : null;
                        int spanIndex = 0;
                        while (true) {
                            if (clickableSpanArr == null || spanIndex >= clickableSpanArr.length) {
                                break;
                            } else if (clickableSpan.equals(clickableSpanArr[spanIndex])) {
                                clickableSpan.onClick(view);
                                clicked = true;
                                break;
                            } else {
                                spanIndex++;
                            }
                        }
                        return clicked;
                    }
                }
            }
            return false;
        }
        return handled;
    }

    public void sendAccessibilityEvent(View view, int eventType) {
        this.delegate.sendAccessibilityEvent(view, eventType);
    }

    public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.sendAccessibilityEventUnchecked(view, accessibilityEvent);
    }

    public AccessibilityDelegateCompat(View.AccessibilityDelegate accessibilityDelegate) {
        this.delegate = accessibilityDelegate;
        this.bridge = new AccessibilityDelegateBridge(this);
    }
}
