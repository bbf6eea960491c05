// Stand-in for Google Sign-In (play-services-auth): the signed-in account. In the stand-in it is
// a local account: its id is a random id made once on this device by the sign-in screen
// (internal.SignInHubActivity), and its id token is made for that id at each sign-in. The sign-in
// screen keeps the last signed-in account in shared preferences, where silentSignIn finds it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    static GoogleSignInAccount fromResult(Intent data) {
        if (data == null || data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID) == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID),
                data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID_TOKEN));
    }

    static GoogleSignInAccount loadSignedIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SignInHubActivity.PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(SignInHubActivity.KEY_SIGNED_IN_ID, null);
        return id == null ? null
                : new GoogleSignInAccount(id, prefs.getString(SignInHubActivity.KEY_SIGNED_IN_ID_TOKEN, null));
    }

    static void clearSignedIn(Context context) {
        context.getSharedPreferences(SignInHubActivity.PREFS, Context.MODE_PRIVATE).edit()
                .remove(SignInHubActivity.KEY_SIGNED_IN_ID)
                .remove(SignInHubActivity.KEY_SIGNED_IN_ID_TOKEN)
                .apply();
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + "}";
    }
}
