/*
 * Queues image URLs for one process-wide instance and prefetches them through ImageLoader with a
 * bounded number of requests in flight. submit stacks the URLs and starts up to five loads. Each
 * finished or failed load lowers the in-flight counter on TaskExecutor and pulls the next URL, so
 * the queue drains by chaining rather than by a loop. Newer batches are served first, each in its
 * own order.
 */
package com.DraleRel.prefetch;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePrefetcher implements PrefetchContracts.UrlSink {

    /**
     * Counts requests started but not yet reported back; it is raised before each prefetchImage
     * call.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    private List<String> pendingUrls = Collections.synchronizedList(new ArrayList<String>());

    private static ImagePrefetcher instance;

    public static ImagePrefetcher getInstance() {
        if (instance == null) {
            synchronized (ImagePrefetcher.class) {
                if (instance == null)
                    instance = new ImagePrefetcher();
            }
        }
        return instance;
    }

    private ImagePrefetcher() {
    }

    @Override
    public void submit(List<String> urls) {
        addUrls(urls);
        for (int i = 0; i < 5; ++i) {
            if (!prefetchNext()) {
                break;
            }
        }
    }

    private void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        pendingCount.getAndIncrement();
        ImageLoader.prefetchImage(url, new BaseBitmapDataSubscriber() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                onImageDone();
            }

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                onImageDone();
            }
        });
    }

    /**
     * Does the bookkeeping on TaskExecutor instead of the image callback's thread, and starts the
     * next load from there.
     */
    private void onImageDone() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                pendingCount.getAndDecrement();
                prefetchNext();
            }
        });
    }

    private boolean prefetchNext() {
        // Loading goes on while the count is at most 5, so up to six requests can be in flight. An
        // empty queue still returns true, so submit's loop makes five passes unless the limit
        // stops it.
        if (pendingCount.get() > 5) {
            return false;
        }
        String url = pollUrl();
        if (!TextUtils.isEmpty(url)) {
            loadImage(url);
        }
        return true;
    }

    private synchronized void addUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // URLs are added in reverse and polled from the end, so a batch comes out in its given
        // order: submitting a, b, c stores c, b, a, and pollUrl yields a, b, c. A later batch d, e
        // with c still queued gives c, e, d, so d and e are served before c. Empty strings are
        // dropped.
        for (int i = urls.size() - 1; i >= 0; --i) {
            if (!TextUtils.isEmpty(urls.get(i))) {
                pendingUrls.add(urls.get(i));
            }
        }
    }

    private synchronized String pollUrl() {
        if (pendingUrls.isEmpty()) {
            return null;
        }
        int last = pendingUrls.size() - 1;
        String first = pendingUrls.get(last);
        pendingUrls.remove(last);
        return first;
    }
}
