/*
 * Builds the home feed tab strip, which starts with two fixed tabs and later gains topic tabs. The
 * fixed tabs are added by loadTabs when the base class finishes inflating. Each onRefresh call
 * requests a HomeTopicFeed through FeedLoader until one request succeeds with valid data. On
 * success, the topic tabs are appended after the fixed ones on the UI thread. The feedLoaded flag
 * stops further requests once that has happened, and an error clears it so a later refresh can try
 * again.
 */
package com.DraleRel.home.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.home.bean.HomeTabItem2;
import com.DraleRel.home.bean.HomeTopicFeed;
import com.DraleRel.home.loader.FeedLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;

/**
 * 首页动态页的 Tab
 */
public class FeedTabLayout extends HomeTabLayout {
    public FeedLoader feedLoader;
    //是否已经拿到话题信息了
    private boolean feedLoaded;

    public FeedTabLayout(Context context) {
        super(context);
    }

    public FeedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super.onFinishInflate, which has already added the fixed tabs, so the strip
        // starts with topics not yet loaded.
        feedLoaded = false;
    }

    @Override
    protected void loadTabs() {
        addRecommendTab();
        addTopicTab();
    }

    /**
     * 话题还没有加载成功时，重新请求
     */
    @Override
    public void onRefresh() {
        if (!feedLoaded)
            loadFeed();
    }

    private void addTopicTab() {
        addTab(HomeTabItem2.createLatestTab(getContext()), 1);
    }

    private void addRecommendTab() {
        addTab(HomeTabItem2.createAllTab(getContext()), 0);
    }

    private void loadFeed() {
        // The loader is created on the first refresh and reused for every retry.
        if (feedLoader == null)
            feedLoader = new FeedLoader();
        if (feedLoader != null)
            feedLoader.loadStory(new ResponseCallback<HomeTopicFeed>() {
                @Override
                public void onSuccess(final HomeTopicFeed feed, RequestInfo eRequestInfo) {
                    // A null or invalid feed leaves feedLoaded unchanged, so the next onRefresh
                    // requests again.
                    if (null != feed && feed.dataIsValid()) {
                        //已经处理过的数据了，就屏蔽掉
                        feedLoaded = true;
                        // addTopicTabs adds views and notifies the listener, so it is posted to
                        // the UI thread; the flag is set before posting.
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addTopicTabs(feed);
                            }
                        });
                    }
                }

                @Override
                public void onError(RequestInfo eRequestInfo, int code, String msg) {
                    super.onError(eRequestInfo, code, msg);
                    //请求失败，允许重新加载
                    feedLoaded = false;
                }
            });
    }
}
