// Stand-in for the performance client's storage unit, which no registry serves here: converts an
// amount in this unit to kilobytes.
package com.google.firebase.perf.internal;

enum StorageUnit {
    BYTES(1L),
    MEGABYTES(1024L * 1024L);

    private final long bytesPerUnit;

    StorageUnit(long bytesPerUnit) {
        this.bytesPerUnit = bytesPerUnit;
    }

    long toKilobytes(long amount) {
        return amount * bytesPerUnit / 1024L;
    }
}
