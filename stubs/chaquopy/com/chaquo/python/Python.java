// Stand-in for Chaquopy's Python runtime, which can't be built here: it never starts, so
// isStarted() stays false and the app takes its own fallback paths.
package com.chaquo.python;

public class Python {
    public interface Platform {
    }

    public static boolean isStarted() {
        return false;
    }

    public static void start(Platform platform) {
        throw new IllegalStateException("Python runtime not available");
    }

    public static Python getInstance() {
        throw new IllegalStateException("Python not started");
    }

    public PyObject getModule(String name) {
        throw new IllegalStateException("Python not started");
    }
}
