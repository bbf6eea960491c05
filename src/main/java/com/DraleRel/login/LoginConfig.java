/*
 * Process-wide hub that fans login events out to a set of listeners. Components join through
 * addListener or one of its aliases, or through registerAndNotify to also receive the current
 * login state at once. LoginManager instances get this hub as their listener through
 * addLoginHandler, so their events reach every registered listener. All reads and writes of the
 * listener set and the handler count go through synchronized methods, so threads never interleave
 * them. After loginSuccess and logOut a coin-count broadcast is sent as well.
 */
package com.DraleRel.login;

import com.DraleRel.login.user.User;
import com.DraleRel.reciver.CoinCountChangeReceiver;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

public class LoginConfig implements LoginListener {

    private final String tag = "GlobalLoginStatus";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LoginConfig instance;

    /**
     * Created lazily on the first add. Being a HashSet, it keeps one entry for a listener added
     * twice, and dispatch order is unspecified.
     */
    private Set<LoginListener> listeners;

    /**
     * One counter for all handlers: adds not yet undone by removeLoginHandler. It never drops
     * below 0.
     */
    private int handlerRegistrations;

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

    public synchronized void registerAndNotify(LoginListener listener) {
        if (addListener(listener)) {
            // State is replayed only when addListener accepted the listener, that is, when it was
            // not null. A logged-in user takes precedence over guest login; with neither, nothing
            // is replayed.
            if (User.getInstance().isLogin() && listener != null) {
                // 重复回调不过滤，确保每个实现都能得到回调。
                listener.loginSuccess();
            } else if (User.getInstance().isGuestLogin() && listener != null) {
                // 重复回调不过滤，确保每个实现都能得到回调。
                listener.guestLoginSuccess();
            }
        }
    }

    public synchronized boolean addListener(LoginListener listener) {
        if (listener == null) {
            return false;
        }
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        // Returns true even when the listener was already present.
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
     * Same as addListener: no state is replayed, the listener only hears later events.
     */
    public boolean addLoginListener(LoginListener listener) {
        return addListener(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        removeListener(listener);
    }

    public boolean register(LoginListener listener) {
        return addListener(listener);
    }

    public void unregister(LoginListener listener) {
        removeListener(listener);
    }

    public boolean registerListener(LoginListener listener) {
        return addListener(listener);
    }

    public void unregisterListener(LoginListener listener) {
        removeListener(listener);
    }

    /**
     * Makes this config the listener of the login handler, so its login results reach every
     * registered listener. Each add is paired with a removeLoginHandler.
     */
    public synchronized void addLoginHandler(LoginManager handler) {
        if (handler != null) {
            // The count rises on every call, even for a handler that is already attached.
            handlerRegistrations++;
            handler.setListener(this);
        }
    }

    /**
     * Detaches the handler when the last add is undone, and only while it still reports to this
     * config. An activity re-created before the old one is destroyed thus keeps it attached.
     */
    public synchronized void removeLoginHandler(LoginManager handler) {
        if (handler != null && handlerRegistrations > 0) {
            handlerRegistrations--;
            // Example: adds from activity A and then from re-created B make 2. A's remove leaves 1
            // and nothing detaches. B's remove reaches 0 and detaches only if the handler still
            // points at this config.
            if (handlerRegistrations == 0 && handler.getListener() == this) {
                handler.setListener(null);
            }
        }
    }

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
        // Sent after every listener has been told, using the application context.
        CoinCountChangeReceiver.sendCoinCountChanged(AppContextHolder.getAppContext());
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
        CoinCountChangeReceiver.sendCoinCountChanged(AppContextHolder.getAppContext());
    }
}
