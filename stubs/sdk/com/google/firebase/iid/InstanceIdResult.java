// Stand-in for Firebase Instance ID (firebase-iid): the instance id and its messaging token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
