package com.torrodor.sec;

import android.os.IBinder;

/**
 * asBinder returns null until binder is assigned.
 */
public final class BinderHolder implements BinderProvider {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
