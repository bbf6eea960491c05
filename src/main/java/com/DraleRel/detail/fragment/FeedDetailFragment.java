/*
 * Shows a vertical, paged list of feeds. It starts with the feed passed in the arguments and then
 * loads recommendations for that feed's topic. onCreateView builds the list and connects its
 * scroll listener, holder factory, item-touch listener and image prefetcher. onViewCreated seeds
 * the list and asks it to load more. Visible-range changes stop playback once the playing position
 * leaves the screen. Image URLs from views about to show and from newly loaded feeds are stripped
 * of their parameters and handed to the prefetcher.
 */
package com.DraleRel.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.detail.adapter.FeedAdapter;
import com.DraleRel.detail.author.DetailBaseViewHolder;
import com.DraleRel.home.VisibleRangeScrollListener;
import com.DraleRel.home.loader.FeedLoader;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.media2.DetailNavigator;
import com.DraleRel.prefetch.PrefetchContracts;
import com.DraleRel.prefetch.WarmupPrefetcher;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailFragment extends Fragment implements RecyclerView.OnItemTouchListener, VisibleRangeScrollListener.VisibleItemCallback,
        BunPageRecycleView.ItemClickListener, BunRecycleView.LoadListener {

    protected BunPageRecycleView recyclerView;

    protected FeedLoader feedLoader;
    /**
     * The scroll listener that reports visible ranges, preload views and visible items back to
     * this fragment.
     */
    private VisibleRangeScrollListener adapter;
    private FeedAdapter holderFactory;
    private String topicId;

    private PrefetchContracts.PrefetchController imagePreloader;
    private FeedLoadCallback loadCallback;

    /**
     * Only the first isFirst click in onItemClick recycles its view. This flag is cleared after
     * that click.
     */
    private boolean skipFirstSelect = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (BunPageRecycleView) inflater.inflate(R.layout.e0, container, false);
        adapter = new VisibleRangeScrollListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setListener(this);
        recyclerView.setItemClickListener(this);
        recyclerView.addOnScrollListener(adapter);
        Context context = getContext();
        FeedPlaybackCallback callback = null;
        // If the host context implements FeedPlaybackCallback, it controls playback. Otherwise
        // null is passed to the holder factory.
        if (context != null && context instanceof FeedPlaybackCallback) {
            callback = (FeedPlaybackCallback) context;
        }
        holderFactory = new FeedAdapter(callback, this);
        recyclerView.setHolderFactory(holderFactory);
        recyclerView.addOnItemTouchListener(this);
        imagePreloader = new WarmupPrefetcher();
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            NewsFeedItem feedItem = DetailNavigator.getFeedInfo(args);
            if (feedItem != null) {
                // topicId decides which recommendations loadData requests. Without a passed item
                // it stays null, and nothing loads.
                topicId = String.valueOf(feedItem.topic_id);

                int imageIndex = DetailNavigator.getImagesIndex(args);
                // Swaps the chosen image with the first so it shows first. For example, index 2
                // with images [a, b, c] gives [c, b, a]. Index 0, or an index at or past the list
                // size, leaves the list as it is.
                if (imageIndex > 0 && feedItem.pics != null && feedItem.pics.src != null && feedItem.pics.src.size() > imageIndex) {
                    String secondImg = feedItem.pics.src.get(imageIndex);
                    feedItem.pics.src.set(imageIndex, feedItem.pics.src.get(0));
                    feedItem.pics.src.set(0, secondImg);
                }
                List<ListItem> initData = new ArrayList<>();
                initData.add(feedItem);
                recyclerView.appendData(initData);
            }
        }

        // Asks the list to load more, which reaches loadData through the listener set in
        // onCreateView.
        recyclerView.loadMore(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRangeChanged(int firstVisible, int lastVisible) {
        Context context = getContext();
        if (context != null && context instanceof FeedPlaybackCallback) {
            FeedPlaybackCallback callback = (FeedPlaybackCallback) context;
            int feedId = callback.getPlayingPosition();
            // -1 means nothing is playing. If position 3 is playing and positions 5 to 8 are
            // visible, playback stops; a position inside the range keeps playing.
            if (feedId != -1 && (feedId < firstVisible || feedId > lastVisible)) {
                callback.stopPlayback();
            }
        }
    }

    @Override
    public void onItemsVisible(List<View> viewList) {
    }

    @Override
    public void onItemsPreload(List<View> viewList) {
        if (viewList == null || viewList.isEmpty()) {
            return;
        }
        // Only FeedItemView children contribute URLs, and null or empty URL lists are skipped.
        List<String> fullPics = new ArrayList<>();
        for (View view : viewList) {
            if (view != null && view instanceof FeedItemView) {
                List<String> urls = ((FeedItemView) view).getPreLoadUrl();
                if (urls != null && !urls.isEmpty()) {
                    fullPics.addAll(urls);
                }
            }
        }
        preloadImages(fullPics);
    }

    @Override
    public void onItemClick(int position, View view, boolean isFirst) {
        // Views that are not first are always recycled. A first view is recycled only the first
        // time, and every recycle logs a slide stat.
        boolean needRecycle = true;
        if (view != null) {
            if (isFirst) {
                if (skipFirstSelect) {
                    skipFirstSelect = false;
                } else {
                    needRecycle = false;
                }
            }
            if (needRecycle && view != null && view instanceof FeedItemView) {
                ((FeedItemView) view).recycle();
                StatTracker.logStat("feed_full_slide", new StatEntity(""));
            }
        }
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPos, boolean adHasShowed, DataLoadListener<ListItem> loadedListener) {
        // The loader and its callback are created lazily on the first load and reused after that.
        if (feedLoader == null) {
            feedLoader = new FeedLoader();
        }
        if (loadCallback == null) {
            loadCallback = new FeedLoadCallback();
        }
        // With an empty topic, no request is made and loadedListener is not called.
        if (feedLoader != null && !TextUtils.isEmpty(topicId)) {
            feedLoader.loadFullRecommend(topicId, loadPos, adHasShowed, loadedListener, loadCallback);
        }
    }

    @Override
    public void onBeforeLoad() {

    }

    public class FeedLoadCallback implements FeedLoader.FeedInsertCallback {
        @Override
        public void onFeedsLoaded(HomeNewFeeds newsFeeds, HttpLoader.HttpLoadPos loadPos) {
            // Only valid responses trigger image preloading.
            if (newsFeeds.dataIsValid()) {
                preloadFeedImages(newsFeeds);
            }
        }

        @Override
        public void onLoadError(int errorCode) {

        }

        @Override
        public List<InsertBunItem> getInsertItems(HttpLoader.HttpLoadPos loadPos, int feedsCount) {
            // The list gets no extra inserted items on any load.
            List<InsertBunItem> list = new ArrayList<>();
            return list;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e != null) {
            // If the touched child's holder is showing comments, the child asks its parents, this
            // list included, not to intercept the gesture, so the touch stays with the comments.
            // Returning false leaves the event to flow normally.
            View view = rv.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder holder = rv.getChildViewHolder(view);
                if (holder instanceof DetailBaseViewHolder) {
                    DetailBaseViewHolder baseViewHolder = (DetailBaseViewHolder) holder;
                    if (baseViewHolder.isCommentShowing()) {
                        ViewGroup viewGroup = (ViewGroup) view;
                        viewGroup.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void preloadFeedImages(HomeNewFeeds feeds) {
        if (feeds != null && feeds.data != null && feeds.data.feeds != null && !feeds.data.feeds.isEmpty()) {
            // Feed images are prefetched only while the network check passes.
            if (DeviceIdProvider.isNetworkAvailable(true)) {
                List<String> fullPics = new ArrayList<>();
                for (NewsFeedItem feed : feeds.data.feeds) {
                    List<String> urls = feed.getPreLoadUrl();
                    // Each feed's getPreLoadUrl result is used without a null check, so it must be
                    // non-null.
                    if (!urls.isEmpty()) {
                        fullPics.addAll(urls);
                    }
                }
                preloadImages(fullPics);
            }
        }
    }

    /**
     * An empty list skips the prefetcher. Each URL has its parameters trimmed before prefetching.
     */
    private void preloadImages(List<String> urlWithParams) {
        if (!urlWithParams.isEmpty()) {
            ArrayList<String> urlStripParams = new ArrayList<>();
            for (String url : urlWithParams) {
                urlStripParams.add(ImageLoader.trimUrlParams(url));
            }
            imagePreloader.prefetch(urlStripParams);
        }
    }
}
