package com.torrodor.sec;

/**
 * An item of a menu (owner): its group, whether it shows, and whether it shows as an action button
 * rather than in the menu's list.
 */
public class MenuItemImpl {
    public final MenuBuilder owner;
    public final int groupId;
    public boolean visible = true;
    public boolean actionButton;

    public MenuItemImpl(MenuBuilder owner, int groupId) {
        this.owner = owner;
        this.groupId = groupId;
    }
}
