package com.DraleRel.webview.safeWebView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * A WebView with the known holes closed: the system's own script bridges of old Android versions
 * are removed, pages loaded from files may not read other files or other origins, and passwords
 * are not saved. Scripts are never run, nor pages loaded, once it is destroyed; scrolling can be
 * switched off for pages (games) that handle their own touches.
 */
public class SafeWebView extends WebView {

    private static final String TAG = "SafeWebView";

    private boolean destroyed;
    private boolean scrollEnabled = true;

    public SafeWebView(Context context) {
        super(context);
        secure();
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        secure();
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        secure();
    }

    @SuppressWarnings("deprecation")
    private void secure() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        WebSettings settings = getSettings();
        settings.setSavePassword(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
        setVerticalScrollBarEnabled(enabled);
        setHorizontalScrollBarEnabled(enabled);
        setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (!scrollEnabled) {
            return false;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void loadUrl(String url) {
        if (!destroyed) {
            super.loadUrl(url);
        }
    }

    /**
     * Runs a script in the page; from API 19 without reloading it as a javascript: URL.
     */
    public void runScript(String script) {
        if (destroyed) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            super.loadUrl("javascript:" + script);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        try {
            stopLoading();
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            removeAllViews();
            super.destroy();
        } catch (Exception e) {
            LogUtils.d(TAG, "destroy failed: " + e.getMessage());
        }
    }

    /**
     * Lets setter write cookies for the web views, then saves them. Does nothing when the device
     * has no usable web view (CookieManager then throws).
     */
    @SuppressWarnings("deprecation")
    public static void applyCookies(Context context, CookieSetter setter) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (setter != null) {
                setter.setCookies(cookieManager);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else if (context != null) {
                CookieSyncManager.createInstance(context).sync();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "cookies not applied: " + e.getMessage());
        }
    }

    public interface CookieSetter {
        void setCookies(CookieManager cookieManager);
    }
}
