/*
 * Base holder for a full-screen detail page of one NewsFeedItem with a comment panel that slides
 * open and closed. createItemView sizes the row to the screen and binds the feed view. It then
 * lets the subclass load the main image through bindImage and inflates a GIF or video stub by item
 * type. On the first bind it also sets up the comment list with a CommentAdapter, whose pages come
 * from loadData through a CommentLoader keyed by the feed id. The panel height moves between 0 and
 * two thirds of the screen height. showComment opens it and then makes the mask close it;
 * animateHideComment shrinks it to 0, hides it and makes the mask unclickable. Drag and swipe
 * callbacks from the panel shrink or settle the height. The panel fields are assigned in
 * createItemView, so the panel callbacks rely on a prior bind.
 */
package com.DraleRel.detail.author;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.detail.adapter.CommentAdapter;
import com.DraleRel.detail.comment.CommentLoader;
import com.DraleRel.detail.view.DetailCommentView;
import com.DraleRel.detail.view.DetailFeedMaskLayout;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.player.qhplayer.view.ViewAnimator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.DetailFeedImage;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DetailBaseViewHolder extends SimpleViewHolder implements DetailCommentView.DetailCommentListener, DetailFeedMaskLayout.MaskListener, FeedItemView.Listener, BunRecycleView.LoadListener {

    protected BunRecycleView recycleView;
    /**
     * One loader per holder. It keeps its own page counter across comment loads.
     */
    private CommentLoader commentPresenter;
    private FeedItemView feedItemView;
    private DetailCommentView commentView;
    private DetailFeedMaskLayout maskLayout;
    protected DetailFeedImage feedImage;
    /**
     * Open height of the comment panel in pixels. For example, a 1920-pixel-tall screen gives
     * 1280.
     */
    private int maxCommentHeight = 0;

    public DetailBaseViewHolder(View itemView) {
        super(itemView);
        // The field is still unset at this point, so each holder creates a fresh loader.
        if (commentPresenter == null) {
            commentPresenter = new CommentLoader();
        }
        maxCommentHeight = ScreenUtils.getDisplayMetrics(itemView.getContext()).heightPixels;
        // Integer math, multiplying before dividing. For example, 1920 * 2 / 3 = 1280 and 1000 * 2
        // / 3 = 666.
        maxCommentHeight = maxCommentHeight * 2 / 3;
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE do not.
     */
    public boolean isCommentShowing() {
        return commentView != null && commentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        if (itemView == null || !(item instanceof NewsFeedItem)) {
            return itemView;
        }

        final DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(itemView.getContext());
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Each detail page fills the whole screen, whatever size the layout declared.
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
        itemView.setLayoutParams(layoutParams);

        NewsFeedItem newsFeedItem = (NewsFeedItem) item;

        if (itemView instanceof FeedItemView) {
            feedItemView = (FeedItemView) itemView;
            // This holder is passed as the FeedItemView listener, so feed view events come back
            // here.
            feedItemView.bind(newsFeedItem, "detail_feed", this);
        }

        // May be null in a layout without this id; bindImage implementations check it before use.
        feedImage = (DetailFeedImage) itemView.findViewById(R.id.yb);

        // Abstract step: pictures and GIFs load an image URL, while videos load a cover.
        bindImage(feedImage, newsFeedItem);
        //check if use video or gif
        HomeItemType itemType = newsFeedItem.getItemType();
        int stubId = 0;
        switch (itemType) {
            case TYPE_GIF:
                stubId = R.id.wj;
                break;
            case TYPE_VIDEO:
                stubId = R.id.wm;
                break;
        }

        // A stubId of 0 means no stub, so picture pages keep only the image. A ViewStub can be
        // inflated only once and then leaves the layout, hence the null check on a later bind.
        if (stubId != 0) {
            ViewStub stub = (ViewStub) itemView.findViewById(stubId);
            if (stub != null) {
                stub.inflate().setVisibility(View.VISIBLE);
            }
        }

        //mask layout
        maskLayout = (DetailFeedMaskLayout) itemView.findViewById(R.id.j2);
        if (maskLayout != null) {
            // The mask is bound with this holder as its listener; showComment later also makes it
            // the mask's click target.
            maskLayout.bind(newsFeedItem, this);
        }

        //comment layout
        commentView = (DetailCommentView) itemView.findViewById(R.id.g1);
        if (commentView != null) {
            // The panel reports drags and swipes back through isAtBottom, onScroll and onSwipe
            // below.
            commentView.setTouchListenner(this);
        }

        //recycle view
        if (recycleView == null) {
            recycleView = (BunRecycleView) itemView.findViewById(R.id.g2);
            if (recycleView != null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
                recycleView.setLayoutManager(linearLayoutManager);
                recycleView.setBottomAddOffset(0);
                // This holder is the list's load listener, so the list calls loadData and
                // onBeforeLoad here.
                recycleView.setup(this, new CommentAdapter());
            }
        }

        View close = itemView.findViewById(R.id.fw);
        if (close != null) {
            // The close button's click reaches onClick, which hides the panel.
            close.setOnClickListener(this);
        }
        return itemView;
    }

    @Override
    public void onItemClicked(View v) {
        super.onItemClicked(v);
    }

    public abstract void bindImage(DetailFeedImage feedImage, NewsFeedItem newsFeedItem);

    @Override
    public void onVisibilityChanged2(View itemView, int percent) {
    }

    @Override
    public void onRecycle() {
    }

    @Override
    public List<String> getPreLoadUrls() {
        // Non-news items, including null, get an empty list instead of failing on the cast.
        if (item == null || !(item instanceof NewsFeedItem)) {
            return new ArrayList<>();
        }

        NewsFeedItem newsItem = (NewsFeedItem) item;

        return newsItem.getPreLoadUrl();
    }


    //call back for comment layout


    @Override
    public boolean isAtBottom() {
        // Defaults to true when there is no comment list.
        boolean atBottom = true;
        if (recycleView != null) {
            atBottom = recycleView.isAtBottom();
        }

        return atBottom;
    }

    @Override
    public boolean onScroll(float distance) {
        boolean hasHandle = false;

        // The cast truncates the fraction. For example, 300.7 becomes 300.
        int incrementHeight = (int) distance;

        ViewGroup.LayoutParams layoutParams = commentView.getLayoutParams();

        // Only a positive distance on a panel with positive height shrinks it, clamped at 0. For
        // example, height 1280 and distance 300 give 980, and height 200 with distance 300 gives
        // 0. Any other case returns false, so the gesture counts as unhandled.
        if (layoutParams.height > 0 && incrementHeight > 0) {
            layoutParams.height -= incrementHeight;

            if (layoutParams.height <= 0) {
                layoutParams.height = 0;
            }

            commentView.setLayoutParams(layoutParams);
            hasHandle = true;
        }

        return hasHandle;
    }

    @Override
    public boolean onSwipe(int direction) {
        boolean hasHandle = true;
        // Hides the panel when its height is at least 100 pixels from the open height and
        // direction is not -1; otherwise it springs back open. For example, with an open height of
        // 1280, a drag to 1200 is 80 away and reopens, while a drag to 900 is 380 away and hides.
        // The swipe is always reported as handled.
        boolean shouldForward = Math.abs(commentView.getLayoutParams().height - maxCommentHeight) >= 100 && direction != -1;
        if (shouldForward) {
            animateHideComment();
        } else {
            ViewAnimator.animateHeight(commentView, maxCommentHeight, null);
        }


        return hasHandle;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean fromUser, DataLoadListener<ListItem> callback) {
        // Without a feed id no request is made and the callback is not invoked.
        String feedId = "";
        if (item instanceof NewsFeedItem) {
            feedId = ((NewsFeedItem) item).feed_id;
        }
        if (commentPresenter != null && !TextUtils.isEmpty(feedId)) {
            commentPresenter.loadComments(pos, feedId, callback);
        }
    }

    @Override
    public void onBeforeLoad() {

    }
    //end call back


    @Override
    public void toggleComment() {
        // Only GONE counts as closed here, so an INVISIBLE panel is animated shut rather than
        // opened.
        if (commentView.getVisibility() == View.GONE) {
            showComment();
        } else {
            animateHideComment();
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The close button and the mask both hide the panel; the click is then still passed to
            // the base holder.
            if (v.getId() == R.id.fw) {
                hideComment();
            } else  if (v == maskLayout){
                hideComment();
            }

            super.onClick(v);
        }
    }

    private void hideComment() {
        animateHideComment();
    }

    private void animateHideComment() {
        ViewAnimator.animateHeight(commentView, 0, new Runnable() {
            @Override
            public void run() {
                commentView.setVisibility(View.GONE);
                // setOnClickListener in showComment made the mask clickable, so this stops it from
                // catching touches once the panel is gone.
                maskLayout.setClickable(false);
            }
        });
    }

    private void showComment() {
        commentView.setVisibility(View.VISIBLE);
        // The panel must be VISIBLE before its height is animated up.
        ViewAnimator.animateHeight(commentView, maxCommentHeight, new Runnable() {
            @Override
            public void run() {
                // The mask only starts closing the panel after the open animation ends, and
                // setOnClickListener also makes the mask clickable.
                maskLayout.setOnClickListener(DetailBaseViewHolder.this);
            }
        });
    }
}
