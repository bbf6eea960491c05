/*
 * Base fragment for the home feed tabs: it builds the list view, loads pages, prefetches images
 * and keeps host playback in step with scrolling. onCreateView builds the view, calls
 * setupRecyclerView and installs the adapter from createHolderFactory, and onViewCreated then
 * starts refreshFeed. refreshFeed lets a subclass show cached rows first; the list then refreshes,
 * which leads to loadData. The base loadData only creates the loader and its listener lazily;
 * subclasses call it first, then start their own request on feedLoader with loadCallback. Results
 * come back through FeedLoadListener, which prefetches images, fills preloadCache, stamps
 * lastRefreshTime on up-refresh, then calls the subclass's onFeedsLoaded.
 */
package com.DraleRel.home.feedfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.VisibleRangeScrollListener;
import com.DraleRel.home.TopSpacingDecoration;
import com.DraleRel.home.loader.FeedLoader;
import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.config.link.ResultCallback;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.prefetch.PrefetchContracts.PrefetchController;
import com.DraleRel.prefetch.WarmupPrefetcher;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.network.HttpLoader.HttpLoadPos;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HomeFeedBase extends Fragment implements ResultCallback,
        VisibleRangeScrollListener.VisibleItemCallback, BunRecycleView.LoadListener, BaseViewHolder.OnItemActionListener {

    /**
     * Created on the first loadData call. Subclasses pass this same instance to every feedLoader
     * request.
     */
    protected HomeFeedBase.FeedLoadListener loadCallback;
    protected BunRecycleView feedView;
    protected FeedAdapter holderFactory;
    /**
     * Zero means no up-refresh has loaded yet, and refreshIfStale then does nothing.
     * HomeFeedFollow uses the value 1 as a marker that forces a refresh.
     */
    protected long lastRefreshTime = 0L;
    protected FeedLoader feedLoader;
    protected FeedUpdataRecevier updateReceiver;
    private VisibleRangeScrollListener visibilityListener;
    private PrefetchController preloadManager;
    /**
     * Filled by HomeNewFeeds.Cachefeed after each valid load. onRetry moves its entries into the
     * player's cache and then clears it.
     */
    private Map<String, String> preloadCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cache and the visibility listener must exist before the view is wired, because
        // scroll and load callbacks read them.
        preloadCache = new HashMap<>();
        visibilityListener = new VisibleRangeScrollListener(this);
        feedView = (BunRecycleView) inflater.inflate(R.layout.ex, container, false);
        setupRecyclerView();
        feedView.setListener(this);
        feedView.addOnScrollListener(visibilityListener);
        Context ctx = getContext();
        // The host activity is used for playback only when it implements FeedPlaybackCallback;
        // otherwise the adapter gets null.
        holderFactory = createHolderFactory(ctx instanceof FeedPlaybackCallback ? (FeedPlaybackCallback) ctx : null);
        feedView.setHolderFactory(holderFactory);

        updateReceiver = new FeedUpdataRecevier();
        // The receiver is tied to the adapter here and unregistered in onDestroyView.
        updateReceiver.register(getContext(), holderFactory);

        // Must be set before the first prefetch, since preloadImages uses it without a null check.
        preloadManager = new WarmupPrefetcher();
        return feedView;
    }

    /**
     * Default layout: a vertical linear list with top spacing, one color behind both the refresh
     * area and the list, and the shared tip style.
     */
    protected void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        feedView.setLayoutManager(layoutManager);
        feedView.addItemDecoration(new TopSpacingDecoration());
        int skyBlue = getResources().getColor(R.color.a);
        feedView.setRefreshBackground(skyBlue);
        feedView.setRecycleBackground(skyBlue);
        feedView.setTipsStyle(R.drawable.ar, R.color.e9);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshFeed();
    }

    /**
     * If refreshFromCache returns true, the subclass runs the callback after showing cached rows,
     * and that triggers the network refresh. If it returns false, the refresh starts at once. For
     * example, HomeFeedNews returns true, while HomeFeedFollow and HomeFeedTopic return false.
     */
    public void refreshFeed() {
        if (!refreshFromCache(new Runnable() {
            @Override
            public void run() {
                feedView.refresh();
            }
        })) {
            feedView.refresh();
        }
    }

    public abstract boolean refreshFromCache(Runnable callback);

    public abstract FeedAdapter createHolderFactory(FeedPlaybackCallback callback);

    @Override
    public void loadData(HttpLoadPos pos, boolean isRefresh, DataLoadListener<ListItem> realListener) {
        if (feedLoader == null) {
            feedLoader = new FeedLoader();
        }
        if (loadCallback == null) {
            loadCallback = new HomeFeedBase.FeedLoadListener();
        }
        // Rows are about to be replaced, so visibility tracking is reset and host playback stops.
        if (pos == HttpLoadPos.POSTION_UP_REFRESH) {
            visibilityListener.reset();
            notifyHostStopPlayback();
        }
    }

    public void onConfigUpdated() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab becomes visible again, it reloads only if the data is stale.
        if (!hidden) {
            refreshIfStale();
        }
    }

    public abstract void onFeedsLoaded(HomeNewFeeds newFeeds, HttpLoadPos pos);

    /**
     * Public entry that stops the host's playback, if the host supports it.
     */
    public void pausePlayback() {
        notifyHostStopPlayback();
    }

    @Override
    public void onCancel() {
        feedView.refresh();
    }

    @Override
    public void onDestroyView() {
        if (updateReceiver != null) {
            updateReceiver.unregister(getContext());
        }
        super.onDestroyView();
    }

    @Override
    public void onHide() {
        feedView.refresh();
    }

    @Override
    public void onRetry() {
        if (preloadCache == null || preloadCache.isEmpty()) return;
        AudioPlayer2 storage = PlayerManager.getInstance().getPlayer();
        if (storage == null) return;
        for (String preloadUrl : preloadCache.keySet()) {
            String cachedPath = preloadCache.get(preloadUrl);
            if (!TextUtils.isEmpty(preloadUrl) && !TextUtils.isEmpty(cachedPath)) {
                storage.putCache(preloadUrl, cachedPath);
            }
        }
        preloadCache.clear();
    }

    @Override
    public void onResult(boolean success) {
    }

    /**
     * Default: no extra rows. HomeFeedNews and HomeFeedFollow add a chat row here.
     */
    protected List<InsertBunItem> buildInsertItems(HttpLoadPos pos, int loadCount) {
        return new ArrayList<>();
    }

    /**
     * Builds one insert item at the given position, holding a HomeChatFeed built from loadCount *
     * 3. For example, loadCount 4 and position 1 give one item at 1, built with 12.
     */
    protected List<InsertBunItem> createChatInsertItems(int loadCount, int position) {
        HomeChatFeed newsData = new HomeChatFeed(loadCount * 3);
        List<InsertBunItem> items = new ArrayList<>();
        InsertBunItem item = new InsertBunItem(position, newsData);
        items.add(item);
        return items;
    }

    /**
     * Does nothing for null or empty feed data, or when the network check fails. Otherwise it
     * gathers every feed's preload URLs and prefetches them.
     */
    private void preloadFeedUrls(HomeNewFeeds newFeeds) {
        if (newFeeds == null || newFeeds.data == null
                || newFeeds.data.feeds == null || newFeeds.data.feeds.isEmpty()) {
            return;
        }
        if (!DeviceIdProvider.isNetworkAvailable(true)) {
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (NewsFeedItem feed : newFeeds.data.feeds) {
            List<String> preloadUrl = feed.getPreLoadUrl();
            if (!preloadUrl.isEmpty()) {
                urls.addAll(preloadUrl);
            }
        }
        preloadImages(urls);
    }

    @Override
    public void onRangeChanged(int firstPos, int lastPos) {
        Context ctx = getContext();
        if (ctx != null && ctx instanceof FeedPlaybackCallback) {
            FeedPlaybackCallback callback = (FeedPlaybackCallback) ctx;
            int playingPosition = callback.getPlayingPosition();
            if (playingPosition != -1 && (playingPosition < firstPos || playingPosition > lastPos)) {
                callback.stopPlayback();
            }
        }
    }

    @Override
    public void onItemsVisible(List<View> visibleItems) {
        if (visibleItems == null || visibleItems.isEmpty()) {
            return;
        }
        for (View child : visibleItems) {
            if (child != null && child instanceof FeedItemView) {
                FeedItemView newsView = (FeedItemView) child;
                newsView.recycle();
            }
        }
    }

    @Override
    public void onItemsPreload(List<View> views) {
        if (views == null || views.isEmpty()) {
            return;
        }
        List<String> images = new ArrayList<>();
        for (View child : views) {
            if (child != null && child instanceof FeedItemView) {
                FeedItemView newsView = (FeedItemView) child;
                List<String> preloadUrl = newsView.getPreLoadUrl();
                if (preloadUrl != null && !preloadUrl.isEmpty()) {
                    images.addAll(preloadUrl);
                }
            }
        }
        preloadImages(images);
    }

    /**
     * Query parameters are trimmed from each URL before prefetching. An empty list does nothing.
     */
    private void preloadImages(List<String> imageUrls) {
        if (!imageUrls.isEmpty()) {
            ArrayList<String> cleanUrls = new ArrayList<>();
            for (String url : imageUrls) {
                String cleanUrl = ImageLoader.trimUrlParams(url);
                cleanUrls.add(cleanUrl);
            }
            preloadManager.prefetch(cleanUrls);
        }
    }

    private void notifyHostStopPlayback() {
        Context ctx = getContext();
        if (ctx != null && ctx instanceof FeedPlaybackCallback) {
            FeedPlaybackCallback callback = (FeedPlaybackCallback) ctx;
            callback.stopPlayback();
        }
    }

    // Refreshes when the last refresh is more than ten minutes old.
    protected void refreshIfStale() {
        // Example: 601 seconds after the last up-refresh it reloads, but at 600 it does not,
        // because the check is strictly greater. A stamp of 1 makes the elapsed time huge, which
        // forces a reload.
        if (lastRefreshTime != 0) {
            long elapsedTime = (System.currentTimeMillis() - lastRefreshTime) / 1000L;
            if (elapsedTime > 600L) {
                feedView.refresh();
            }
        }
    }

    @Override
    public void onItemAction(int itemPosition, ListItem feed) {
        if (feedView != null) {
            // The holder hands over a new item (the loaded chat users): it takes the row's place.
            feedView.insertItem(itemPosition, feed);
        }
    }

    /**
     * Hook for load errors. FeedLoadListener posts it to the UI thread; the base does nothing
     * here.
     */
    public void onLoadError(int type) {
    }

    /**
     * Connects loader results back to this fragment. An inner class, so it reads and writes the
     * fragment's fields directly.
     */
    public class FeedLoadListener implements FeedLoader.FeedInsertCallback {
        @Override
        public void onFeedsLoaded(final HomeNewFeeds newFeeds, final HttpLoadPos pos) {
            // Invalid data is dropped, so neither the subclass nor the timestamp sees it.
            if (newFeeds.dataIsValid()) {
                preloadFeedUrls(newFeeds);
                newFeeds.Cachefeed(preloadCache);
                if (pos == HttpLoadPos.POSTION_UP_REFRESH) {
                    lastRefreshTime = System.currentTimeMillis();
                    // Scrolling is posted to the UI thread. The subclass's onFeedsLoaded below is
                    // called directly on the loader's calling thread.
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            feedView.scrollToPosition(0);
                        }
                    });
                }
                HomeFeedBase.this.onFeedsLoaded(newFeeds, pos);
            }
        }

        @Override
        public void onLoadError(final int type) {
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HomeFeedBase.this.onLoadError(type);
                }
            });
        }

        @Override
        public List<InsertBunItem> getInsertItems(HttpLoader.HttpLoadPos httpLoadPos, int loadCount) {
            return buildInsertItems(httpLoadPos, loadCount);
        }
    }
}
