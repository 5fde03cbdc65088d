package com.google.android.gms.d.c;

final class bu implements ex<bt> {
    bu() {
    }
}
