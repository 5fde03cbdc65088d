package com.google.firebase.perf.internal;

final class bu implements EnumLiteMap<bt> {
    bu() {
    }
}
