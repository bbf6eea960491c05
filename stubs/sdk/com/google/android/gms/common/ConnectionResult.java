// Stand-in for Google Play services (play-services-basement): the result codes of a connection
// to Play services. Only SUCCESS is used.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
