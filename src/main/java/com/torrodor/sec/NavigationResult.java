package com.torrodor.sec;

import java.util.List;

/**
 * A catalog page: status 2 is an error with a message, 4 a Python or portal answer, 6 an extractor
 * listing; items may be empty.
 */
public final class NavigationResult {
    public final int status;
    public final String error;
    public final String message;
    public final List items;

    public NavigationResult(int status, String error, String message, List items) {
        this.status = status;
        this.error = error;
        this.message = message;
        this.items = items;
    }
}
