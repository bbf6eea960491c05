/*
 * Follow tab feed, shown with a TopicAdapter. It has no cache: refreshFromCache only turns off the
 * refresh tip, and loads go to loadFollowFeeds. Two load error types show error views with an
 * action: 10001 runs a login check from "follow_page", and 20001 sends channel 1. It also sets
 * lastRefreshTime to 1 as a marker. A marker value of 1 makes refreshIfStale reload and stops
 * onCancel from refreshing, until the next up-refresh stamps the real time again.
 */
package com.DraleRel.home.feedfragment;

import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.adapter.TopicAdapter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.reciver.ChanelChangeReceiver;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.List;

public class HomeFeedFollow extends HomeFeedBase {

    @Override
    public FeedAdapter createHolderFactory(FeedPlaybackCallback callback) {
        // The adapter gets this fragment as its item-action listener, and sets its modified flag
        // that refreshIfStale reads.
        return new TopicAdapter(callback, this);
    }

    @Override
    public void onFeedsLoaded(HomeNewFeeds newFeeds, HttpLoader.HttpLoadPos pos) {
    }

    @Override
    public boolean refreshFromCache(Runnable callback) {
        if (feedView != null) {
            feedView.setRefreshTipEnable(false);
        }
        return false;
    }

    @Override
    public void onLoadError(int type) {
        // Other error types show nothing here.
        if (type == 10001) {
            feedView.showErrorView(0, R.string.nc, R.string.nb,
                    new Runnable() {
                        @Override
                        public void run() {
                            LoginManager.getInstance()
                                    .checkLogin(getContext(), new LoginFrom("follow_page"));
                        }
                    });
        } else if (type == 20001) {
            // Marker value: the next refreshIfStale reloads, and onCancel skips its refresh.
            lastRefreshTime = 1;
            feedView.showErrorView(R.string.fl, R.string.fk, R.string.fj, new Runnable() {
                @Override
                public void run() {
                    ChanelChangeReceiver.sendChannel(getContext(), 1);
                }
            });
        }
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isRefresh, DataLoadListener<ListItem> realListener) {
        super.loadData(pos, isRefresh, realListener);
        loadFollowFeeds(pos, isRefresh, realListener);
    }

    @Override
    protected void refreshIfStale() {
        if (holderFactory != null && holderFactory instanceof TopicAdapter) {
            TopicAdapter topicAdapter = (TopicAdapter) holderFactory;
            if (topicAdapter.modified) {
                lastRefreshTime = 1;
                topicAdapter.modified = false;
            }
        }
        super.refreshIfStale();
    }

    @Override
    public void onCancel() {
        // While the marker is set, cancelling leaves the error view in place instead of
        // refreshing.
        if (lastRefreshTime != 1)
            super.onCancel();
    }

    private void loadFollowFeeds(HttpLoader.HttpLoadPos pos, boolean isRefresh, DataLoadListener<ListItem> realListener) {
        // feedLoader is non-null here because super.loadData runs first in loadData.
        if (feedLoader != null) {
            feedLoader.loadFollowFeeds(pos, isRefresh, realListener, loadCallback);
        }
    }

    @Override
    public void onResult(final boolean isSuccess) {
        super.onResult(isSuccess);
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    feedView.refresh();
                } else {
                    feedView.resetLoadState();
                    feedView.refresh();
                }
            }
        });
    }

    @Override
    protected List<InsertBunItem> buildInsertItems(HttpLoader.HttpLoadPos pos, int loadCount) {
        return createChatInsertItems(loadCount, 0);
    }
}
