/*
 * Sits between the fragment and CircleNewsFeedSource. It creates the source with itself as the
 * load callback and hands that source to the list as its loader. Load results become cover-image
 * prefetches or an error posted to the view. setView must be called before a load fails or the
 * first resume arrives, because both use the view.
 */
package com.DraleRel.circle.news;

import android.arch.lifecycle.LifecycleOwner;

import com.DraleRel.circle.news.data.CircleNewsData;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.prefetch.PrefetchContracts;
import com.DraleRel.prefetch.ScrollPrefetchController;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;

import java.util.ArrayList;

/**
 * 加载数据,和里面显示界面
 */
public class CircleNewsPresenter implements ICircleNewsContract.ICircleNewsPresenter, com.DraleRel.circle.news.data.CircleNewsLoader.NewsLoadCallback {

    private ICircleNewsContract.TabbedFeedSource feedSource;

    private ICircleNewsContract.CircleNewsView view;
    private PrefetchContracts.PrefetchController imagePreloader;

    /**
     * Starts at 1, so a first click on tab 1 counts as a repeat and triggers no reload.
     */
    private int currentTab = 1;

    private boolean dataLoaded;

    public CircleNewsPresenter(String topicId, String feedId) {
        feedSource = new CircleNewsFeedSource(topicId, feedId, this);
        imagePreloader = new ScrollPrefetchController();
    }

    @Override
    public void setView(ICircleNewsContract.CircleNewsView view) {
        this.view = view;
    }

    @Override
    public BunRecycleView.LoadListener getLoader() {
        return feedSource;
    }

    @Override
    public boolean selectTab(int index) {
        // 选择tag
        boolean tabSelected = true;
        // A repeated index returns false, which the fragment uses to leave the tab colors
        // unchanged.
        if (index != currentTab) {
            currentTab = index;
            // 切换到新的tab并且刷新数据
            tabSelected = feedSource.selectTab(index);
        } else {
            // 重复选择了
            tabSelected = false;
        }
        return tabSelected;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // 加载图片
        if (!dataLoaded) {
            imagePreloader.attachTo(view.getScrollTarget());
            dataLoaded = true;
        }
    }

    @Override
    public void onSuccess(CircleNewsData data) {
        preloadCovers(data);
    }

    @Override
    public void onFailure(final int code, final String message) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                view.showError(code, message);
            }
        });
    }
    /**
     * 预加载图片
     */
    private void preloadCovers(CircleNewsData data) {
        // The cover URLs of every feed in the page are collected into one list, with each feed
        // adding all of its URLs, and then prefetched together.
        if (data != null && data.data != null && data.data.feeds != null && !data.data.feeds.isEmpty()) {
            ArrayList<String> urls = new ArrayList<String>();
            for (NewsFeedItem feed : data.data.feeds) {
                urls.addAll(feed.getCoverUrl());
            }
            // 加载图片
            imagePreloader.prefetch(urls);
        }
    }
}
