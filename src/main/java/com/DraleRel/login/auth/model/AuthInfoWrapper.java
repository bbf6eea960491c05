/*
 * Serializable result of a third-party sign-in, built from either a Facebook LoginResult or a
 * Google account. The platform field tells which info object is set: 1 goes with fbAuthInfo and 2
 * with gAuthInfo. These match the platform numbers used by AuthProviderFactory.
 */
package com.DraleRel.login.auth.model;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.Serializable;

public class AuthInfoWrapper implements Serializable {

    private static final long serialVersionUID = 284224086400946654L;

    //渠道
    public int platform;
    //fb登录信息
    public FacebookAuthInfo fbAuthInfo;
    //google登录信息
    public GoogleAuthInfo gAuthInfo;

    @Override
    public String toString() {
        return "AuthInfoWrapper{" +
                "platform=" + platform +
                ", fbAuthInfo=" + fbAuthInfo +
                ", gAuthInfo=" + gAuthInfo +
                '}';
    }


    /**
     * Returns null when the login result or its access token is missing. Otherwise it copies the
     * token, user ID, app ID, granted and declined permissions, source and expiry times into a new
     * FacebookAuthInfo.
     */
    public static AuthInfoWrapper parse(LoginResult loginResult) {
        AuthInfoWrapper infoWrapper = null;
        if (loginResult != null) {
            AccessToken accessToken = loginResult.getAccessToken();
            if (accessToken != null) {
                infoWrapper = new AuthInfoWrapper();
                FacebookAuthInfo info = new FacebookAuthInfo();
                infoWrapper.fbAuthInfo = info;
                // 1 = Facebook
                infoWrapper.platform = 1;
                info.applicationId = accessToken.getApplicationId();
                info.dataAccessExpirationTime = accessToken.getDataAccessExpirationTime();
                info.declinedPermissions = accessToken.getDeclinedPermissions();
                info.expires = accessToken.getExpires();
                info.lastRefresh = accessToken.getLastRefresh();
                info.permissions = accessToken.getPermissions();
                info.source = accessToken.getSource();
                info.token = accessToken.getToken();
                info.userId = accessToken.getUserId();
            }
        }
        return infoWrapper;
    }

    /**
     * Returns null for a null account, which GoogleAuthProvider relies on to pass null to its
     * listener after a failed silent sign-in. Only the account ID and the ID token are kept.
     */
    public static AuthInfoWrapper parse(GoogleSignInAccount account) {
        AuthInfoWrapper infoWrapper = null;
        if (account != null) {
            infoWrapper = new AuthInfoWrapper();
            GoogleAuthInfo info = new GoogleAuthInfo();
            infoWrapper.gAuthInfo = info;
            // 2 = Google
            infoWrapper.platform = 2;
            info.userId = account.getId();
            info.token = account.getIdToken();
        }
        return infoWrapper;
    }
}
