/*
 * Wraps one SafeWebView for a screen. The constructor applies the settings and installs a
 * WebViewClient and a WebChromeClient, and each forwards its events to the callback only when the
 * callback is non-null. Every link load passes through handleLink, which keeps web-style schemes
 * in the view and offers the rest to the callback. callJs and setLoaded send their work through
 * mainHandler to the main looper, so both may be called from other threads. destroy drops any
 * runnables still queued before it destroys the view.
 */
package com.DraleRel.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.DraleRel.webview.safeWebView.SafeWebView;

/**
 * Drives one SafeWebView for a screen: sets it up for the app's pages (scripts, DOM storage, the
 * app's user agent), keeps web links inside it, hands other links and page events to the
 * WebViewCallback, and runs scripts in the page from any thread (the bridge calls in on its own
 * thread).
 */
public class WebViewWrapper {

    private final SafeWebView webView;
    private final WebViewCallback callback;
    /**
     * Bound to the main looper, so a runnable posted from any thread runs on the UI thread;
     * destroy clears everything queued here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because setLoaded can run on a thread other than the UI thread, while onPageStarted
     * clears the flag on the UI thread.
     */
    private volatile boolean loaded;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewWrapper(SafeWebView webView, WebViewCallback callback) {
        this.webView = webView;
        this.callback = callback;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // WebViewUtils builds the agent once and caches it, so every wrapper sends the same
        // string.
        settings.setUserAgentString(WebViewUtils.getUserAgent());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the view from loading the URL, and false lets it load; this
                // String overload serves devices below API 24.
                return handleLink(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // From API 24 the view calls this request overload instead, and both overloads
                // share handleLink.
                return handleLink(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page clears the previous page's signal, so isLoaded stays false until
                // the new page calls setLoaded(true).
                loaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (WebViewWrapper.this.callback != null) {
                    WebViewWrapper.this.callback.onPageFinished(url);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // From API 23 only the request overload below forwards errors, so each error
                // reaches the callback from one place only.
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Before API 23 only the page itself reports here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && WebViewWrapper.this.callback != null) {
                    WebViewWrapper.this.callback.onMainFrameError(failingUrl, errorCode, description);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored; only a failed
                // load of the page itself reaches onMainFrameError.
                if (request.isForMainFrame() && WebViewWrapper.this.callback != null) {
                    WebViewWrapper.this.callback.onMainFrameError(request.getUrl().toString(),
                            error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (WebViewWrapper.this.callback != null) {
                    WebViewWrapper.this.callback.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (WebViewWrapper.this.callback != null) {
                    WebViewWrapper.this.callback.onReceivedTitle(title);
                }
            }
        });
    }

    /**
     * http(s), file and about addresses load in the view; anything else goes to the callback.
     */
    private boolean handleLink(String url) {
        // An empty URL is swallowed, because true tells the view to load nothing.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Without a callback, or when the callback returns false, the view tries to load the link
        // itself.
        return callback != null && callback.onOpenLink(url);
    }

    public SafeWebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Runs js (e.g. "loginResult({...})") in the page, on the UI thread.
     */
    public void callJs(final String js) {
        if (TextUtils.isEmpty(js)) {
            return;
        }
        // On the main thread the script runs at once; otherwise it is queued on mainHandler and
        // runs after earlier posts, in order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.runScript(js);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // If destroy ran first this post was removed, and runScript also does nothing
                    // on a destroyed view.
                    webView.runScript(js);
                }
            });
        }
    }

    /**
     * Set by the page through the bridge once it has drawn; a new page load clears it.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        // Only true notifies the callback; setLoaded(false) just clears the flag.
        if (loaded && callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs on the UI thread when the post is delivered, so a view
                    // destroyed between post and run gets no callback.
                    if (callback != null && !webView.isDestroyed()) {
                        callback.onPageLoaded();
                    }
                }
            });
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean canGoBack() {
        // isDestroyed is checked first, so a destroyed view reports false without the WebView
        // being asked.
        return !webView.isDestroyed() && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void destroy() {
        // Pending script and page-loaded posts are dropped first, so none of them runs against the
        // destroyed view.
        mainHandler.removeCallbacksAndMessages(null);
        webView.destroy();
    }
}
