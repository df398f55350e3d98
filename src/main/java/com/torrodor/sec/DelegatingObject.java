/*
 * Base type whose toString prints the object returned by the subclass's delegate().
 */
package com.torrodor.sec;

public abstract class DelegatingObject {
    public abstract Object delegate();

    @Override
    public String toString() {
        return delegate().toString();
    }
}
