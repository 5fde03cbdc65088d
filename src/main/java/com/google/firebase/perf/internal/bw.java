package com.google.firebase.perf.internal;

// Maps the et.e_2 method codes to the switch cases in bv.a(int).
final class bw {
    static final int[] a = new int[et.e_2.a().length];

    static {
        try {
            a[et.e_2.d - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            a[et.e_2.e - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            a[et.e_2.c - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            a[et.e_2.f - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            a[et.e_2.g - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            a[et.e_2.a - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            a[et.e_2.b - 1] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
