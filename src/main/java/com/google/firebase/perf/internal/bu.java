package com.google.firebase.perf.internal;

final class bu implements EnumLiteMap<ApplicationProcessState> {
    bu() {
    }
}
