package com.google.firebase.perf.internal;

import java.net.URL;

public final class bp {
    public final URL a;

    public bp(URL url) {
        this.a = url;
    }

    @Override
    public final String toString() {
        return this.a.toString();
    }
}
