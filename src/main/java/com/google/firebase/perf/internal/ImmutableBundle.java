/*
 * Keeps its own clone of a Bundle, so later changes to the caller's Bundle do not show through. It
 * reads ints and booleans from that clone and returns the given default when a key is absent.
 */
package com.google.firebase.perf.internal;

import android.os.Bundle;

public final class ImmutableBundle {
    public final Bundle bundle;

    public ImmutableBundle() {
        this(new Bundle());
    }

    public ImmutableBundle(Bundle bundle) {
        this.bundle = (Bundle) bundle.clone();
    }

    public final int getInt(String key, int defaultValue) {
        return this.bundle.getInt(key, defaultValue);
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return this.bundle.getBoolean(key, defaultValue);
    }
}
