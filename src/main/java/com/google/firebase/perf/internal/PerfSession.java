/*
 * Perf session made of a 32-character hex id and a sampled flag that decides whether gauges and
 * system events are collected. create draws the id and samples the flag from remote config, build
 * turns one session into a PerfSessionMessage, and buildAndSort converts a whole list into an
 * array of messages. The two values travel through a Parcel in a fixed order, and
 * PerfSessionCreator rebuilds them.
 */
package com.google.firebase.perf.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Parcelable pair of an id string and a sampled flag.
 */
public class PerfSession implements Parcelable {
    public static final Parcelable.Creator<PerfSession> CREATOR = new PerfSessionCreator();
    public String sessionId;
    /**
     * Stays false unless create samples the session or a parcel carries a nonzero byte.
     */
    boolean isGaugeAndEventCollectionEnabled;

    private PerfSession(Parcel parcel) {
        this.isGaugeAndEventCollectionEnabled = false;
        this.sessionId = parcel.readString();
        // Read order must match writeToParcel: string first, then byte.
        this.isGaugeAndEventCollectionEnabled = parcel.readByte() != 0;
    }

    PerfSession(Parcel parcel, byte ignored) {
        this(parcel);
    }

    private PerfSession(String str) {
        this.isGaugeAndEventCollectionEnabled = false;
        this.sessionId = str;
    }

    public static PerfSession create() {
        boolean sampled = false;
        // Removing the four hyphens from the 36-character UUID text leaves 32 hex characters.
        PerfSession result = new PerfSession(UUID.randomUUID().toString().replaceAll("\\-", ""));
        // With monitoring disabled the session is never sampled, whatever the percentage.
        if (ConfigResolver.getInstance().isPerformanceMonitoringEnabled()) {
            // Math.random()*100 lies in [0,100), so a value of 1 samples about one session in 100
            // and 100 or more samples every one.
            if (Math.random() * 100.0d < ConfigResolver.getInstance().getRemoteConfigValueOrDefault("sessions_sampling_percentage", 1L)) {
                sampled = true;
            }
        }
        result.isGaugeAndEventCollectionEnabled = sampled;
        return result;
    }

    // Converts the list; the first sampled entry after index 0 is swapped to the front.
    public static PerfSessionMessage[] buildAndSort(List<PerfSession> list) {
        // An empty list gives null, not an empty array.
        if (list.isEmpty()) {
            return null;
        }
        // Every entry is built once; the first is built before the loop so that it can be moved
        // into the sampled entry's slot.
        PerfSessionMessage[] converted = new PerfSessionMessage[list.size()];
        PerfSessionMessage first = list.get(0).build();
        boolean swapped = false;
        // Index 0 is never tested, e.g. [A,B,C] with only C sampled gives [C,B,A].
        for (int index = 1; index < list.size(); index++) {
            PerfSessionMessage current = list.get(index).build();
            // For example, [A,B,C] with B and C sampled gives [B,A,C], and with none sampled it
            // stays [A,B,C].
            if (!swapped && list.get(index).isGaugeAndEventCollectionEnabled) {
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

    /**
     * Produces a new message on each call, so buildAndSort's output shares no message objects with
     * earlier calls.
     */
    private final PerfSessionMessage build() {
        PerfSessionMessage result = new PerfSessionMessage();
        result.sessionId = this.sessionId;
        List<SessionVerbosity> list = new ArrayList<>();
        // An unsampled entry gets an empty array, never null.
        if (this.isGaugeAndEventCollectionEnabled) {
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
        parcel.writeString(this.sessionId);
        parcel.writeByte((byte) (this.isGaugeAndEventCollectionEnabled ? 1 : 0));
    }
}
