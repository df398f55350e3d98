package com.torrodor.sec;

/**
 * Adds nothing of its own; all members come from LongArrays.
 */
public abstract class BaseAbstractHolder extends LongArrays {}
