package com.google.firebase.perf.internal;

import android.os.Parcel;
import android.os.Parcelable;

final class bn implements Parcelable.Creator {
    bn() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new bm(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new bm[size];
    }
}
