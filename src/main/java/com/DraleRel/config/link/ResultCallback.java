/*
 * Listener with a success flag plus hide, cancel and retry events.
 */
package com.DraleRel.config.link;

public interface ResultCallback {
    void onResult(boolean isSuccess);
    void onHide();
    void onCancel();
    void onRetry();
}
