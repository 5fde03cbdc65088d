package com.google.firebase.perf.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Parcelable pair of an id string and a sampled flag.
 */
public class as implements Parcelable {
    public static final Parcelable.Creator<as> CREATOR = new at();
    public String a;
    boolean b;

    private as(Parcel parcel) {
        this.b = false;
        this.a = parcel.readString();
        // Read order must match writeToParcel: string first, then byte.
        this.b = parcel.readByte() != 0;
    }

    as(Parcel parcel, byte ignored) {
        this(parcel);
    }

    private as(String str) {
        this.b = false;
        this.a = str;
    }

    public static as a() {
        boolean sampled = false;
        as result = new as(UUID.randomUUID().toString().replaceAll("\\-", ""));
        if (y.a().b()) {
            // Math.random()*100 lies in [0,100), so a value of 1 samples about one session in 100
            // and 100 or more samples every one.
            if (Math.random() * 100.0d < y.a().a("sessions_sampling_percentage", 1L)) {
                sampled = true;
            }
        }
        result.b = sampled;
        return result;
    }

    // Converts the list; the first sampled entry after index 0 is swapped to the front.
    public static PerfSessionMessage[] a(List<as> list) {
        // An empty list gives null, not an empty array.
        if (list.isEmpty()) {
            return null;
        }
        PerfSessionMessage[] converted = new PerfSessionMessage[list.size()];
        PerfSessionMessage first = list.get(0).b();
        boolean swapped = false;
        // Index 0 is never tested, e.g. [A,B,C] with only C sampled gives [C,B,A].
        for (int index = 1; index < list.size(); index++) {
            PerfSessionMessage current = list.get(index).b();
            if (!swapped && list.get(index).b) {
                converted[0] = current;
                converted[index] = first;
                swapped = true;
            } else {
                converted[index] = current;
            }
        }
        if (!swapped) {
            converted[0] = first;
        }
        return converted;
    }

    private final PerfSessionMessage b() {
        PerfSessionMessage result = new PerfSessionMessage();
        result.sessionId = this.a;
        List<SessionVerbosity> list = new ArrayList<>();
        // An unsampled entry gets an empty array, never null.
        if (this.b) {
            list.add(SessionVerbosity.GAUGES_AND_SYSTEM_EVENTS);
        }
        result.sessionVerbosity = list.toArray(new SessionVerbosity[list.size()]);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.a);
        parcel.writeByte((byte) (this.b ? 1 : 0));
    }
}
