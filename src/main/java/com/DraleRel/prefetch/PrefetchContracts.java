/*
 * Declares two interfaces: a controller that hooks into a scrolling view and takes URLs to
 * prefetch, and a sink that receives URL lists for loading.
 */
package com.DraleRel.prefetch;

import android.view.View;

import java.util.List;

public class PrefetchContracts {

    public static interface PrefetchController {
        void attachTo(View view);
        void prefetch(List<String> urls);
    }

    public static interface UrlSink {
        void submit(List<String> urls);
    }
}
