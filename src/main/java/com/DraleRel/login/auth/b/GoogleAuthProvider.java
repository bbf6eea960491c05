/*
 * Runs Google sign-in through the Play Services GoogleSignInClient. start builds the client from
 * configured options. login opens the sign-in screen for a result under a fixed request code, and
 * onActivityResult reads the returned account and reports it, or an error, through AuthCallback.
 * silentSignIn reports to a GoogleAuthListener instead and creates the client itself when needed.
 * Both login and silentSignIn first check that Google Play Services is available.
 */
package com.DraleRel.login.auth.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.DraleRel.login.auth.a.AuthCallback;
import com.DraleRel.login.auth.a.AuthProvider;
import com.DraleRel.login.auth.model.AuthInfoWrapper;
import com.peldavo.gids.baselibs.utils.ConfigManager;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.dralerel.wegoo.music.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleAuthProvider extends BaseAuthProvider implements AuthProvider {

    private final String tag = "GoogleLogin";

    /**
     * Shared by login and onActivityResult, so results of other requests, such as Facebook's, are
     * ignored here.
     */
    private final int requestCode = 9001;

    private Context context;

    public GoogleAuthProvider(Context context, AuthCallback callback) {
        this.context = context;
        setCallback(callback);
    }


    /**
     * A client for interacting with the Google Sign In API.
     */
    private GoogleSignInClient client;

    @Override
    public void start() {
        LogUtils.d(tag, "onCreate() called");
        // The same configured value is passed for both the ID token and the server auth code, and
        // email is requested as well. login and logout both need the client built here.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ConfigManager.getInstance().getString("KEY_GOOGLE_SERVER"))
                .requestServerAuthCode(ConfigManager.getInstance().getString("KEY_GOOGLE_SERVER"))
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(context, gso);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if(requestCode == this.requestCode) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when sign-in did not succeed, which lands in the
                // catch below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    if (callback != null) {
                        callback.onSuccess(AuthInfoWrapper.parse(account));
                    }
                } else {
                    LogUtils.d(tag, "account empty.");
                    if (callback != null) {
                        // A missing account reports a null message, unlike the empty string used
                        // for an ApiException.
                        callback.onError((String) null);
                    }
                }
            } catch (ApiException e) {
                String errorMsg = "";
                // Status code 7 reports the text of R.string.et; any other code reports an empty
                // string.
                if (e != null && e.getStatusCode() == 7) {
                    errorMsg = context.getResources().getString(R.string.et);
                }
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        }
    }

    @Override
    public void release() {
        callback = null;
    }

    @Override
    public void login(Activity activity) {
        // A null activity does nothing, so no callback fires.
        if (activity != null) {
            if (!isPlayServicesAvailable(activity)) {
                if (callback != null) {
                    // Missing Play Services is reported as an error with R.string.gt instead of
                    // opening the sign-in screen.
                    callback.onError(activity.getResources().getString(R.string.gt));
                }
            } else {
                Intent signInIntent = client.getSignInIntent();
                activity.startActivityForResult(signInIntent, requestCode);
            }
        }
    }

    @Override
    public void logout() {
        client.signOut();
    }

    /**
     * 主动请求google登录，直到结果返回之后（不管成功或失败）才停止
     */
    public void silentSignIn(GoogleAuthListener listener) {
        // Builds the client on first use, so silentSignIn works without a prior start.
        if (client == null) {
            start();
        }
        if (!isPlayServicesAvailable(context)) {
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        // There are three outcomes. No task gives null, an already successful task reports its
        // account at once, and any other task reports when it completes.
        Task<GoogleSignInAccount> signedInAccount = client.silentSignIn();
        if (signedInAccount == null) {
            if (listener != null) {
                listener.onResult(null);
            }
        } else if (signedInAccount.isSuccessful()) {
            //已正常登录
            GoogleSignInAccount account = signedInAccount.getResult();
            if (listener != null) {
                listener.onResult(AuthInfoWrapper.parse(account));
            }
        } else {
            //未登录，需、要重新尝试登录
            signedInAccount.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    GoogleSignInAccount account = null;
                    // An ApiException is swallowed and account stays null. parse then yields null,
                    // and the listener still gets exactly one call.
                    try {
                        account = task.getResult(ApiException.class);
                    } catch (ApiException e) {
                    }
                    if (listener != null) {
                        listener.onResult(AuthInfoWrapper.parse(account));
                    }
                }
            });
        }
    }

    private boolean isPlayServicesAvailable(Context context) {
        // A null context counts as unavailable. Only a SUCCESS result from GoogleApiAvailability
        // counts as available.
        return context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public interface GoogleAuthListener {
        void onResult(AuthInfoWrapper authInfoWrapper);
    }
}
