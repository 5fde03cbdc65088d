/*
 * Records a moment as wall-clock microseconds plus a System.nanoTime reading, and measures elapsed
 * time from the nanoTime reading only, so a change to the wall clock never skews a duration.
 * Instances travel through a Parcel and are rebuilt by TimerCreator.
 */
package com.google.firebase.perf.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

public class Timer implements Parcelable {
    public static final Creator<Timer> CREATOR = new TimerCreator();
    private long highResTime;
    public long timeInMicros;

    public Timer() {
        this.timeInMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        this.highResTime = System.nanoTime();
    }

    private Timer(Parcel parcel) {
        this.timeInMicros = parcel.readLong();
        this.highResTime = parcel.readLong();
    }

    Timer(Parcel parcel, byte unused) {
        this(parcel);
    }

    /**
     * Gives other minus this. toMicros truncates, so readings 1,999 ns apart give 1 µs, and an
     * earlier other gives a negative result.
     */
    public final long getDurationMicros(Timer other) {
        return TimeUnit.NANOSECONDS.toMicros(other.highResTime - this.highResTime);
    }

    public final void reset() {
        this.timeInMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        this.highResTime = System.nanoTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The writes must stay in the same order as the reads in the Parcel constructor, or the
        // two clocks swap on the receiving side.
        parcel.writeLong(this.timeInMicros);
        parcel.writeLong(this.highResTime);
    }

    public final long getDurationMicros() {
        return TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - this.highResTime);
    }
}
