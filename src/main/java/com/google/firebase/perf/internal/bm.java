package com.google.firebase.perf.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

public class bm implements Parcelable {
    public static final Creator<bm> CREATOR = new bn();
    private long b;
    public long a;

    public bm() {
        this.a = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        this.b = System.nanoTime();
    }

    private bm(Parcel parcel) {
        this.a = parcel.readLong();
        this.b = parcel.readLong();
    }

    bm(Parcel parcel, byte unused) {
        this(parcel);
    }

    public final long a(bm other) {
        return TimeUnit.NANOSECONDS.toMicros(other.b - this.b);
    }

    public final void a() {
        this.a = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        this.b = System.nanoTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.a);
        parcel.writeLong(this.b);
    }

    public final long b() {
        return TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - this.b);
    }
}
