/*
 * Wraps a settable IBinder as an IInterface; asBinder returns null until binder is assigned.
 */
package com.torrodor.sec;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderHolder implements IInterface {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
