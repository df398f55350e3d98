package com.torrodor.sec;

import android.content.Context;
import android.util.Log;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;

/**
 * Starts the embedded Python runtime and loads the navigation module whose navigate_any function
 * NavigateTask calls. When Python can't start, isPythonReady stays false and the callers fall back.
 */
public final class AppBootstrap {
    public static final AppBootstrap INSTANCE = new AppBootstrap();
    public static volatile PyObject pythonModule;

    private AppBootstrap() {
    }

    public static void initialize(Context context) {
        try {
            if (!Python.isStarted()) {
                Python.start(new AndroidPlatform(context));
            }
            pythonModule = Python.getInstance().getModule("navigator");
        } catch (Throwable e) {
            Log.w("M3D-RayNeoMain", "Python no disponible: " + e.getMessage());
        }
    }

    public static boolean isPythonReady() {
        return Python.isStarted() && pythonModule != null;
    }
}
