// Stand-in for the Facebook SDK (facebook-applinks): deferred app links. No install referral
// from Facebook exists here, so the fetch answers "no link" (null), like the real SDK for an
// install that did not come from an ad, unless setDeferredLink gave the link an ad click left for
// this install (a test does this); the handler is called on a background thread.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

import com.facebook.FacebookSdk;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static volatile Uri deferredLink;

    private final Uri targetUri;

    /** The target link of the ad this install came from; null for none. */
    public static void setDeferredLink(Uri link) {
        deferredLink = link;
    }

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }
        if (completionHandler == null) {
            throw new IllegalArgumentException("completionHandler cannot be null.");
        }
        FacebookSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Uri link = deferredLink;
                completionHandler.onDeferredAppLinkDataFetched(link != null ? new AppLinkData(link) : null);
            }
        });
    }
}
