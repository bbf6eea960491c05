/*
 * News feed tab that shows the last saved up-refresh result before loading fresh data. Each
 * up-refresh result is stored as Base64-encoded Gson JSON in FeedCacheConfig. refreshFromCache
 * reads it back on a worker thread, sets it on the view, then triggers the network refresh.
 * loadCount counts valid loads since refreshFeed so the host is told once the second load arrives.
 * On up-refresh, when chat is supported, a chat row is inserted at position 1; loadChannel inserts
 * deep-recommend results.
 */
package com.DraleRel.home.feedfragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.home.loader.FeedLoader;
import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.feedcallback.FeedHostCallback;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedNews extends HomeFeedBase {

    /**
     * Valid loads since the last refreshFeed; notifyHostWhenReady increments it.
     */
    private int loadCount;

    @Override
    public void refreshFeed() {
        // Reset before the base starts the cache-then-network cycle, so the count starts again.
        loadCount = 0;
        super.refreshFeed();
    }

    @Override
    public FeedAdapter createHolderFactory(FeedPlaybackCallback callback) {
        return new FeedAdapter(callback, this);
    }

    @Override
    public void onFeedsLoaded(HomeNewFeeds newFeeds, HttpLoader.HttpLoadPos pos) {
        // Only up-refresh results are saved, replacing the previous cache; later pages are not
        // stored.
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            String json = new Gson().toJson(newFeeds);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // NO_WRAP keeps the Base64 text on one line. The text is decoded with the same flag in
            // refreshFromCache.
            FeedCacheConfig.setHomeFeedNews(Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        }
        // Runs for every valid load, not only for up-refresh.
        notifyHostWhenReady();
    }

    @Override
    public boolean refreshFromCache(final Runnable callback) {
        // Returns false when the view is not built, so the base refreshes at once.
        if (feedView == null) {
            return false;
        }
        // Reading and parsing the cache happen off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String json = FeedCacheConfig.getHomeFeedNews();
                final List<ListItem> feeds = new ArrayList<>();
                if (!TextUtils.isEmpty(json)) {
                    String jsonContent = new String(Base64.decode(json.getBytes(), Base64.NO_WRAP));
                    HomeNewFeeds newFeeds = new Gson().fromJson(jsonContent, HomeNewFeeds.class);
                    if (newFeeds != null) {
                        feeds.addAll(newFeeds.data.feeds);
                    }
                }
                // Cached rows, or an empty list when nothing is saved, go on the view first. The
                // callback then starts the network refresh.
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (feeds != null) {
                            feedView.setData(feeds);
                        }
                        callback.run();
                    }
                });
            }
        }).start();
        // True tells the base that the callback will do the refresh.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected List<InsertBunItem> buildInsertItems(HttpLoader.HttpLoadPos pos, int loadCount) {
        boolean isRefresing = pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;
        return AppConfig.isChatSupported() && isRefresing ? createChatInsertItems(loadCount, 1)
                : super.buildInsertItems(pos, loadCount);
    }

    // Tells the host once, on the second load after a refresh.
    private void notifyHostWhenReady() {
        // Example: refreshFeed sets 0; the first valid load makes it 1, and the second makes it 2
        // and notifies. Later loads skip it until the next refreshFeed.
        loadCount++;
        if (loadCount == 2) {
            Context ctx = getContext();
            if (ctx != null && ctx instanceof FeedHostCallback) {
                final FeedHostCallback host = (FeedHostCallback) ctx;
                // Checked at call time; onFeedsReady itself is posted to the UI thread.
                if (!host.isReadyNotified()) {
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            host.onFeedsReady();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isRefresh, DataLoadListener<ListItem> realListener) {
        super.loadData(pos, isRefresh, realListener);
        if (feedLoader != null) {
            feedLoader.loadNewFeeds(pos, isRefresh, realListener, loadCallback);
        }
    }

    public void loadChannel(String channelCode) {
        // Loader and listener are created here too, because this can run before any loadData.
        if (feedLoader == null) {
            feedLoader = new FeedLoader();
        }
        if (loadCallback == null) {
            loadCallback = new HomeFeedBase.FeedLoadListener();
        }
        feedLoader.loadDeepRecommend(channelCode, loadCallback, new ResponseCallback<List<ListItem>>() {
            @Override
            public void onSuccess(final List<ListItem> data, RequestInfo origin) {
                super.onSuccess(data, origin);
                // The answer comes on a network thread; the list is changed on the UI thread.
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (feedView != null && data != null) {
                            feedView.insertList(data, HttpLoader.ItemInsertMode.INSERT_AND_REPLACE);
                        }
                    }
                });
            }
        });
    }
}
