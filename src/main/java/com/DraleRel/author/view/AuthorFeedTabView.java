/*
 * A two-tab header over a ViewPager of author feeds. Tab clicks and page swipes both end in
 * onPageSelected, which highlights the tab matching the page. The pager adapter reports results
 * back through this view as an AuthorNewsListener. Loaded results put a count on the first tab's
 * label and refreshed results put one on the second. Both kinds are then passed to an optional
 * outer listener. Label prefixes, feed loads and reloads are handed straight to the adapter.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.author.listener.AuthorNewsListener;
import com.DraleRel.author.others.AuthorFeedPagerAdapter;
import com.DraleRel.view.ScrollHelper;
import com.dralerel.wegoo.music.R;

public class AuthorFeedTabView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, AuthorNewsListener, ScrollHelper.ScrollableProvider {
    private ViewPager pager;
    private TextView firstTab;
    private TextView secondTab;
    private AuthorFeedPagerAdapter pagerAdapter;
    /**
     * Kept so the prefix can be pushed to the adapter; the setter forwards it immediately.
     */
    private String reportLabelPrefix = "";
    private AuthorNewsListener loadDataListener;

    public AuthorFeedTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setReportLabelPrefix(String reportLabelPrefix) {
        this.reportLabelPrefix = reportLabelPrefix;
        if (pagerAdapter != null) {
            pagerAdapter.setReportLabelPrefix(reportLabelPrefix);
        }
    }

    public AuthorFeedTabView(Context context) {
        this(context, null);
    }

    public AuthorFeedTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.fy));
        LayoutInflater.from(getContext()).inflate(R.layout.g1, this, true);
        firstTab = (TextView) findViewById(R.id.rn);
        firstTab.setOnClickListener(this);
        secondTab = (TextView) findViewById(R.id.o1);
        secondTab.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.be);
        pagerAdapter = new AuthorFeedPagerAdapter(getContext());
        // The adapter reports load results back through this view's onNewsLoaded and
        // onNewsRefreshed.
        pagerAdapter.setFeedLoadResultListener(this);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        // Highlights the first tab right away, before any page event has fired.
        onPageSelected(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rn:
                selectTab(0);
                break;

            case R.id.o1:
                selectTab(1);
                break;

            default:
                break;
        }
    }

    /**
     * Targets outside the adapter's page count are ignored. onPageSelected is also called directly
     * so the highlight updates even when the pager is already on the target; repeating it only
     * sets the same states again.
     */
    private void selectTab(int target) {
        if (pager != null && target >= 0 && target < pagerAdapter.getCount()) {
            pager.setCurrentItem(target);
            onPageSelected(target);
        }
    }

    public void setPagerLabel(String tab) {
        if (pagerAdapter != null) {
            pagerAdapter.loadFeeds(tab);
        }
    }

    public void setTabLabel(String label) {
        if (pagerAdapter != null) {
            pagerAdapter.refreshFeeds(label);
        }
    }

    /**
     * Resets both labels to plain text, dropping any counts added by onNewsLoaded or
     * onNewsRefreshed, then has the adapter reload.
     */
    public void refreshTabs() {
        firstTab.setText(getResources().getString(R.string.bs));
        secondTab.setText(getResources().getString(R.string.br));
        if (pagerAdapter != null) {
            pagerAdapter.reloadFeeds();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 change the highlight; any other position leaves both tabs as they
        // were.
        if (position == 0) {
            firstTab.setSelected(true);
            secondTab.setSelected(false);
        } else if (position == 1) {
            firstTab.setSelected(false);
            secondTab.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public View getScrollableView() {
        // Returns the scrolling view of the current page. A null page view fails the instanceof
        // check, so the method returns null.
        int curPos = pager.getCurrentItem();
        AuthorFeedView feedView = pagerAdapter.getFeedView(curPos);
        if (feedView instanceof ScrollHelper.ScrollableProvider) {
            return feedView.getScrollableView();
        }
        return null;
    }

    @Override
    public void onNewsLoaded(AuthorNewsData data) {
        // The count is appended only when it is positive. For example, sum_num 12 gives the first
        // tab's text plus " 12". Zero or missing data leaves the label alone, but the outer
        // listener is still told.
        if (data != null && data.data != null && data.data.sum_num > 0) {
            if (firstTab != null) {
                firstTab.setText(getResources().getString(R.string.bs) + " " + data.data.sum_num);
            }
        }
        if (loadDataListener != null) {
            loadDataListener.onNewsLoaded(data);
        }
    }

    @Override
    public void onNewsRefreshed(AuthorNewsData data) {
        // Same rule as onNewsLoaded, but for the second tab.
        if (data != null && data.data != null && data.data.sum_num > 0) {
            if (secondTab != null) {
                secondTab.setText(getResources().getString(R.string.br) + " " + data.data.sum_num);
            }
        }
        if (loadDataListener != null) {
            loadDataListener.onNewsRefreshed(data);
        }
    }

    /**
     * The tab index, success runnable and failure runnable go to the adapter unchanged; nothing
     * happens without an adapter.
     */
    public void loadFeed(int curTab, Runnable resultRun, Runnable failedRun) {
        if (pagerAdapter != null) {
            pagerAdapter.loadFeedPage(curTab, resultRun, failedRun);
        }
    }

    public void setLoadDataListener(AuthorNewsListener listener) {
        loadDataListener = listener;
    }
}
