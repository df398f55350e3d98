package com.torrodor.sec;

/**
 * A unit of work run by execute().
 */
public interface Task {
    void execute();
}
