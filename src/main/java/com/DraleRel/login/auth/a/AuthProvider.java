package com.DraleRel.login.auth.a;

import android.app.Activity;
import android.content.Intent;

/**
 * One third-party sign-in (Facebook or Google). Results go to the AuthCallback the provider was
 * created with.
 */
public interface AuthProvider {

    void start();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    void login(Activity activity);

    void logout();
}
