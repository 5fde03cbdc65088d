/*
 * Declares a public final class with no members, so it cannot be subclassed.
 */
package com.google.firebase.perf.internal;

public final class EmptyPublicClass {}
