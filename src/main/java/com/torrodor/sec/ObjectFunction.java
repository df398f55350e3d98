package com.torrodor.sec;

import javax.annotation.CheckForNull;

/**
 * Maps one object to another.
 */
public interface ObjectFunction {
    /**
     * The CheckForNull annotation marks that equals accepts a null argument.
     */
    @Override
    boolean equals(@CheckForNull Object object);

    Object apply(Object object);
}
