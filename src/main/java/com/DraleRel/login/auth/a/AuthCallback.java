/*
 * Receives a sign-in outcome: parsed account info, an error message, or cancellation.
 */
package com.DraleRel.login.auth.a;

import com.DraleRel.login.auth.model.AuthInfoWrapper;

/**
* 第三方认证回调
* */
public interface AuthCallback {

    void onSuccess(AuthInfoWrapper authInfo);

    void onError(String errorMsg);

    void onCancel();
}
