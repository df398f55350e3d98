/*
 * Rebuilds PlayerSavedState objects from parcels during state restoration; kind is stored but
 * never read, so every kind yields PlayerSavedState.
 */
package com.torrodor.sec;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of saved states from parcels. Kind 4 makes PlayerSavedState, the only kind in use.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator<PlayerSavedState> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public PlayerSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new PlayerSavedState(parcel, classLoader);
    }

    @Override
    public PlayerSavedState createFromParcel(Parcel parcel) {
        // The one-argument form hands PlayerSavedState a null class loader.
        return new PlayerSavedState(parcel, null);
    }

    @Override
    public PlayerSavedState[] newArray(int size) {
        return new PlayerSavedState[size];
    }
}
