/*
 * Holds a URL and prints as its string form. toString throws NullPointerException when the wrapper
 * was built with null.
 */
package com.google.firebase.perf.internal;

import java.net.URL;

public final class URLWrapper {
    public final URL url;

    public URLWrapper(URL url) {
        this.url = url;
    }

    @Override
    public final String toString() {
        return this.url.toString();
    }
}
