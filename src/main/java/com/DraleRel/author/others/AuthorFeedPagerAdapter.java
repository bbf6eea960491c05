/*
 * Supplies a ViewPager with exactly two pages, the posted feed at position 0 and the liked feed at
 * position 1, both built once in the constructor and kept for the adapter's lifetime. Each page
 * object is the view itself, which is why isViewFromObject compares identity. The other public
 * methods pass one call on to every held view, so the author id, labels, listeners, refreshes and
 * clears reach both tabs together.
 */
package com.DraleRel.author.others;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.listener.AuthorNewsListener;
import com.DraleRel.author.view.AuthorFeedView;
import com.DraleRel.author.view.AuthorLikedFeedView;
import com.DraleRel.author.view.AuthorPostedFeedView;

import java.util.ArrayList;
import java.util.List;

public class AuthorFeedPagerAdapter extends PagerAdapter {

    /**
     * Filled only by the constructor, and the list order is the page order the pager shows.
     */
    private List<AuthorFeedView> feedViews = new ArrayList<>();
    private String reportLabelPrefix = "";

    /**
     * Labels are chosen by view type, not by position: a prefix of "author" gives "authorpost" for
     * the posted view and "authorlike" for the liked view, and the prefix is also kept in the
     * field.
     */
    public void setReportLabelPrefix(String prefix) {
        reportLabelPrefix = prefix;
        if (feedViews == null || feedViews.isEmpty()) {
            return;
        }
        for (AuthorFeedView feedView : feedViews) {
            if (feedView instanceof AuthorPostedFeedView) {
                feedView.setReportLabel(reportLabelPrefix + "post");
            } else if (feedView instanceof AuthorLikedFeedView) {
                feedView.setReportLabel(reportLabelPrefix + "like");
            }
        }
    }

    public void setFeedLoadResultListener(AuthorNewsListener listener) {
        if (feedViews == null) {
            return;
        }
        for (AuthorFeedView feedView : feedViews) {
            if (feedView != null) {
                feedView.setFeedLoadResultListener(listener);
            }
        }
    }

    public AuthorFeedPagerAdapter(Context context) {
        feedViews.add(new AuthorPostedFeedView(context));
        feedViews.add(new AuthorLikedFeedView(context));
    }

    @Override
    public int getCount() {
        return feedViews == null ? 0 : feedViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item;
        if (position >= 0 && position < feedViews.size()) {
            View view = feedViews.get(position);
            item = view;
            if (view.getParent() == null) {
                container.addView(view);
            }
        } else {
            item = super.instantiateItem(container, position);
        }
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void loadFeeds(String authorId) {
        if (feedViews == null || feedViews.isEmpty()) {
            return;
        }
        for (AuthorFeedView feedView : feedViews) {
            if (feedView != null) {
                feedView.setAuthorId(authorId);
            }
        }
    }

    public void refreshFeeds(String authorId) {
        if (feedViews == null || feedViews.isEmpty()) {
            return;
        }
        for (AuthorFeedView feedView : feedViews) {
            if (feedView != null) {
                feedView.refresh(authorId);
            }
        }
    }

    public void reloadFeeds() {
        if (feedViews == null || feedViews.isEmpty()) {
            return;
        }
        for (AuthorFeedView feedView : feedViews) {
            if (feedView != null) {
                feedView.clearFeed();
            }
        }
    }

    /**
     * Returns null instead of throwing for a bad index, for example -1 or 2 with the two built-in
     * pages.
     */
    public AuthorFeedView getFeedView(int position) {
        if (feedViews == null || position < 0 || position >= feedViews.size()) {
            return null;
        }
        return feedViews.get(position);
    }

    public void loadFeedPage(int position, Runnable retryAction, Runnable refreshAction) {
        if (feedViews == null || feedViews.isEmpty()) {
            return;
        }
        for (AuthorFeedView feedView : feedViews) {
            if (feedView != null) {
                feedView.showFailure(position, retryAction, refreshAction);
            }
        }
    }
}
