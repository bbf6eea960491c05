// Stand-in for the Facebook SDK (facebook-login). logInWithReadPermissions opens the stand-in
// FacebookActivity for a result under the login request code (0xface); the app hands that result
// to its CallbackManager, which calls the registered callback: onSuccess with the new current
// access token, onCancel when the screen was left, onError when the login failed.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static volatile LoginManager instance;

    private Set<String> requestedPermissions = new HashSet<>();

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions != null ? new HashSet<>(permissions) : new HashSet<String>();
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.setAction(FacebookActivity.ACTION_LOGIN);
        intent.putExtra(FacebookActivity.EXTRA_APPLICATION_ID, FacebookSdk.getApplicationId());
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(requestedPermissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    /**
     * Only the current access token is cleared here, while the real SDK's logOut also clears the
     * current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        AccessToken token = null;
        String error = null;
        if (data != null) {
            data.setExtrasClassLoader(AccessToken.class.getClassLoader());
            token = data.getParcelableExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
            error = data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        }
        if (resultCode == Activity.RESULT_OK && token != null) {
            AccessToken.setCurrentAccessToken(token);
            Set<String> granted = new HashSet<>(requestedPermissions);
            granted.retainAll(token.getPermissions());
            Set<String> denied = new HashSet<>(requestedPermissions);
            denied.removeAll(token.getPermissions());
            if (callback != null) {
                callback.onSuccess(new LoginResult(token, granted, denied));
            }
        } else if (resultCode == Activity.RESULT_OK && error != null) {
            if (callback != null) {
                callback.onError(new FacebookException(error));
            }
        } else if (callback != null) {
            callback.onCancel();
        }
        return true;
    }
}
