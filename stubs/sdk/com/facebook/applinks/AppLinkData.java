// Stand-in for the Facebook SDK (facebook-applinks): deferred app links. No install referral
// from Facebook exists here, so the fetch answers "no link" (null), like the real SDK for an
// install that did not come from an ad; the handler is called on a background thread.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

import com.facebook.FacebookSdk;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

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
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        });
    }
}
