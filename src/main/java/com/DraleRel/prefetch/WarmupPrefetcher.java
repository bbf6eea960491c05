/*
 * Ignores the view and, 100 ms after prefetch is called, asks Fresco to load each URL straight
 * into its bitmap cache, with no limit on requests in flight and no network check.
 */
package com.DraleRel.prefetch;

import android.net.Uri;
import android.view.View;

import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

public class WarmupPrefetcher implements PrefetchContracts.PrefetchController {

    @Override
    public void attachTo(View view) {
    }

    @Override
    public void prefetch(final List<String> urls) {
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                // Each URL goes through Uri.parse, and a null caller context is passed with each
                // request.
                for (String url: urls) {
                    ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
                    Fresco.getImagePipeline().prefetchToBitmapCache(request, null);
                }
            }
        }, 100);
    }
}
