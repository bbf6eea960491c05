// Stand-in for Google Sign-In (play-services-auth): the sign-in screen that
// GoogleSignInClient.getSignInIntent() opens (declare it in the app's manifest). It shows nothing:
// it signs in the device's local account at once and finishes with RESULT_OK. The local account id
// is a random id made on first use and kept in shared preferences; when an id token was requested
// it gets a fresh unsigned JWT ("alg":"none") naming that id as subject and the server client id
// as audience. The signed-in account is kept for silentSignIn until signOut.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_ID_TOKEN_REQUESTED = "signInHub.idTokenRequested";
    public static final String EXTRA_SERVER_CLIENT_ID = "signInHub.serverClientId";
    public static final String EXTRA_ACCOUNT_ID = "signInHub.account.id";
    public static final String EXTRA_ACCOUNT_ID_TOKEN = "signInHub.account.idToken";

    public static final String PREFS = "com.google.android.gms.signin";
    public static final String KEY_SIGNED_IN_ID = "signedInId";
    public static final String KEY_SIGNED_IN_ID_TOKEN = "signedInIdToken";
    private static final String KEY_LOCAL_ACCOUNT_ID = "localAccountId";

    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        boolean idTokenRequested = request != null && request.getBooleanExtra(EXTRA_ID_TOKEN_REQUESTED, false);
        String serverClientId = request != null ? request.getStringExtra(EXTRA_SERVER_CLIENT_ID) : null;

        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String accountId = prefs.getString(KEY_LOCAL_ACCOUNT_ID, null);
        if (accountId == null) {
            accountId = newAccountId();
            prefs.edit().putString(KEY_LOCAL_ACCOUNT_ID, accountId).apply();
        }
        String idToken = idTokenRequested ? newIdToken(accountId, serverClientId) : null;
        prefs.edit()
                .putString(KEY_SIGNED_IN_ID, accountId)
                .putString(KEY_SIGNED_IN_ID_TOKEN, idToken)
                .apply();

        Intent result = new Intent();
        result.putExtra(EXTRA_ACCOUNT_ID, accountId);
        result.putExtra(EXTRA_ACCOUNT_ID_TOKEN, idToken);
        setResult(RESULT_OK, result);
        finish();
    }

    /** 21 digits, the shape of a Google account id. */
    private static String newAccountId() {
        SecureRandom random = new SecureRandom();
        StringBuilder id = new StringBuilder("1");
        for (int i = 0; i < 20; i++) {
            id.append(random.nextInt(10));
        }
        return id.toString();
    }

    private static String newIdToken(String accountId, String audience) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject header = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            header.put("alg", "none");
            header.put("typ", "JWT");
            payload.put("iss", "local");
            payload.put("sub", accountId);
            payload.put("aud", audience != null ? audience : "");
            payload.put("iat", now);
            payload.put("exp", now + TOKEN_LIFETIME_SECONDS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return encode(header.toString()) + "." + encode(payload.toString()) + ".";
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
