package com.google.android.gms.d.c;

public final class bb {}
