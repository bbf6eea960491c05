// Stand-in for Google Play services (play-services-base): the exception a failed Task holds, with
// the status code of the failure (e.g. 4 sign-in required, 7 network error, 12501 cancelled).
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
