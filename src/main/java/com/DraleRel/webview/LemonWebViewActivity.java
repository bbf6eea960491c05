/*
 * Hosts a web page whose address comes either from a deep-link intent or from an extra set by
 * native code, and marks native-opened pages of one host to hide the title. It listens for login
 * events from creation to destruction and, on success, passes the new auth token to the page's
 * loginResult function.
 */
package com.DraleRel.webview;

import android.os.Bundle;
import android.text.TextUtils;

import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.user.User;
import com.dralerel.wegoo.music.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LemonWebViewActivity extends WebViewActivity implements LoginListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removal in onDestroy so the activity is not kept as a listener after it
        // ends.
        LoginConfig.getInstance().addLoginListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginConfig.getInstance().removeLoginListener(this);
    }

    @Override
    public String getLoadUrl() {
        String url = "";
        // Deep-link intents carry the page address in the "url" query parameter
        if(TextUtils.equals(getIntent().getAction(), getString(R.string.b9))){
            // Writing the flag into the intent makes later isFromNative calls, and the check
            // below, treat deep links as native-opened.
            getIntent().putExtra("from_native",true);
            url = getIntent().getData().getQueryParameter("url");
        }else {
            url = getIntent().getStringExtra("url_content");
        }
        if(getIntent().getBooleanExtra("from_native",false)){
            // Only native-opened URLs containing this host string get hide_title; a null query
            // parameter is skipped.
            if (url != null && url.contains("webapp.example")) {
                getIntent().putExtra("hide_title",true);
            }
        }
        return url;
    }

    @Override
    public boolean isFromNative() {
        return getIntent().getBooleanExtra("from_native",false);
    }

    @Override
    public void onClickLogin(int loginFrom) {

    }

    @Override
    public void loginSuccess() {
        // A null token leaves the object empty, and the page then receives loginResult({}).
        JSONObject jo = new JSONObject();
        try {
            jo.put("token", User.getInstance().getAuthToken());
        } catch (JSONException e) {
        }

        callJs("loginResult(" + jo.toString() + ")");
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void logOut() {

    }
}
