package com.torrodor.sec;

/**
 * A mutable slot a listener shares with the code that created it (Kotlin's Ref.ObjectRef): the
 * current search text, selected site or open dialog.
 */
public final class DialogHolder {
    public Object value;
}
