// Stand-in for Chaquopy's PyObject (see Python.java): no object exists while Python never starts.
package com.chaquo.python;

public class PyObject {
    public PyObject callAttr(String key, Object... args) {
        throw new IllegalStateException("Python not started");
    }
}
