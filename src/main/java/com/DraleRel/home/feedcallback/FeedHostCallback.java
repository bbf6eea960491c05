/*
 * Lets a host be told that feeds are ready, and say whether it already was.
 */
package com.DraleRel.home.feedcallback;

public interface FeedHostCallback {

    void onFeedsReady();

    boolean isReadyNotified();
}
