package com.DraleRel.login;

import com.DraleRel.login.model.LoginInfo;

/**
 * Result of one login request made through LoginManager. Only onSuccess must be implemented.
 * onFailed and onError name the same outcome: a failure reaches onError unless onFailed is
 * overridden.
 */
public interface LoginCallback {

    void onSuccess(LoginInfo loginInfo);

    /**
     * The request is about to be sent.
     */
    default void onStart() {
    }

    default void onFailed() {
        onError();
    }

    default void onError() {
    }

    /**
     * The response carried a task award; onSuccess then runs once the award has been shown.
     */
    default void onTaskAward() {
    }
}
