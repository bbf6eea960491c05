/*
 * Maps a platform number to a provider: 1 gives Facebook and 2 gives Google.
 */
package com.DraleRel.login.auth.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.DraleRel.login.auth.b.FacebookAuthProvider;
import com.DraleRel.login.auth.b.GoogleAuthProvider;

public class AuthProviderFactory {

    public static AuthProvider create(Context context, int loginPlatform, AuthCallback callback) {
        // A null context, or any other platform number such as 3, falls through to an anonymous
        // provider whose methods all do nothing. Because of this fallback, callers never get null
        // back from create.
        if (context != null) {
            switch (loginPlatform) {
                case 1:
                    return new FacebookAuthProvider(context, callback);
                case 2:
                    return new GoogleAuthProvider(context, callback);
                default:
                    break;
            }
        }

        return new AuthProvider() {
            @Override
            public void start() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void release() {

            }

            @Override
            public void login(Activity activity) {

            }

            @Override
            public void logout() {

            }
        };
    }
}
