package com.torrodor.sec;

/**
 * Something that recomputes itself when a node it depends on is resolved.
 */
public interface Dependency {
    void update(Dependency source);
}
