/*
 * A binder interface through which one process returns a result code and a Bundle to another.
 */
package com.torrodor.sec;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultReceiverInterface extends IInterface {

    /**
     * Replacing each '$' gives the dotted name android.support.v4.os.IResultReceiver.
     */
    public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void onResult(int resultCode, Bundle resultData) throws RemoteException;
}
