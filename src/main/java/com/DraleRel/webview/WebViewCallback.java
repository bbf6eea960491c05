package com.DraleRel.webview;

/**
 * What a WebViewWrapper reports to the screen that hosts it. Called on the UI thread.
 */
public interface WebViewCallback {

    /** Load progress of the current page, 0 to 100. */
    void onProgressChanged(int progress);

    void onReceivedTitle(String title);

    void onPageFinished(String url);

    /** The page itself (not one of its parts) could not be loaded. */
    void onMainFrameError(String failingUrl, int errorCode, String description);

    /** The page said through the bridge that it has loaded (JS loaded()). */
    void onPageLoaded();

    /**
     * A link the page opens that is not a web address (a deep link, another app's scheme).
     * Returns true when it was handled, so the view does not try to load it.
     */
    boolean onOpenLink(String url);
}
