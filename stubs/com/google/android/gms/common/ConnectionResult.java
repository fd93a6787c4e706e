// Stand-in for the Google Play services ConnectionResult: the app only passes it on from the
// connection-failed callback to SignInUtils, so it carries nothing.
package com.google.android.gms.common;

public class ConnectionResult {
}
