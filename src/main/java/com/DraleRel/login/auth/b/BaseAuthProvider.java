/*
 * Stores the package-visible callback that both provider subclasses read when reporting results.
 */
package com.DraleRel.login.auth.b;

import com.DraleRel.login.auth.a.AuthCallback;

public abstract class BaseAuthProvider {

    AuthCallback callback;

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }
}
