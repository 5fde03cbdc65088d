/*
 * Package-private EnumLiteMap for ApplicationProcessState that declares only a no-argument
 * constructor.
 */
package com.google.firebase.perf.internal;

final class ApplicationProcessStateValueMap implements EnumLiteMap<ApplicationProcessState> {
    ApplicationProcessStateValueMap() {
    }
}
