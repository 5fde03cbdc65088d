package com.google.firebase.perf.internal;

final class bu implements ex<bt> {
    bu() {
    }
}
