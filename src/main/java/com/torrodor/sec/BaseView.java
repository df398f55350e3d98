package com.torrodor.sec;

/**
 * Base of the view holders; it adds no behaviour.
 */
public class BaseView {
}
