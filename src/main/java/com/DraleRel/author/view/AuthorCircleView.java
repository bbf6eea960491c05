/*
 * Shows an author's circles as a horizontal list inside a FrameLayout that becomes visible once it
 * has items. Construction inflates the layout and sets up the list, giving each item a fixed left
 * gap. It also keeps a BunActivity host's scroll-back gesture off the list. setAuthorId registers
 * this view and a FeedbackAdapter with the BunRecycleView, which then calls loadData. loadData
 * passes the id to a lazily created AuthorCircleLoader. When the loader reports back, the view is
 * shown on the UI thread only if the adapter already holds items.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.author.loader.AuthorCircleLoader;
import com.DraleRel.author.mine.adapter.FeedbackAdapter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.activity.BunActivity;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

/**
 * The view is its own BunRecycleView.LoadListener, so the list calls back into loadData here for
 * each load.
 */
public class AuthorCircleView extends FrameLayout implements BunRecycleView.LoadListener {
    private String authorId;
    private BunRecycleView recyclerView;
    private View emptyView;
    /**
     * Created on the first loadData call and reused for every later load.
     */
    private AuthorCircleLoader dataLoader;

    public AuthorCircleView(Context context) {
        this(context, null);
    }

    public AuthorCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.fc, this, true);
        emptyView = findViewById(R.id.ky);
        recyclerView = (BunRecycleView) findViewById(R.id.bb);
        // Items run left to right, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Every item, the first included, gets a 10 dp left offset, so the row starts indented and
        // no gap is added after the last item.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int offset = DisplayUtils.dpToPxNoContext(10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = offset;
            }
        });
        // Only a BunActivity host gets the exclusion; with any other context this step is skipped.
        if(context instanceof BunActivity) {
            BunActivity activity = (BunActivity) context;
            activity.addScrollBackExcludeView(recyclerView);
        }
    }

    /**
     * Must run before any load, because setup connects this listener and loadData reads authorId.
     * Each call passes a new FeedbackAdapter to setup.
     */
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
        recyclerView.setup(this, new FeedbackAdapter());
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos HttpLoadPos, boolean requestResult, DataLoadListener<ListItem> resultListener) {
        if(dataLoader == null) {
            dataLoader = new AuthorCircleLoader();
        }
        // This callback drives only visibility; resultListener comes from the list and goes
        // straight to the loader.
        AuthorCircleLoader.CircleCallback circleCallback = new AuthorCircleLoader.CircleCallback() {
            @Override
            public void onCirclesLoaded(AuthorCircleData data) {
                // Posted to the UI thread because it reads the adapter and changes this view's
                // visibility.
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 列表有数据时才显示整块View
                        RecyclerView innerView = recyclerView.getRecyclerView();
                        if (innerView != null) {
                            RecyclerView.Adapter adapter = innerView.getAdapter();
                            // Visibility is only ever switched on here; with zero items or no
                            // adapter the view keeps whatever visibility it already had.
                            if (adapter != null && adapter.getItemCount() > 0) {
                                setVisibility(VISIBLE);
                            }
                        }
                    }
                });
            }
        };
        dataLoader.loadCircles(authorId, HttpLoadPos, resultListener, circleCallback);
    }

    @Override
    public void onBeforeLoad() {

    }
}
