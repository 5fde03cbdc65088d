// Stand-in for the Play services connection result, which no registry serves here. The app only
// names it as a parameter type; it has no members.
package com.google.android.gms.common;

public final class ConnectionResult {
}
