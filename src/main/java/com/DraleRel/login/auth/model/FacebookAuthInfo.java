package com.DraleRel.login.auth.model;

import com.facebook.AccessTokenSource;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Copy of a Facebook access token, sent as the body of the Facebook login request and stored for
 * silent re-login.
 */
public class FacebookAuthInfo implements Serializable {

    private static final long serialVersionUID = -4215097645563912431L;

    public String applicationId;
    public Date dataAccessExpirationTime;
    public Set<String> declinedPermissions;
    public Date expires;
    public Date lastRefresh;
    public Set<String> permissions;
    public AccessTokenSource source;
    public String token;
    public String userId;

    @Override
    public String toString() {
        return "FacebookAuthInfo{" +
                "applicationId='" + applicationId + '\'' +
                ", userId='" + userId + '\'' +
                ", expires=" + expires +
                '}';
    }
}
