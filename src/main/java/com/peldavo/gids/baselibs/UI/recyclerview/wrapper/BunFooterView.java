/*
 * Footer row that shows the load-more state of a list: a spinner and a message between two divider
 * views, whose visibility and text depend on the state. setLoadState stores the new state at once
 * but applies the look in a Runnable posted to a Handler, so the views change only when that
 * message runs, in the order the calls were made. A click on the footer asks the load-more
 * listener to retry, but only while the state is FAILED, passing the position given with
 * setLoadMoreListener.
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

public class BunFooterView extends RelativeLayout implements View.OnClickListener,IBunLoadMore{

    private View rootView;
    private LoadMoreScrollListener.OnLoadMoreListener loadMoreListener;
    private HttpLoader.HttpLoadPos loadPosition;
    private BunLoadState loadState;
    private View leftSpit,rightSpit;
    private TextView contentText;
    private ProgressBar loadingBar;
    /**
     * Read inside the posted update rather than in setLoadState, so its value when that message
     * runs decides how END looks.
     */
    private boolean showLoadEnd = true;

    public BunFooterView(Context context) {
        this(context,null);
    }
    
    public BunFooterView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    
    public BunFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns this view
        // itself, so rootView is the footer and the whole footer takes clicks.
        rootView = inflater.inflate(R.layout.recycelview_footer, this);

        if(rootView != null) {
            rootView.setOnClickListener(this);
        }

        leftSpit = findViewById(R.id.spit_left);
        rightSpit = findViewById(R.id.spit_right);
        contentText = (TextView) findViewById(R.id.txt_footer_content);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);

        // Runs during construction, so the INIT look (footer GONE) is applied only after the
        // posted message runs; until then the inflated layout shows as declared.
        setLoadState(BunLoadState.INIT);

    }

    /**
     * position is passed back unchanged to onLoadMore when a failed load is retried.
     */
    public void setLoadMoreListener(LoadMoreScrollListener.OnLoadMoreListener listener, HttpLoader.HttpLoadPos position) {
        loadMoreListener = listener;
        loadPosition = position;
    }

    public void setShowLoadEnd(boolean b) {
        showLoadEnd = b;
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
        
        // Only the footer itself is listened to, so this filters out any other view passed in.
        if(v != rootView) {
            return;
        }
        
        if(loadState == BunLoadState.FAILED) {
            if(loadMoreListener != null) {
                loadMoreListener.onLoadMore(loadPosition);
            }
        }
    }

    
    @Override
    public void setLoadState(final BunLoadState state) {
        // Repeating the current state posts nothing; the first call, from initView, always passes
        // because loadState starts null.
        if(state == loadState) {
            return;
        }
        loadState = state;

        // new Handler() binds to the calling thread's Looper, so setLoadState must be called on a
        // thread that has one, and the views are changed on that thread.
        Handler handler = new Handler();
        final BunFooterView parent = this;
        handler.post(new Runnable() {

            @Override
            public void run() {
                int showSpit = View.VISIBLE;
                switch (state) {
                    case LOADING:
                        showSpit = View.GONE;
                        rightSpit.setVisibility(showSpit);
                        leftSpit.setVisibility(showSpit);
                        loadingBar.setVisibility(View.VISIBLE);
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText(R.string.loadmore_loading);
                        break;
                    case FAILED:
                        showSpit = View.GONE;
                        rightSpit.setVisibility(showSpit);
                        leftSpit.setVisibility(showSpit);
                        loadingBar.setVisibility(View.GONE);
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText(R.string.loadmore_failed);
                        break;
                    // With showLoadEnd false, the dividers and text become INVISIBLE rather than
                    // GONE, so the footer keeps its height but shows only empty space.
                    case END:
                        if(showLoadEnd) {
                            showSpit = View.VISIBLE;
                        } else {
                            showSpit = View.INVISIBLE;
                        }
                        rightSpit.setVisibility(showSpit);
                        leftSpit.setVisibility(showSpit);
                        loadingBar.setVisibility(View.GONE);
                        contentText.setVisibility(showSpit);
                        contentText.setText(R.string.loadmore_end);
                        break;
                    case INIT:
                        showSpit = View.VISIBLE;
                        rightSpit.setVisibility(showSpit);
                        leftSpit.setVisibility(showSpit);
                        loadingBar.setVisibility(View.GONE);
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText(R.string.loadmore_init);
                        break;
                    case NOMORE:
                        showSpit = View.VISIBLE;
                        rightSpit.setVisibility(showSpit);
                        leftSpit.setVisibility(showSpit);
                        loadingBar.setVisibility(View.GONE);
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText(R.string.loadmore_nomore);
                        break;
                    default:
                        break;
                }
                
                // INIT hides the whole footer; every other handled state shows it.
                if(state == BunLoadState.INIT) {
                    parent.setVisibility(View.GONE);
                } else {
                    parent.setVisibility(View.VISIBLE);
                }
                
            }
        });

    }

}
