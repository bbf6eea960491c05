/*
 * Shows the news feed as a two-column staggered grid instead of HomeFeedBase's single vertical
 * list. Loading still goes through HomeFeedNews, which sends requests to loadNewFeeds and caches
 * each up-refresh result. This class sets a page size of 20, turns off channel loads and adds no
 * chat rows. The fragment lifecycle in HomeFeedBase calls setupRecyclerView before it installs the
 * adapter from createHolderFactory.
 */
package com.DraleRel.home.feedfragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.adapter.NewsAdapter;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class HomeDoubleFeed extends HomeFeedNews {
    @Override
    protected void setupRecyclerView() {
        feedView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.g6));
        feedView.setTipsStyle(R.drawable.ar, R.color.e9);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // A gap strategy of 0 is GAP_HANDLING_NONE, so the manager does not move items between
        // spans to close gaps.
        layoutManager.setGapStrategy(0);
        feedView.setLayoutManager(layoutManager);
        feedView.setHolderFactory(new NewsAdapter());
        // Only the left inset is set. Even values of lp.getSpanIndex() get 0dp and odd values get 6dp.
        feedView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                if (lp.getSpanIndex() % 2 == 0){
                    outRect.left = DisplayUtils.dpToPx(getContext(), 0.0F);
                } else {
                    outRect.left = DisplayUtils.dpToPx(getContext(), 6.0F);
                }
            }
        });
    }

    @Override
    public FeedAdapter createHolderFactory(FeedPlaybackCallback callback) {
        return new NewsAdapter();
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isRefresh, DataLoadListener<ListItem> realListener) {
        // The loader is created lazily in HomeFeedBase.loadData. When one already exists, its page
        // size is set to 20 before HomeFeedNews.loadData passes the request to loadNewFeeds.
        if (feedLoader != null) {
            feedLoader.setCount(20);
        }
        super.loadData(pos, isRefresh, realListener);
    }

    @Override
    public void loadChannel(String channelCode) {
    }

    @Override
    protected List<InsertBunItem> buildInsertItems(HttpLoader.HttpLoadPos pos, int loadCount) {
        return new ArrayList<>();
    }

}
