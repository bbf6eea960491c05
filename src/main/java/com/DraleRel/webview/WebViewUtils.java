package com.DraleRel.webview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.peldavo.gids.baselibs.utils.AppContextHolder;

/**
 * Helpers shared by the app's web views and its HTTP requests.
 */
public class WebViewUtils {

    private static volatile String userAgent;

    /**
     * The system web view's user agent followed by the app's package and version, e.g.
     * "Mozilla/5.0 (Linux; Android 9; ...) ... com.example.app/1.1.0". Worked out once. Characters
     * an HTTP header cannot carry are replaced by '_', so the value is safe for the request header.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            synchronized (WebViewUtils.class) {
                if (userAgent == null) {
                    userAgent = buildUserAgent(AppContextHolder.getApplicationContextSafe());
                }
            }
        }
        return userAgent;
    }

    private static String buildUserAgent(Context context) {
        String base = null;
        if (context != null) {
            try {
                base = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                // no web view on this device (or it is being updated): the system agent is used
            }
        }
        if (TextUtils.isEmpty(base)) {
            base = System.getProperty("http.agent", "");
        }
        StringBuilder agent = new StringBuilder(base == null ? "" : base);
        if (context != null) {
            String version = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // the version stays empty
            }
            if (agent.length() > 0) {
                agent.append(' ');
            }
            agent.append(context.getPackageName()).append('/').append(version);
        }
        for (int i = 0; i < agent.length(); i++) {
            char c = agent.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                agent.setCharAt(i, '_');
            }
        }
        return agent.toString();
    }
}
