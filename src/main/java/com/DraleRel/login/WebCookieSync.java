/*
 * Keeps the WebView cookies of each listed domain in step with the user session. The singleton
 * writes them once when it is first created, and again on every login, guest login and logout it
 * hears as a LoginListener. Each pass sets three cookies per domain: the current auth token, the
 * status-bar height and the screen height. Click events are ignored.
 */
package com.DraleRel.login;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

import android.webkit.CookieManager;

import com.DraleRel.login.user.User;
import com.DraleRel.splash.view.SplashRootView;
import com.DraleRel.webview.safeWebView.SafeWebView;
import com.peldavo.gids.baselibs.utils.AppContextHolder;

import java.util.ArrayList;

public class WebCookieSync implements LoginListener {
    private static volatile WebCookieSync instance;
    /**
     * Filled in the constructor before the first sync, and read by every later sync.
     */
    private final ArrayList<String> domains = new ArrayList<>();

    private WebCookieSync() {
        // Added before syncCookies so that the first pass already covers this domain.
        domains.add(".apphost.example");
        syncCookies();
    }

    public static WebCookieSync getInstance() {
        if (instance == null) {
            synchronized (WebCookieSync.class) {
                if (instance == null) {
                    instance = new WebCookieSync();
                }
            }
        }
        return instance;
    }

    private void syncCookies() {
        SafeWebView.applyCookies(AppContextHolder.getApplicationContextSafe(), new SafeWebView.CookieSetter() {
            @Override
            public void setCookies(CookieManager cookieManager) {
                for (String domain : domains) {
                    // The token is read when the cookie is written, so after logout the cookie
                    // holds whatever getAuthToken returns at that moment.
                    String cookie = "QnmAuth=" + User.getInstance().getAuthToken() + ";path=/;domain=" + domain;
                    cookieManager.setCookie(domain, cookie);
                    // 刘海屏高度
                    String title = "cutOutH=" + SplashRootView.statusBarHeight + ";path=/;domain=" + domain;
                    cookieManager.setCookie(domain, title);
                    // The height is read from the display metrics at each sync. Like the other two
                    // cookies, it uses path "/" so every page on the domain receives it.
                    String height = "screenH=" + ScreenUtils.getDisplayMetrics(AppContextHolder.getApplicationContextSafe()).heightPixels + ";path=/;domain=" + domain;
                    cookieManager.setCookie(domain, height);
                }
            }
        });
    }

    @Override
    public void onClickLogin(int from) {

    }

    @Override
    public void loginSuccess() {
        syncCookies();
    }

    @Override
    public void guestLoginSuccess() {
        syncCookies();
    }

    @Override
    public void logOut() {
        syncCookies();
    }
}
