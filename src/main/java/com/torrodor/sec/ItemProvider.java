/*
 * Declares a source of items: one method returns the item list and another creates an item from a
 * Context.
 */
package com.torrodor.sec;

import android.content.Context;

import java.util.List;

public interface ItemProvider {
    Object createItem(Context context);

    List getItems();
}
