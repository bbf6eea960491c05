/*
 * Keeps the IM SDK session in step with the app account and reports the IM state to registered
 * listeners. After registerLoginListener, each app login or guest login resets the retry count. On
 * a pool thread it then re-initialises the SDK, logs out and logs in again with the user's stored
 * IM account and token. A successful IM login only registers a sync observer, so listeners hear of
 * success when the SDK reports SYNC_COMPLETED. A failure is reported at once and is retried every
 * 30 seconds, up to RETRY_TIMES times. The state flags and retryCount are written from the pool
 * thread, the timer thread and the SDK callbacks, and are declared volatile.
 */
package com.DraleRel.circle.chat.utils;

import android.text.TextUtils;

import com.DraleRel.media2.AppConfig;
import com.DraleRel.config.NimConfig;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadPool;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搭子登录助手
 */
public class ChatLoginHelper implements LoginListener, Observer<LoginSyncStatus> {


    public interface LoginStateListener {
        void onLoginStateChanged(boolean loginSuccess, boolean isRegistered);
    }

    /**
     * loginSuccess is the last IM result sent to listeners. isRegistered is true after a full
     * login and false after a guest login. shouldSyncLoginState makes onEvent report the next sync
     * completion exactly once.
     */
    private volatile boolean loginSuccess, shouldSyncLoginState, isRegistered;

    /**
     * Accessed only inside the synchronized notifyLoginStatus and registerLoginSyncListener.
     */
    private ArrayList<LoginStateListener> syncSuccListeners = new ArrayList<>();

    private static final ChatLoginHelper INSTANCE = new ChatLoginHelper();

    public static ChatLoginHelper getInstance() {
        return INSTANCE;
    }

    private ChatLoginHelper() {
    }


    /**
     * Counts retries since the last app login, and a retry is only scheduled while the count is
     * below RETRY_TIMES. After the first attempt fails, at most 5 retries run, 6 attempts in all.
     */
    private volatile int retryCount;
    private Timer timer = new Timer();
    private static final int RETRY_TIMES = 5;
    private static final String TAG = ChatLoginHelper.class.getSimpleName();

    public void registerLoginListener() {
        // The start's silent login is usually done before the main screen registers, so the
        // current session is replayed and the IM login follows it.
        LoginConfig.getInstance().registerAndNotify(this);
        LoginConfig.getInstance().addLoginHandler(LoginManager.getInstance());
    }

    public void unRegisterLoginListener() {
        LoginConfig.getInstance().removeLoginListener(this);
        LoginConfig.getInstance().removeLoginHandler(LoginManager.getInstance());
    }

    @Override
    public void onClickLogin(int i) {

    }

    @Override
    public void loginSuccess() {
        LogUtils.d(TAG, "loginSuccess");
        // Set before doIMLogin, so the log in loginIM and later notifications carry the account
        // type of this login.
        isRegistered = true;
        retryCount = 0;
        doIMLogin();
        shouldSyncLoginState = true;
    }

    @Override
    public void guestLoginSuccess() {
        LogUtils.d(TAG, "guestLoginSuccess");
        isRegistered = false;
        retryCount = 0;
        doIMLogin();
        shouldSyncLoginState = true;
    }

    @Override
    public void logOut() {

    }

    private void doIMLogin() {
        if (AppConfig.isChatSupported()) {
            final String account = User.getInstance().getYunxinAccount();
            final String token = User.getInstance().getYunxinToken();
            // When chat is unsupported or either credential is empty, no IM login starts and
            // listeners are not notified.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        NimConfig.initSdk();
                        // Logging out first ends any existing IM session, so the login below
                        // replaces it.
                        NIMClient.getService(AuthService.class).logout();
                        loginIM(account, token);
                    }
                });
            }
        }
    }

    private RetryLoginTask task;

    private void loginIM(String account, String token) {
        // Cancels a pending retry, so a fresh login and a scheduled one do not both run.
        if (task != null) {
            task.cancel();
            task = null;
        }
        final LoginInfo info = new LoginInfo(account, token);
        AbortableFuture<LoginInfo> abortableFuture = NIMClient.getService(AuthService.class).login(info);
        LogUtils.d(TAG, "start loginIM, isRegistered = " + isRegistered);
        abortableFuture.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                //  不再立即通知登录成功，等IM进入SYNC_COMPLETED之后再通知
                addLoginObserver();
                NimConfig.initState = 0;
            }

            @Override
            public void onFailed(int code) {
                LogUtils.d(TAG, "loginIM onFailed, code = " + code);
                NimConfig.initState = code;
                //  手动通知登录失败，失败可以立即通知，不需要等SYNC
                loginSuccess = false;
                notifyLoginStatus();

                // For example, a failure while retryCount is 4 schedules a task that raises it to
                // 5. If that attempt fails too, no further task is scheduled.
                if (retryCount < RETRY_TIMES) {
                    task = new RetryLoginTask();
                    //  重试间隔设置为30s
                    timer.schedule(task, 1000 * 30L);
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception is reported as a failure, but only onFailed schedules a retry.
                LogUtils.d(TAG, "loginIM onException, message = " + (exception != null ? exception.getMessage() : ""));
                loginSuccess = false;
                notifyLoginStatus();
            }
        });
    }

    private class RetryLoginTask extends TimerTask {
        @Override
        public void run() {
            retryCount++;
            loginIM(User.getInstance().getYunxinAccount(), User.getInstance().getYunxinToken());
        }
    }

    private void addLoginObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(this, true);
    }

    @Override
    public void onEvent(LoginSyncStatus status) {
        // Other sync states are ignored. A completion that follows no app login since the last
        // report does nothing.
        if (status == LoginSyncStatus.SYNC_COMPLETED) {
            if (shouldSyncLoginState) {
                //  只处理主动登录之后的同步完成
                shouldSyncLoginState = false;
                LogUtils.d(TAG, "IM login sync succ, isRegistered = " + isRegistered);
                loginSuccess = true;
                notifyLoginStatus();
            }
        }
    }

    private synchronized void notifyLoginStatus() {
        for (LoginStateListener l : syncSuccListeners) {
            if (l != null) {
                l.onLoginStateChanged(loginSuccess, isRegistered);
            }
        }
    }

    /**
     * A listener already in the list is neither added again nor called. notifyNow only calls a
     * newly added listener, with the current state. Removing a listener that is not in the list
     * does nothing.
     */
    public synchronized void registerLoginSyncListener(LoginStateListener l, boolean register, boolean notifyNow) {
        if (register) {
            if (!syncSuccListeners.contains(l)) {
                syncSuccListeners.add(l);
                if (l != null && notifyNow) {
                    //  首次注册监听时，立即回调当前登录状态
                    l.onLoginStateChanged(loginSuccess, isRegistered);
                }
            }
        } else {
            if (syncSuccListeners.contains(l)) {
                syncSuccListeners.remove(l);
            }
        }
    }

    /**
     * Restarts the IM login only when the SDK is not logged in and at least one retry has run. The
     * count is reset, so a full set of retries is available again.
     */
    public void retryIMLogin() {
        if (!NIMClient.getStatus().equals(StatusCode.LOGINED)) {
            if (retryCount > 0) {
                retryCount = 0;
                doIMLogin();
            }
        }
    }
}
