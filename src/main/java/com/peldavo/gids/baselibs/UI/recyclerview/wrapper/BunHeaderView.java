/*
 * Header row that shows the state of loading earlier items, built like the list footer but with
 * less per-state detail. setLoadState stores the state at once and posts the view changes to a
 * Handler on the calling thread's Looper. LOADING and FAILED show the header with a spinner or an
 * error message; END and INIT hide it entirely; any other state leaves the views as they are. A
 * click retries through the listener only while FAILED.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.UI.recyclerview.LoadMoreScrollListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class BunHeaderView extends RelativeLayout implements View.OnClickListener,IBunLoadMore {
    private View rootView;
    private LoadMoreScrollListener.OnLoadMoreListener loadMoreListener;
    private HttpLoader.HttpLoadPos loadPosition;
    private BunLoadState loadState;
    private View leftSpit,rightSpit;
    private TextView contentText;
    private ProgressBar loadingBar;

    public BunHeaderView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BunHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // rootView is this view itself, since inflate with a root attaches the layout to it and
        // returns it.
        rootView = inflater.inflate(R.layout.recycelview_header, this);

        if(rootView != null) {
            rootView.setOnClickListener(this);
        }

        leftSpit = findViewById(R.id.spit_left);
        rightSpit = findViewById(R.id.spit_right);
        contentText = (TextView) findViewById(R.id.txt_footer_content);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);

        // The INIT update hides the header only once the posted message runs.
        setLoadState(BunLoadState.INIT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {

        if(v == null) {
            return;
        }

        if(v != rootView) {
            return;
        }

        // A retry fires only in FAILED and only with a listener set, passing loadPosition as
        // stored.
        if(loadState == BunLoadState.FAILED) {
            if(loadMoreListener != null) {
                loadMoreListener.onLoadMore(loadPosition);
            }
        }
    }

    @Override
    public void setLoadState(final BunLoadState state) {
        // A repeated state is ignored; loadState starts null, so the INIT from initView is always
        // applied.
        if(state == loadState) {
            return;
        }

        loadState = state;
        // Each call posts its own message; they run in call order, so the last posted state
        // decides the final look.
        Handler handler = new Handler();

        handler.post(new Runnable() {

            @Override
            public void run() {

                switch (state) {
                    case LOADING:
                        // rootView is this header, so this undoes the GONE set by an earlier END
                        // or INIT.
                        rootView.setVisibility(View.VISIBLE);
                        rightSpit.setVisibility(View.GONE);
                        leftSpit.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                        // contentText visibility is left as it was, unlike FAILED, which forces it
                        // visible.
                        contentText.setText(R.string.loadmore_loading);
                        break;
                    case FAILED:
                        rootView.setVisibility(View.VISIBLE);
                        rightSpit.setVisibility(View.GONE);
                        leftSpit.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText(R.string.loadmore_failed);
                        break;
                    case END:
                        // END hides the header the same way INIT does, taking up no space.
                        BunHeaderView.this.setVisibility(View.GONE);
                        break;
                    case INIT:
                        BunHeaderView.this.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

            }
        });

    }

}
