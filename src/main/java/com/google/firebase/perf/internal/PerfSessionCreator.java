/*
 * Rebuilds PerfSession objects from a Parcel for Parcelable.CREATOR and supplies typed arrays of
 * them.
 */
package com.google.firebase.perf.internal;

import android.os.Parcel;
import android.os.Parcelable;

final class PerfSessionCreator implements Parcelable.Creator {
    PerfSessionCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The byte only selects the package-visible constructor; its value is ignored.
        return new PerfSession(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        // The elements start as null, and size must not be negative.
        return new PerfSession[size];
    }
}
