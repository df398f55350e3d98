// Stand-in for Chaquopy's Android platform (see ../Python.java).
package com.chaquo.python.android;

import android.content.Context;

import com.chaquo.python.Python;

public class AndroidPlatform implements Python.Platform {
    public AndroidPlatform(Context context) {
    }
}
