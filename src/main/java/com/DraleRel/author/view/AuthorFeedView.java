/*
 * Abstract base for one page of an author's feed: a three-column grid in a BunRecycleView, plus
 * loading and error views. A subclass supplies the loader through getHttpRequst. setAuthorId
 * registers this view as the list's load listener with a TitledAdapter, and the list then calls
 * loadData for each page. Valid responses reach feedResultListener on the UI thread:
 * AuthorPostedFeedView reports through onNewsLoaded and AuthorLikedFeedView through
 * onNewsRefreshed. refresh resets the loader's paging before setting up the list again, and
 * showFailure swaps the grid for a tappable error view.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.author.listener.AuthorNewsListener;
import com.DraleRel.author.loader.BaseAuthorNewsLoader;
import com.DraleRel.author.mine.adapter.TitledAdapter;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.ScrollHelper;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

public abstract class AuthorFeedView extends LinearLayout implements ScrollHelper.ScrollableProvider, BunRecycleView.LoadListener {
    protected BunRecycleView recyclerView;
    protected View loadingView;
    protected View progressView;
    protected View errorView;
    /**
     * Obtained from getHttpRequst on the first load and kept for later pages.
     */
    private BaseAuthorNewsLoader requester;
    protected String authorId;
    /**
     * Must be set before setAuthorId, which reads it to title the adapter.
     */
    private String reportLabel = "";
    private TitledAdapter feedAdapter;
    AuthorNewsListener feedResultListener;

    public AuthorFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setReportLabel(String label) {
        reportLabel = label;
    }

    public AuthorFeedView(Context context) {
        this(context, null);
    }

    public AuthorFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fd, this, true);
        loadingView = findViewById(R.id.i5);
        progressView = findViewById(R.id.i6);
        errorView = findViewById(R.id.i7);
        //初始化recycleView
        recyclerView = (BunRecycleView) findViewById(R.id.j3);
        // Every item gets a 1 dp bottom gap. Items get a right gap except in the third column:
        // positions 0 and 1 get spacing, 2 and 5 get 0. An unattached view gives position -1, and
        // -1 % 3 is -1 in Java, so it gets spacing.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = DisplayUtils.dpToPx(getContext(), 1.0F);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = spacing;
                int pos = parent.getChildAdapterPosition(view);
                if (pos % 3 != 2) {
                    outRect.right = spacing;
                } else {
                    outRect.right = 0;
                }
            }
        });
        // The span count of 3 must match the % 3 in the decoration above, or the right gaps fall
        // on the wrong columns.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos HttpLoadPos, boolean requestResult, DataLoadListener<ListItem> resultListener) {
        if (requester == null) {
            // If the subclass returns null, this load and every later one does nothing, with
            // status views and grid left untouched.
            requester = getHttpRequst();
        }
        if (requester != null) {
            // A missing id is sent to the loader as an empty string.
            if (authorId == null) {
                authorId = "";
            }
            // Hides the loading and error views and shows the grid again, undoing showFailure.
            // progressView is not touched.
            hideStatusViews();
            recyclerView.setVisibility(VISIBLE);
            requester.loadNews(authorId, HttpLoadPos, resultListener, new BaseAuthorNewsLoader.NewsCallback() {
                @Override
                public void onNewsLoaded(final AuthorNewsData authorNewsData) {
                    // Null or invalid data is dropped without telling the listener.
                    if (authorNewsData == null || !authorNewsData.dataIsValid()) {
                        return;
                    }
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (feedResultListener != null) {
                                // Results are routed by subclass type; any other subclass never
                                // notifies the listener.
                                if (AuthorFeedView.this instanceof AuthorPostedFeedView) {
                                    feedResultListener.onNewsLoaded(authorNewsData);
                                } else if (AuthorFeedView.this instanceof AuthorLikedFeedView) {
                                    feedResultListener.onNewsRefreshed(authorNewsData);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onBeforeLoad() {

    }

    public abstract BaseAuthorNewsLoader getHttpRequst();

    @Override
    public View getScrollableView() {
        // Looks the list up by id on each call and returns its inner bun_recycler child, or null
        // if either view is absent.
        BunRecycleView bunRecycleView = (BunRecycleView) findViewById(R.id.j3);
        if (bunRecycleView != null) {
            return bunRecycleView.findViewById(R.id.bun_recycler);
        }
        return null;
    }

    public void setFeedLoadResultListener(AuthorNewsListener listener) {
        feedResultListener = listener;
    }

    /**
     * Nothing is stored when recyclerView is null. After the first call the same adapter is
     * reused, with only its title updated to the current reportLabel.
     */
    public void setAuthorId(String authorId) {
        if (recyclerView != null) {
            this.authorId = authorId;
            if (feedAdapter == null) {
                feedAdapter = new TitledAdapter(reportLabel);
            } else {
                feedAdapter.setTitle(reportLabel);
            }
            recyclerView.setup(this, feedAdapter);
        }
    }

    /**
     * The page reset comes first so the next load starts from the beginning. Before any load
     * requester is still null, and only the rewiring happens.
     */
    public void refresh(String authorId) {
        if (requester != null) {
            requester.resetPage();
        }
        setAuthorId(authorId);
    }

    public void clearFeed() {
        if (recyclerView != null) {
            recyclerView.resetLoadState();
        }
    }

    /**
     * Only failTitle 2 shows the error view and hides the grid. Any other value just hides the
     * loading and error views. A tap on the error view runs onRetry when it is non-null.
     */
    public void showFailure(int failTitle, Runnable retryRunnable, final Runnable onRetry) {
        hideStatusViews();
        if (failTitle == 2) {
            errorView.setVisibility(VISIBLE);
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRetry != null) {
                        onRetry.run();
                    }
                }
            });
            recyclerView.setVisibility(GONE);
        }
    }

    /**
     * progressView is left as it is.
     */
    private void hideStatusViews() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }
}
