/*
 * Declares a Binder interface whose descriptor is built at class initialization by turning each
 * dollar sign into a dot.
 */
package com.torrodor.sec;

import android.os.IInterface;

public interface UnusedAppRestrictionsCallback extends IInterface {
    public static final String DESCRIPTOR =
            "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');
}
