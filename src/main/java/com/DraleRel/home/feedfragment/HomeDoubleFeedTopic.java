/*
 * Shows a topic tab as a two-column staggered grid. The grid setup matches HomeDoubleFeed, with
 * the same background, tip style and left inset on odd spans. Loading, the topic index and the
 * missing cache are all inherited from HomeFeedTopic, which sends each request to loadTabFeeds.
 */
package com.DraleRel.home.feedfragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.adapter.NewsAdapter;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

public class HomeDoubleFeedTopic extends HomeFeedTopic {
    @Override
    protected void setupRecyclerView() {
        feedView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.g6));
        feedView.setTipsStyle(R.drawable.ar, R.color.e9);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // A gap strategy of 0 is GAP_HANDLING_NONE, so items are not moved between spans to fill
        // gaps.
        layoutManager.setGapStrategy(0);
        feedView.setLayoutManager(layoutManager);
        feedView.setHolderFactory(new NewsAdapter());
        feedView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Even lp.getSpanIndex() values get no left inset and odd values get 6dp. The other edges
                // stay at 0.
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
}
