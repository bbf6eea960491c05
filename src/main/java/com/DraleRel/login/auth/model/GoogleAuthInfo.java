package com.DraleRel.login.auth.model;

import java.io.Serializable;

/**
 * Google account id and ID token, sent as the body of the Google login request and stored for
 * silent re-login.
 */
public class GoogleAuthInfo implements Serializable {

    private static final long serialVersionUID = 6102475013296811734L;

    public String userId;
    public String token;

    @Override
    public String toString() {
        return "GoogleAuthInfo{" +
                "userId='" + userId + '\'' +
                '}';
    }
}
