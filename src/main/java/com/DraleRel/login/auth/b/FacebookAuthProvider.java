/*
 * Runs Facebook login through the Facebook SDK's LoginManager. start creates a CallbackManager and
 * registers a listener that turns the SDK's success, cancel and error results into AuthCallback
 * calls. login launches the SDK flow. The result reaches that listener only when the host activity
 * passes its activity result to onActivityResult, which feeds the CallbackManager.
 */
package com.DraleRel.login.auth.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.DraleRel.login.auth.a.AuthCallback;
import com.DraleRel.login.auth.a.AuthProvider;
import com.DraleRel.login.auth.model.AuthInfoWrapper;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class FacebookAuthProvider extends BaseAuthProvider implements AuthProvider {

    private final String tag = "FacebookLogin";

    public FacebookAuthProvider(Context context, AuthCallback callback) {
        setCallback(callback);
    }


    private CallbackManager callbackManager;


    private List<String> permissions = Arrays.asList("public_profile");

    /**
     * Must run before onActivityResult, which uses the CallbackManager created here.
     */
    @Override
    public void start() {
        LogUtils.d(tag, "onCreate() called");
        // 构造一个CallbackManager
        callbackManager = CallbackManager.Factory.create();
        // 在Callback中添加登录的监听
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                //登陆成功
                LogUtils.d(tag, "onSuccess() called with: loginResult = [" + loginResult + "]");
                if (callback != null) {
                    // A result without an access token parses to null, so the callback can receive
                    // null here.
                    callback.onSuccess(AuthInfoWrapper.parse(loginResult));
                }
            }

            @Override
            public void onCancel() {
                //登陆取消
                LogUtils.d(tag, "onCancel() called");
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                //登陆失败
                LogUtils.d(tag, "onError() called with: error = [" + error + "]");
                // An authorization error first clears any current Facebook session. It then
                // reports an empty message, as every other error does.
                if (error instanceof FacebookAuthorizationException) {
                    logout();
                }
                if (callback != null) {
                    callback.onError("");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {
        // Only drops the callback. The listener registered with LoginManager stays in place and
        // simply stops reporting.
        callback = null;
    }

    @Override
    public void login(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    @Override
    public void logout() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }
    }
}
