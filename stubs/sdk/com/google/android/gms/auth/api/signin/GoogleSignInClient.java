// Stand-in for Google Sign-In (play-services-auth): the client the app signs in with. The sign-in
// intent opens the stand-in sign-in screen (internal.SignInHubActivity, declared in the app's
// manifest), which answers with the device's local account; silentSignIn answers with the account
// signed in last, if any; signOut forgets it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {

    /** CommonStatusCodes.SIGN_IN_REQUIRED */
    private static final int SIGN_IN_REQUIRED = 4;

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_ID_TOKEN_REQUESTED, options.idTokenRequested);
        intent.putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID,
                options.idTokenClientId != null ? options.idTokenClientId : options.serverAuthCodeClientId);
        return intent;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignInAccount.loadSignedIn(context);
        if (account != null) {
            source.setResult(account);
        } else {
            source.setException(new ApiException(new Status(SIGN_IN_REQUIRED, "Sign in required")));
        }
        return source.getTask();
    }

    public Task<Void> signOut() {
        GoogleSignInAccount.clearSignedIn(context);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
