/*
 * Screen offering Facebook and Google sign-in. onCreate makes this activity the callback of the
 * shared AuthManager and starts it. A button tap starts that platform's auth flow, tells the
 * LoginManager listener which platform was picked (1 for Facebook, 2 for Google) and logs a click
 * event. Activity results are forwarded to AuthManager, which answers through onSuccess, onCancel
 * or onError. onSuccess saves the third-party auth and trades it for an app login through
 * LoginManager, whose callback closes the screen on success.
 */
package com.DraleRel.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.login.auth.AuthManager;
import com.DraleRel.login.auth.a.AuthCallback;
import com.DraleRel.login.auth.model.AuthInfoWrapper;
import com.DraleRel.login.auth.model.FacebookAuthInfo;
import com.DraleRel.login.auth.model.GoogleAuthInfo;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.model.LoginInfo;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.Serializable;

public class LoginActivity extends BunBaseActivity implements View.OnClickListener, AuthCallback {

    private String logTag = "LoginActivity";
    private LoginFrom loginFrom;
    private AuthManager authManager;
    private View dismissButton;
    private View facebookButton;
    private View googleButton;
    private View closeButton;
    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);
        setLightStatusBar(false);
        // Runs before any click so that reportEvent can attach the origin's extra data. loginFrom
        // stays null when the intent carries no LoginFrom extra.
        readLoginFrom();
        authManager = AuthManager.getInstance();
        // The callback is set before start; release in onDestroy is the counterpart of this start.
        authManager.setCallback(this);
        authManager.start();

        dismissButton = findViewById(R.id.od);
        dismissButton.setOnClickListener(this);

        facebookButton = findViewById(R.id.iu);
        facebookButton.setOnClickListener(this);

        googleButton = findViewById(R.id.kp);
        googleButton.setOnClickListener(this);

        closeButton = findViewById(R.id.of);
        closeButton.setOnClickListener(this);

        backButton = findViewById(R.id.du);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void postDelayedInit() {
    }

    private void readLoginFrom() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable from = intent.getSerializableExtra("KEY_FROM");
            if (from instanceof LoginFrom) {
                loginFrom = (LoginFrom) from;
            }
        }
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back, close and dismiss all just finish, using the exit animation set in finish().
            case R.id.od:
            case R.id.du:
            case R.id.of:
                finish();
                break;
            // The platform codes sent to onClickLogin here (1, and 2 below) are the same values
            // onSuccess checks in authInfo.platform.
            case R.id.iu: {
                authManager.loginWithFacebook(this);
                LoginListener listener = LoginManager.getInstance().getListener();
                if (listener != null) {
                    listener.onClickLogin(1);
                }
                reportEvent("sign_click", "fb");
                break;
            }
            case R.id.kp:
                // The Google path runs only when GoogleApiAvailability.getInstance() returns
                // non-null; otherwise the tap does nothing.
                if (GoogleApiAvailability.getInstance() != null) {
                    authManager.loginWithGoogle(this);
                    LoginListener listener = LoginManager.getInstance().getListener();
                    if (listener != null) {
                        listener.onClickLogin(2);
                    }
                    reportEvent("sign_click", "google");
                }
                break;
            default:
                break;
        }
    }

    private void reportEvent(String action, String label) {
        // ext stays empty when the origin is unknown. For example, a Facebook tap logs action
        // "sign_click" with label "fb" and the origin's extra.
        String ext = "";
        if (loginFrom != null) {
            ext = loginFrom.getReportExt();
        }
        StatTracker.logStat(action, new StatEntity(ext, label));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so AuthManager can finish the Facebook or Google flow that was
        // started with this activity.
        authManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(AuthInfoWrapper authInfo) {
        // A null result only logs and shows a toast; no app login is attempted.
        if (authInfo == null) {
            LogUtils.e(logTag, "AuthInfo is null");
            ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.bp), Toast.LENGTH_LONG);
            return;
        }
        // Captured for the callback below, which reports success under this platform's label.
        int platform = authInfo.platform;
        LoginCallback callback = new LoginCallback() {

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                dismissLoadingDialog();
                if (loginInfo != null) {
                    ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.id), Toast.LENGTH_LONG);
                    reportSuccess(platform);
                    // On a first login the profile edit screen is opened before this screen
                    // finishes.
                    if (loginInfo.first_login) {
                        // 首次登陆时
                        Navigator.openUserInfoEdit(LoginActivity.this, 1);
                    }
                    // runOnUiThread runs finish at once when already on the UI thread, and posts
                    // it otherwise.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });

                } else {
                    // A null LoginInfo shows the failure toast but leaves the screen open. The
                    // loading dialog was already dismissed above.
                    ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.ic), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError() {
                ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.ic), Toast.LENGTH_LONG);
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                // Hides the back button once the app login begins, switching to the UI thread
                // first.
                if (backButton != null) {
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            backButton.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        // The third-party auth is saved before the platform is checked, so it is stored even when
        // the platform turns out to be unknown.
        LoginManager.getInstance().saveThirdAuthInfo(authInfo);
        if (platform == 1) {

            FacebookAuthInfo fbAuthInfo = authInfo.fbAuthInfo;
            LoginManager.getInstance().loginWithFacebook(fbAuthInfo, false, callback, this);
            // The loading dialog appears after the request is issued and is dismissed in the
            // callback's onSuccess or onError.
            showLoadingDialog();
        } else if (platform == 2) {

            GoogleAuthInfo gAuthInfo = authInfo.gAuthInfo;
            LoginManager.getInstance().loginWithGoogle(gAuthInfo, false, callback, this);
            showLoadingDialog();
        } else {
            // An unknown platform value only logs and shows a toast; no dialog was shown, so none
            // needs dismissing.
            LogUtils.e(logTag, "AuthInfo platform error.");
            ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.nh), Toast.LENGTH_LONG);
        }

    }

    private void reportSuccess(int platform) {
        String label = "";
        if (platform == 1) {
            label = "fb";
        } else if (platform == 2) {
            label = "google";
        }
        reportEvent("sign_success", label);
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.bn), Toast.LENGTH_LONG);
    }

    @Override
    public void onError(String error) {
        LogUtils.e(logTag, "onAuthError() called with: error = [" + error + "]");
        // TextUtils.isEmpty is true for both null and "", so either falls back to the stock
        // message string.
        ToastUtils.showToast(LoginActivity.this,
                TextUtils.isEmpty(error) ? getResources().getString(R.string.bo) : error, Toast.LENGTH_LONG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authManager.release();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect only right after finish. 0 means no animation for
        // the screen being revealed.
        overridePendingTransition(0, R.anim.o);
    }
}
