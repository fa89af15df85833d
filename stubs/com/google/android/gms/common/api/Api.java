// Stand-in for Google Play services' Api: names an API a GoogleApiClient is built with, and the
// type of its options. Plain.
package com.google.android.gms.common.api;

public final class Api<O> {
}
