package com.torrodor.sec;

/**
 * A custom accessibility action kept in a view tag: its id, the command it runs, and the class of
 * the argument that command takes (null for none).
 */
public final class AccessibilityActionEntry {
    public final int actionId;
    public final ViewCommand command;
    public final Class argumentClass;

    public AccessibilityActionEntry(int actionId, ViewCommand command, Class argumentClass) {
        this.actionId = actionId;
        this.command = command;
        this.argumentClass = argumentClass;
    }

    public int getActionId() {
        return this.actionId;
    }
}
