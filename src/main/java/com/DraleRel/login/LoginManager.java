/*
 * Keeps the app signed in. It is a process-wide singleton that runs Facebook, Google, guest and
 * token-refresh logins against the login service, writes each result into User, and caches auth
 * data as JSON in preferences. init must run first, because every preference access uses the
 * application context it stores. Login outcomes flow through createLoginCallback, or through
 * guestLogin's two nested callbacks, into the caller's LoginCallback and the registered
 * LoginListener. Failed automatic logins are retried every 5 seconds on the main looper. Those
 * retries share the static retryCount with connectivity changes and stop once it passes 60.
 */
package com.DraleRel.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.DraleRel.login.auth.AuthManager;
import com.DraleRel.login.auth.b.GoogleAuthProvider;
import com.DraleRel.login.auth.model.AuthInfoWrapper;
import com.DraleRel.login.auth.model.FacebookAuthInfo;
import com.DraleRel.login.auth.model.GoogleAuthInfo;
import com.DraleRel.login.b.NonceGenerator;
import com.DraleRel.login.model.GuestTokenRemoteData;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.model.LoginInfo;
import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.login.request.FacebookLoginRequest;
import com.DraleRel.login.request.GoogleLoginRequest;
import com.DraleRel.login.request.GuestLoginRequest;
import com.DraleRel.login.request.GuestTokenRequest;
import com.DraleRel.login.request.RefreshAuthTokenRequest;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.reciver.CoinCountChangeReceiver;
import com.DraleRel.utils.GsonUtils;
import com.DraleRel.utils.PreferenceHelper;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.network.NetworkMonitor;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

public class LoginManager implements NetworkMonitor.ConnectionListener {

    /**
     * Log tag for the retry and connectivity messages.
     */
    private final String TAG = "LoginHelper";
    /**
     * Preference key under which saveThirdAuthInfo stores the serialized AuthInfoWrapper that
     * autoLogin reads back. It is cleared by writing an empty string.
     */
    private final String thirdAuthKey = "go_lemon_third_auth_info123";
    /**
     * Preference key for the serialized LoginInfo written by saveLoginInfo and read by
     * loadLoginInfo.
     */
    private final String loginInfoKey = "go_lemon_login_info";
    /**
     * Application context set by init. Until init runs, every PreferenceHelper call here receives
     * null.
     */
    private Context appContext;
    /**
     * Receives loginSuccess, guestLoginSuccess and logOut. It may be null, and each call site
     * checks it first.
     */
    private LoginListener listener;

    /**
     * volatile, so that the double-checked locking in getInstance never publishes a partly built
     * object.
     */
    private static volatile LoginManager instance;

    /**
     * Shared by both retry loops and onConnectivityChanged. Each retry checks it before running,
     * so values 0 to 60 allow a retry. After 61 retries (about 305 s at 5 s apart, not counting
     * request time) the loops stop. Any successful user or guest login resets it to 0.
     */
    private static volatile int retryCount = 0;

    private LoginManager() {

    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two racing threads from both creating one.
     */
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

    /**
     * Must be called before any other method that touches preferences. It also initializes
     * AuthManager and registers this object for connectivity changes, which can start an autoLogin
     * on their own.
     */
    public void init(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        appContext = context.getApplicationContext();

        AuthManager.getInstance().init(appContext);
        NetworkMonitor.getInstance().addListener(this);
    }

    public void initWithListener(Context context, LoginListener listener) {
        init(context);
        setListener(listener);
    }

    /**
     * Only unregisters from NetworkMonitor; the listener and cached context stay in place.
     */
    public void release() {
        NetworkMonitor.getInstance().removeListener(this);
    }

    /**
     * Package-private; outside callers set the listener through initWithListener.
     */
    void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public LoginListener getListener() {
        return this.listener;
    }

    /**
     * 使用Facebook授权信息登录或者注册
     * @param silently 是否静默登录
     * @param callback 登录回调
     */
    public void loginWithFacebook(FacebookAuthInfo authInfo, boolean silently, final LoginCallback callback, Context context) {
        // A null authInfo fails at once, without onStart and without any request.
        if (authInfo == null) {
            if (callback != null ) {
                callback.onFailed();
            }
            return;
        }

        // Silent logins drop the caller's context before the request is built, and send flag "1"
        // instead of "0".
        if (silently) {
            context = null;
        }

        if (callback != null) {
            callback.onStart();
        }
        FacebookLoginRequest request = new FacebookLoginRequest(authInfo, silently ? "1" : "0");
        request.execute(context, createLoginCallback(callback));
    }

    /**
     * Shared result handler for the Facebook and Google logins. It saves the user, lets the
     * response run its task award, and notifies both the caller and the listener.
     */
    private ResponseCallback2 createLoginCallback(final LoginCallback callback2) {
        ResponseCallback2<LoginRemoteData> callback = new ResponseCallback2<LoginRemoteData>(null) {
            @Override
            public void onSuccess(final LoginRemoteData loginRemoteData, final RequestInfo requestInfo) {
                super.onSuccess(loginRemoteData, requestInfo);
                // A missing or invalid response counts as a failure and also wipes whatever User
                // held.
                if (loginRemoteData == null || !loginRemoteData.dataIsValid()) {
                    if (callback2 != null ) {
                        callback2.onFailed();
                    }
                    User.getInstance().clear();
                    return;
                }

                User.saveUserInfo(loginRemoteData.data);
                Context context = requestInfo.getContext();
                // The caller's onSuccess is wrapped so that doTaskAward can take it over when an
                // award is shown.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (callback2 != null) {
                            callback2.onSuccess(loginRemoteData.data);
                        }
                    }
                };

                // When doTaskAward returns true, the caller gets onTaskAward now, and onSuccess
                // depends on doTaskAward running the runnable. Otherwise onSuccess runs
                // immediately.
                if (loginRemoteData.doTaskAward(context, runnable)) {
                    if (callback2 != null) {
                        callback2.onTaskAward();
                    }
                } else {
                    runnable.run();
                }


                if (listener != null) {
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.loginSuccess();
                        }
                    });
                }

                // A completed login ends any pending retry loop's count.
                retryCount = 0;
            }

            @Override
            public void onError(RequestInfo requestInfo, int statusCode, String message) {
                // Request errors, like invalid data, fail the caller and clear User.
                super.onError(requestInfo, statusCode, message);
                if (callback2 != null ) {
                    callback2.onFailed();
                }
                User.getInstance().clear();
            }
        };

        return callback;
    }

    /**
     * 使用Google授权信息登录或者注册
     * @param silently 是否静默登录
     * @param callback 登录回调
     */
    public void loginWithGoogle(GoogleAuthInfo authInfo, boolean silently, final LoginCallback callback, Context context) {
        // Same steps as loginWithFacebook, with a Google request in place of the Facebook one.
        if (authInfo == null) {
            if (callback != null ) {
                callback.onFailed();
            }
            return;
        }

        if (silently) {
            context = null;
        }

        if (callback != null) {
            callback.onStart();
        }
        GoogleLoginRequest request = new GoogleLoginRequest(authInfo, silently ? "1" : "0");
        request.execute(context, createLoginCallback(callback));
    }

    /**
     * Stores the wrapper as JSON so that autoLogin can repeat the third-party login silently on a
     * later launch; null is ignored.
     */
    public void saveThirdAuthInfo(AuthInfoWrapper authInfo) {
        if (authInfo == null) {
            return;
        }
        String json = GsonUtils.toJson(authInfo);
        PreferenceHelper.getInstance(appContext).putString(thirdAuthKey, json);
    }

    private void clearThirdAuthInfo() {
        // Writes an empty string instead of removing the key.
        PreferenceHelper.getInstance(appContext).putString(thirdAuthKey, "");
    }

    /**
     * 开始执行自动登录:
     * 1.特定版本下，使用缓存的第三方授权信息静默登录，没有则执行游客登录
     * 2.其他版本下，缓存的登录信息有效时刷新token登录，否则执行游客登录
     */
    public void autoLogin() {
        // Also pushes any cached LoginInfo into User as a side effect, in both branches below.
        LoginInfo loadedLoginInfo = loadLoginInfo();
        // Only these two app variants log in again from the stored third-party auth; all others
        // refresh the cached token.
        if (AppConfig.isVariantThree() || AppConfig.isVariantOne()) {
            String json = PreferenceHelper.getInstance(appContext).getString(thirdAuthKey);
            AuthInfoWrapper authInfo = null;
            try {
                authInfo = GsonUtils.fromJson(json, AuthInfoWrapper.class);
            } catch (Exception e) { // 解析失败
                // A stored value that does not parse is wiped, so later launches skip it. authInfo
                // stays null and loginWithSavedAuth falls back to a guest login.
                clearThirdAuthInfo();
            }
            // Only failure matters here: success is already handled inside the login paths, and a
            // task award needs nothing extra.
            loginWithSavedAuth(authInfo, new LoginCallback() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {

                }

                @Override
                public void onFailed() {
                    // Each failure schedules one delayed autoLogin, which can fail again and
                    // schedule the next.
                    retryAutoLongin2();
                }

                @Override
                public void onTaskAward() {

                }
            });
        } else {
            // 缓存的loginInfo无效时直接游客登录
            if (loadedLoginInfo == null || TextUtils.isEmpty(loadedLoginInfo.auth_token) || loadedLoginInfo.user == null || loadedLoginInfo.user.status != 0) {
                // The cached session is unusable if the token is empty, the user is missing, or
                // user.status is anything but 0. In that case this goes straight to guest login
                // with retries.
                guestLogin(createGuestRetryCallback());
            } else {
                // 刷新auth_token并登录
                RefreshAuthTokenRequest refreshAuthTokenRequest = new RefreshAuthTokenRequest();
                // Refreshing the cached token turns a stored session into a live one without
                // asking the user to sign in again.
                refreshAuthTokenRequest.execute(appContext, loadedLoginInfo.auth_token, new ResponseCallback2<LoginRemoteData>() {
                    @Override
                    public void onError(RequestInfo requestInfo, int statusCode, String message) {
                        super.onError(requestInfo, statusCode, message);
                        if (statusCode == 410) { // 刷新auth token返回410时改为游客登录
                            // The old session is dropped and the user is told before the guest
                            // login starts.
                            User.getInstance().clear();
                            ToastUtils.showLong(appContext, appContext.getResources().getString(R.string.ib));
                            guestLogin(createGuestRetryCallback());
                        } else {
                            // Any other error keeps the cached session and still reports
                            // loginSuccess, called directly here rather than posted to the UI
                            // thread.
                            if (listener != null) {
                                listener.loginSuccess();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(LoginRemoteData loginRemoteData, RequestInfo requestInfo) {
                        super.onSuccess(loginRemoteData, requestInfo);
                        // Unlike createLoginCallback, this path saves the data without checking
                        // dataIsValid.
                        User.saveUserInfo(loginRemoteData.data);
                        if (listener != null) {
                            listener.loginSuccess();
                        }
                    }
                });
            }
        }
    }

    /**
     * Retries autoLogin once, 5 s later, on the main thread. A further retry happens only through
     * the failure callback of that new attempt.
     */
    private void retryAutoLongin2() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the loop after the shared counter passes 60.
                if (retryCount > 60) {
                    return;
                }
                // Another path may have logged in meanwhile, as user or guest, so there is nothing
                // left to do.
                if (User.getInstance().isLogin() || User.getInstance().isGuestLogin()) {
                    LogUtils.d(TAG, "retryAutoLogin() user has login.");
                    return;
                }
                // Offline attempts are skipped without counting; onConnectivityChanged restarts
                // login when the network returns.
                boolean isNetworkConnected = DeviceIdProvider.isNetworkAvailable(true);
                if (isNetworkConnected) {
                    LogUtils.d(TAG, "retryAutoLogin...");
                    autoLogin();
                    retryCount++;
                }
            }
        }, 5000);
    }

    /**
     * Picks the login path from the stored wrapper: platform 1 means Facebook, 2 means Google, and
     * anything else, including null, means a guest login.
     */
    private void loginWithSavedAuth(AuthInfoWrapper authInfo, final LoginCallback callback) {
        if (authInfo != null && authInfo.platform == 1) {
            // The stored Facebook auth is replayed silently with no context.
            loginWithFacebook(authInfo.fbAuthInfo, true, callback, null);
        } else if (authInfo != null && authInfo.platform == 2) {
            // For Google the stored wrapper is not used: login waits until AuthManager reports a
            // result to this listener, and a null result falls back to guest.
            AuthManager.getInstance().setGoogleListener(new GoogleAuthProvider.GoogleAuthListener() {
                @Override
                public void onResult(AuthInfoWrapper wrapper) {
                    if (wrapper != null) {
                        loginWithGoogle(wrapper.gAuthInfo, true, callback, null);
                    } else {
                        guestLogin(callback);
                    }
                }
            });
        } else {
            guestLogin(callback);
        }
    }

    /**
     * Two-step guest login: a guest token request, then a signed guest login that reuses the same
     * nonce. Every failure in either step clears User and calls onFailed.
     */
    private void guestLogin(LoginCallback callback) {
        // One nonce is generated per attempt and sent in both requests; GuestLoginRequest also
        // signs it.
        final String nonce = NonceGenerator.generate();
        GuestTokenRequest request = new GuestTokenRequest();
        request.execute(DeviceIdProvider.getInstance().getDeviceId(), nonce, new ResponseCallback<GuestTokenRemoteData>() {
            @Override
            public void onSuccess(GuestTokenRemoteData guestTokenRemoteData, RequestInfo requestInfo) {
                super.onSuccess(guestTokenRemoteData, requestInfo);
                // Without a valid token, ts and salt the second step cannot be built.
                if (guestTokenRemoteData == null || !guestTokenRemoteData.dataIsValid()) {
                    clearUser();
                    if (callback != null ) {
                        callback.onFailed();
                    }
                    return;
                }
                GuestLoginRequest request = new GuestLoginRequest();
                // Token, ts and salt come straight from the first response; the salt only feeds
                // the signature.
                request.execute(guestTokenRemoteData.data.token, guestTokenRemoteData.data.ts, nonce, guestTokenRemoteData.data.salt, new ResponseCallback<LoginRemoteData>() {
                    @Override
                    public void onSuccess(LoginRemoteData loginRemoteData, RequestInfo requestInfo) {
                        super.onSuccess(loginRemoteData, requestInfo);
                        if (loginRemoteData == null || !loginRemoteData.dataIsValid()) {
                            clearUser();
                            if (callback != null ) {
                                callback.onFailed();
                            }
                            return;
                        }
                        // Clears any earlier user before saving, so no fields from a previous
                        // account remain.
                        User.getInstance().clear();
                        User.saveUserInfo(loginRemoteData.data);

                        if (listener != null) {
                            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.guestLoginSuccess();
                                }
                            });
                        }

                        // The listener is posted to the UI thread, while the caller's callback
                        // runs on whatever thread delivered the response.
                        if (callback != null) {
                            callback.onSuccess(loginRemoteData.data);
                        }

                        // Resets the shared retry counter, as a user login does.
                        retryCount = 0;

                    }

                    @Override
                    public void onError(RequestInfo requestInfo, int statusCode, String message) {
                        super.onError(requestInfo, statusCode, message);
                        // An error in the second step is handled like one in the first.
                        clearUser();
                        if (callback != null ) {
                            callback.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onError(RequestInfo requestInfo, int statusCode, String message) {
                // Guest token request error.
                super.onError(requestInfo, statusCode, message);
                clearUser();
                if (callback != null ) {
                    callback.onFailed();
                }
            }
        });
    }

    private void clearUser() {
        User.getInstance().clear();
    }

    /**
     * Re-reads a logged-in session from the server (the same token refresh autoLogin uses) so
     * that User holds what changed, for example after a push award, then has the coin count
     * reloaded. Guests and sessions without a token only get the coin count reloaded.
     */
    public void refresh(final Context context) {
        String authToken = User.getInstance().getAuthToken();
        if (!User.getInstance().isLogin() || TextUtils.isEmpty(authToken)) {
            CoinCountChangeReceiver.sendCoinCountChanged(context);
            return;
        }
        new RefreshAuthTokenRequest().execute(context, authToken, new ResponseCallback2<LoginRemoteData>() {
            @Override
            public void onSuccess(LoginRemoteData loginRemoteData, RequestInfo requestInfo) {
                super.onSuccess(loginRemoteData, requestInfo);
                // An invalid or missing response leaves User as it was; the coin-count broadcast
                // goes out either way.
                if (loginRemoteData != null && loginRemoteData.dataIsValid()) {
                    User.saveUserInfo(loginRemoteData.data);
                }
                CoinCountChangeReceiver.sendCoinCountChanged(context);
            }
        });
    }

    /**
     * 检查是否已经登录，未登录时打开登录页
     */
    public boolean requireLogin(Context context) {
        // Uses a LoginFrom built from an empty string as the source.
        return checkLogin(context, new LoginFrom(""));
    }

    /**
     * Guests count as not logged in here, because only isLogin is checked. Returns false after
     * opening the login screen.
     */
    public boolean checkLogin(Context context, LoginFrom loginFrom) {
        boolean isLogin = true;
        if (!User.getInstance().isLogin()) {
            Navigator.openLogin(context, loginFrom);
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * Wipes the session in memory, both stored auth records and the provider login, then tells the
     * listener on the UI thread.
     */
    public void logOut(Context context) {
        User.getInstance().clear();
        clearThirdAuthInfo();
        clearLoginInfo();
        AuthManager.getInstance().logout();

        if (listener != null) {
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.logOut();
                }
            });
        }

        // After logout the app falls back to a guest session, retrying on failure.
        guestLogin(createGuestRetryCallback());
    }

    /**
     * Callback used wherever a guest login should keep retrying. Only onFailed acts: it waits 5 s
     * on the main thread and starts another guest login with a fresh copy of this callback.
     */
    private LoginCallback createGuestRetryCallback() {
        return new LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {

            }

            @Override
            public void onFailed() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Shares the cap with retryAutoLongin2, because both use the same static
                        // counter.
                        if (retryCount > 60) {
                            return;
                        }
                        if (User.getInstance().isLogin() || User.getInstance().isGuestLogin()) {
                            LogUtils.d(TAG, "guestRetryLogin: user has login.");
                            return;
                        }
                        // No network means no attempt and no count; the loop ends here until
                        // something else starts a login.
                        boolean isNetworkConnected = DeviceIdProvider.isNetworkAvailable(true);
                        if (isNetworkConnected) {
                            LogUtils.d(TAG, "retry guest login...");
                            guestLogin(createGuestRetryCallback());
                            retryCount ++;
                        }
                    }
                }, 5000);
            }

            @Override
            public void onTaskAward() {
            }
        };
    }

    /**
     * 缓存登录信息
     */
    public void saveLoginInfo(LoginInfo loginInfo) {
        // Null is ignored, so an earlier cached value stays.
        if (loginInfo == null) {
            return;
        }
        String json = GsonUtils.toJson(loginInfo);
        PreferenceHelper.getInstance(appContext).putString(loginInfoKey, json);
    }

    /**
     * Returns null when nothing is stored or the JSON fails to parse; parse errors are swallowed.
     */
    public LoginInfo loadLoginInfo() {
        String json = PreferenceHelper.getInstance(appContext).getString(loginInfoKey);
        LoginInfo parsedLoginInfo = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                parsedLoginInfo = GsonUtils.fromJson(json, LoginInfo.class);
            } catch (Exception e) {
            }
            // Runs only when stored text exists, and hands the parse result, null included, to
            // User.saveUserInfo.
            User.saveUserInfo(parsedLoginInfo);
        }
        return parsedLoginInfo;
    }

    /**
     * Writes an empty string, which loadLoginInfo treats as nothing cached.
     */
    public void clearLoginInfo() {
        PreferenceHelper.getInstance(appContext).putString(loginInfoKey, "");
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // The isConnected argument is ignored. After 1 s the network is checked again, and
        // autoLogin runs only if it is up and nobody is logged in. This path counts toward
        // retryCount but does not check its cap.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isNetworkConnected = DeviceIdProvider.isNetworkAvailable(true);
                LogUtils.d(TAG, "onNetworkStatusChanged() isNetworkConnected: " + isNetworkConnected);
                if (isNetworkConnected) {
                    if (!User.getInstance().isGuestLogin() && !User.getInstance().isLogin()) {
                        LogUtils.d(TAG, "onNetworkStatusChanged begin autoLogin...");
                        autoLogin();
                        retryCount++;
                    } else {
                        LogUtils.d(TAG, "onNetworkStatusChanged() user has login.");
                    }
                }
            }
        }, 1000);
    }

}
