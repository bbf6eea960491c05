/*
 * Lets a host be told to leave the splash screen.
 */
package com.DraleRel.splash.callback;

public interface SplashCallback {
    void skipSplash();
}
