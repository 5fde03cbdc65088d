package com.google.android.gms.d.c;

class bc {}
