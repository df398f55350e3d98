/*
 * Declares a single operation that maps one Item to another Item.
 */
package com.torrodor.sec;

public interface IdTransform {
    Item transform(Item item);
}
