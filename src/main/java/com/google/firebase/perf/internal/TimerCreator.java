/*
 * Rebuilds a Timer from a Parcel for Timer.CREATOR. It goes through the package-private
 * constructor because the one that reads the Parcel is private.
 */
package com.google.firebase.perf.internal;

import android.os.Parcel;
import android.os.Parcelable;

final class TimerCreator implements Parcelable.Creator {
    TimerCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Timer(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Timer[size];
    }
}
