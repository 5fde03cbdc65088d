package com.google.firebase.perf.internal;

import java.net.URL;

public final class bp {
    public final URL url;

    public bp(URL url) {
        this.url = url;
    }

    @Override
    public final String toString() {
        return this.url.toString();
    }
}
