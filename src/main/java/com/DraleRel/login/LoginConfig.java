package com.DraleRel.login;

import com.DraleRel.login.user.User;
import com.DraleRel.reciver.CoinCountChangeReceiver;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide fan-out of login events to the registered listeners.
 */
public class LoginConfig implements LoginListener {

    private final String tag = "GlobalLoginStatus";

    /**
     * volatile is needed so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile LoginConfig instance;

    private Set<LoginListener> listeners;

    private LoginConfig() {
    }

    public static LoginConfig getInstance() {
        if (instance == null) {
            synchronized (LoginConfig.class) {
                if (instance == null) {
                    instance = new LoginConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Replays the current state to the new listener. Logged-in wins over guest, and nothing is
     * sent when neither holds.
     */
    public synchronized void registerAndNotify(LoginListener listener) {
        if (addListener(listener)) {
            if (User.getInstance().isLogin() && listener != null) {
                // 重复回调不过滤，确保每个实现都能得到回调。
                listener.loginSuccess();
            } else if (User.getInstance().isGuestLogin() && listener != null) {
                // 重复回调不过滤，确保每个实现都能得到回调。
                listener.guestLoginSuccess();
            }
        }
    }

    /**
     * Returns false only for null. The HashSet drops duplicates but still returns true, so
     * registerAndNotify replays state to an already registered listener.
     */
    public synchronized boolean addListener(LoginListener listener) {
        if (listener == null) {
            return false;
        }
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
        return true;
    }

    public synchronized void removeListener(LoginListener listener) {
        if (listener == null || listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Callbacks run under this object's lock while the set is being iterated. A listener must not
     * add or remove listeners from inside a callback.
     */
    @Override
    public synchronized void onClickLogin(int platform) {
        LogUtils.d(tag, "onClickLogin() called");
        if (listeners != null) {
            for (LoginListener l : listeners) {
                if (l != null) {
                    l.onClickLogin(platform);
                }
            }
        }
    }

    /**
     * The coin count is refreshed after the listeners run. This happens on login and logout only,
     * not on guest login.
     */
    @Override
    public synchronized void loginSuccess() {
        LogUtils.d(tag, "loginSuccess() called");
        if (listeners != null) {
            for (LoginListener l : listeners) {
                if (l != null) {
                    l.loginSuccess();
                }
            }
        }
        CoinCountChangeReceiver.notifyCoinCountChanged(AppContextHolder.getAppContext());
    }

    @Override
    public synchronized void guestLoginSuccess() {
        LogUtils.d(tag, "guestLoginSuccess() called");
        if (listeners != null) {
            for (LoginListener l : listeners) {
                if (l != null) {
                    l.guestLoginSuccess();
                }
            }
        }
    }

    @Override
    public synchronized void logOut() {
        LogUtils.d(tag, "logOut() called");
        if (listeners != null) {
            for (LoginListener l : listeners) {
                if (l != null) {
                    l.logOut();
                }
            }
        }
        CoinCountChangeReceiver.notifyCoinCountChanged(AppContextHolder.getAppContext());
    }
}
