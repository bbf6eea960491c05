package com.DraleRel.login;

/**
 * Login events of the app account. LoginConfig fans them out to every registered listener.
 */
public interface LoginListener {

    /**
     * The user tapped a login button; platform 1 is Facebook and 2 is Google.
     */
    void onClickLogin(int platform);

    /**
     * A registered (Facebook or Google) account is logged in.
     */
    void loginSuccess();

    /**
     * A guest session was opened.
     */
    void guestLoginSuccess();

    void logOut();
}
