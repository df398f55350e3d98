package com.torrodor.sec;

/**
 * Adds nothing of its own; all members come from StaticHolderBase.
 */
public abstract class BaseAbstractHolder extends StaticHolderBase {}
