// Stand-in for the Facebook SDK (facebook-common): the screen LoginManager and ShareDialog open
// for a result (declare it in the app's manifest). It shows nothing and answers at once:
// - login: signs in this device's local Facebook account. Its user id is a random id made on
//   first use and kept in shared preferences; each login gets a fresh random token, valid 60 days,
//   granting the requested permissions. Without an application id the login fails, as the real
//   SDK's does.
// - share: reports the post as shared, with a new random post id.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FacebookActivity extends Activity {

    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.stub.SHARE";
    public static final String EXTRA_APPLICATION_ID = "applicationId";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.LoginFragment:Result";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_POST_ID = "postId";

    private static final String PREFS = "com.facebook.FacebookActivity.LocalAccount";
    private static final String KEY_USER_ID = "userId";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String action = request != null ? request.getAction() : null;
        Intent result = new Intent();
        if (ACTION_LOGIN.equals(action)) {
            String applicationId = request.getStringExtra(EXTRA_APPLICATION_ID);
            if (TextUtils.isEmpty(applicationId)) {
                result.putExtra(EXTRA_ERROR, "A valid Facebook app id must be set in FacebookSdk.");
            } else {
                List<String> permissions = request.getStringArrayListExtra(EXTRA_PERMISSIONS);
                long now = System.currentTimeMillis();
                AccessToken token = new AccessToken(randomToken(), applicationId, localUserId(),
                        permissions != null ? permissions : new ArrayList<String>(), Collections.<String>emptySet(),
                        AccessTokenSource.WEB_VIEW, new Date(now + 60 * DAY_MS), new Date(now),
                        new Date(now + 90 * DAY_MS));
                result.putExtra(EXTRA_ACCESS_TOKEN, token);
            }
            setResult(RESULT_OK, result);
        } else if (ACTION_SHARE.equals(action)) {
            result.putExtra(EXTRA_POST_ID, localUserId() + "_" + Math.abs(new SecureRandom().nextLong()));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String localUserId() {
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder digits = new StringBuilder("1");
            for (int i = 0; i < 15; i++) {
                digits.append(random.nextInt(10));
            }
            id = digits.toString();
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }

    private static String randomToken() {
        byte[] data = new byte[96];
        new SecureRandom().nextBytes(data);
        return "EAA" + Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                .replace("-", "").replace("_", "");
    }
}
