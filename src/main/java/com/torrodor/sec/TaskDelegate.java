package com.torrodor.sec;

/**
 * The object a Task hands its work to; used as a type only.
 */
public interface TaskDelegate {
}
