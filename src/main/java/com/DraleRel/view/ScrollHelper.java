/*
 * Tells whether a scrollable view is at its top and flings it with a given velocity, choosing the
 * behaviour by the view's concrete type. The view is fetched through ScrollableProvider on every
 * call, so the provider can swap views between calls. With no provider or a null view, isAtTop
 * reports true and fling2 does nothing. The supported types are AdapterView (fling only for
 * AbsListView), ScrollView, RecyclerView and WebView.
 */
package com.DraleRel.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ScrollHelper {
    private ScrollableProvider provider;

    public ScrollHelper() {
    }

    public void setProvider(ScrollableProvider provider) {
        this.provider = provider;
    }

    private View findScrollableView() {
        return this.provider == null?null:this.provider.getScrollableView();
    }

    /**
     * Any other view type makes this throw IllegalStateException instead of returning a value.
     */
    public boolean isAtTop() {
        View scrollableView = this.findScrollableView();
        boolean atTop;
        if(scrollableView == null) {
            atTop = true;
        } else if(scrollableView instanceof AdapterView) {
            atTop = isAdapterViewAtTop((AdapterView)scrollableView);
        } else if(scrollableView instanceof ScrollView) {
            atTop = isScrollViewAtTop((ScrollView)scrollableView);
        } else if(scrollableView instanceof RecyclerView) {
            atTop = isRecyclerViewAtTop((RecyclerView)scrollableView);
        } else {
            if(!(scrollableView instanceof WebView)) {
                throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
            }
            atTop = isWebViewAtTop((WebView)scrollableView);
        }
        return atTop;
    }

    /**
     * Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are inspected; any
     * other layout manager reports false.
     */
    private static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if(recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if(lm instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)lm;
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View topView = recyclerView.getChildAt(0);
                // An empty list counts as at top. Otherwise position 0 must be the first visible
                // item and its decorated top, which includes item decoration offsets, must be
                // exactly 0.
                return topView == null || firstPosition == 0 && lm.getDecoratedTop(topView) == 0;
            }
        }

        return false;
    }

    private static boolean isAdapterViewAtTop(AdapterView view) {
        if(view != null) {
            int firstPosition = view.getFirstVisiblePosition();
            View topView = view.getChildAt(0);
            // The same rule uses the child's top: a first row scrolled partly off still shows
            // position 0 but has a negative top, so the view is not at top.
            return topView == null || firstPosition == 0 && topView.getTop() == 0;
        } else {
            return false;
        }
    }

    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        return webView != null && webView.getScrollY() <= 0;
    }

    /**
     * vy is the velocity in every branch. x and y are used only below API 21, where AbsListView
     * has no fling, and there they go to smoothScrollBy as distance and duration.
     */
    @SuppressLint("NewApi")
    public void fling2(int vy, int x, int y) {
        View scrollableView = this.findScrollableView();
        if(scrollableView instanceof AbsListView) {
            AbsListView listView = (AbsListView)scrollableView;
            if(Build.VERSION.SDK_INT >= 21) {
                listView.fling(vy);
            } else {
                listView.smoothScrollBy(x, y);
            }
        } else if(scrollableView instanceof ScrollView) {
            ((ScrollView)scrollableView).fling(vy);
        } else if(scrollableView instanceof RecyclerView) {
            ((RecyclerView)scrollableView).fling(0, vy);
        } else if(scrollableView instanceof WebView) {
            ((WebView)scrollableView).flingScroll(0, vy);
        }

    }

    public interface ScrollableProvider {
        View getScrollableView();
    }
}
