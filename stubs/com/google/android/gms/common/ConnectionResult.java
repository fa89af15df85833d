// Stand-in for Google Play services' ConnectionResult: why a connection to Play services failed.
// Plain; nothing makes one here, since no client connects.
package com.google.android.gms.common;

public final class ConnectionResult {
}
