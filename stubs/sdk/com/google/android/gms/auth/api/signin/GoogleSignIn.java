// Stand-in for Google Sign-In (play-services-auth): entry points. getSignedInAccountFromIntent
// reads the result of the stand-in sign-in screen; a cancelled or empty result fails with
// status 12501 (sign-in cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignInAccount.fromResult(data);
        if (account != null) {
            source.setResult(account);
        } else {
            source.setException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        return source.getTask();
    }
}
