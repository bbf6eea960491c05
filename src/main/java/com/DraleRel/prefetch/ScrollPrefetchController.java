/*
 * Passes URL lists to the shared ImagePrefetcher after a 2 second delay. Once attached to a
 * RecyclerView or AbsListView, it also pauses the Fresco image pipeline while a scroll settles and
 * resumes it when scrolling stops. The delay and the scroll gating work apart from each other, and
 * the pause applies to the whole pipeline.
 */
package com.DraleRel.prefetch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

public class ScrollPrefetchController implements PrefetchContracts.PrefetchController {

    private PrefetchContracts.UrlSink prefetcher;

    public ScrollPrefetchController() {
        prefetcher = ImagePrefetcher.getInstance();
    }

    @Override
    public void attachTo(View view) {
        // Sets the view's scroll listener, replacing any set earlier through the same setter;
        // views of other types get none.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    onScrollState(newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }
            });
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    onScrollState(scrollState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    @Override
    public void prefetch(final List<String> urls) {
        // Network state is checked when the delayed task runs, not when prefetch is called;
        // without a network the URLs are dropped, not retried. The list is read at run time, so
        // changes made to it in between are seen.
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (!DeviceIdProvider.isNetworkAvailable(true))
                    return;
                prefetcher.submit(urls);
            }
        }, 2000);
    }

    // Resume image loading when idle, pause it while settling
    private void onScrollState(int newState) {
        // RecyclerView's idle and settling constants equal AbsListView's idle and fling values (0
        // and 2), so a list fling also pauses loading. Dragging or touch scrolling, state 1,
        // changes nothing.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                setImageLoadingResumed(true);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                setImageLoadingResumed(false);
                break;
        }
    }

    private void setImageLoadingResumed(boolean resumed) {
        if (resumed) {
            Fresco.getImagePipeline().resume();
        } else {
            Fresco.getImagePipeline().pause();
        }
    }
}
