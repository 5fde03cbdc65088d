package com.google.firebase.perf.internal;

import android.os.Bundle;

public final class bf {
    public final Bundle a;

    public bf() {
        this(new Bundle());
    }

    public bf(Bundle bundle) {
        this.a = (Bundle) bundle.clone();
    }

    public final int a(String key, int defaultValue) {
        return this.a.getInt(key, defaultValue);
    }

    public final boolean a(String key, boolean defaultValue) {
        return this.a.getBoolean(key, defaultValue);
    }
}
