/*
 * Coordinates Facebook and Google sign-in behind one process-wide singleton. init stores the
 * application context and initializes the Facebook SDK, and setCallback stores the listener. start
 * then builds one provider per platform through AuthProviderFactory and hands that listener to
 * each. Later login, logout, activity-result and release calls go to whichever providers exist, so
 * init and setCallback must come before start.
 */
package com.DraleRel.login.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.DraleRel.login.auth.a.AuthCallback;
import com.DraleRel.login.auth.a.AuthProvider;
import com.DraleRel.login.auth.a.AuthProviderFactory;
import com.DraleRel.login.auth.b.GoogleAuthProvider;
import com.peldavo.gids.baselibs.utils.ConfigManager;
import com.facebook.FacebookSdk;

public class AuthManager implements AuthProvider {

    /**
     * Volatile so that a thread seeing a non-null instance outside the lock also sees it fully
     * constructed.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AuthManager instance;

    public static AuthManager getInstance() {
        if (instance == null) {
            //加锁 是为了防止一个没有执行完重复创建对象，导致创建一个不完整的对象
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    private Context context;
    private AuthCallback callback;

    private AuthProvider facebookProvider;
    private AuthProvider googleProvider;

    private static boolean initialized = false;

    private AuthManager() {
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold an
     * activity. The Facebook app ID is set before sdkInitialize so the SDK starts with it.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        FacebookSdk.setApplicationId(ConfigManager.getInstance().getString("KEY_FB_APP_ID"));
        FacebookSdk.sdkInitialize(context);
    }

    /**
     * Each provider receives the callback held at this moment, and a later setCallback does not
     * reach it. Without a prior init the context is null, so the factory returns providers that do
     * nothing.
     */
    @Override
    public void start() {
        // 1 = Facebook
        facebookProvider = AuthProviderFactory.create(context, 1, callback);
        facebookProvider.start();

        // 2 = Google
        googleProvider = AuthProviderFactory.create(context, 2, callback);
        googleProvider.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookProvider != null) {
            facebookProvider.onActivityResult(requestCode, resultCode, data);
        }
        if (googleProvider != null) {
            googleProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void release() {
        callback = null;
        if (facebookProvider != null) {
            facebookProvider.release();
        }
        if (googleProvider != null) {
            googleProvider.release();
        }
    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public void logout() {
        if (facebookProvider != null) {
            facebookProvider.logout();
        }
        if (googleProvider != null) {
            googleProvider.logout();
        }
    }

    public void loginWithFacebook(Activity activity) {
        if (facebookProvider != null) {
            facebookProvider.login(activity);
        }
    }

    public void loginWithGoogle(Activity activity) {
        if (googleProvider != null) {
            googleProvider.login(activity);
        }
    }

    /**
     * Uses a fresh Google provider with no callback, separate from the one start created; its
     * silentSignIn builds its own client. Without init the factory returns a provider that is not
     * a GoogleAuthProvider, and the listener is never called.
     */
    public void setGoogleListener(GoogleAuthProvider.GoogleAuthListener googleListener) {
        AuthProvider authProvider = AuthProviderFactory.create(context, 2, null);
        if (authProvider instanceof GoogleAuthProvider) {
            ((GoogleAuthProvider) authProvider).silentSignIn(googleListener);
        }
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }
}
