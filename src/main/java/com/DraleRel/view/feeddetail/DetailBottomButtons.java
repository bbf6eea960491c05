/*
 * Drives the bottom action bar of a feed detail screen: like, comment, share and more buttons plus
 * optional spacer and badge views. bindViews must run first to find the children, then one of two
 * styling methods is applied: setupIconButtons for white icon buttons with task red dots, or
 * applyTextStyles for small gray text buttons. bindFeedItem fills the counts and wires the like
 * button, and taps on comment, share and more are forwarded to the ButtonListener. The like and
 * comment red dots stay visible until the matching FeedCacheConfig task flag is set on the first
 * like or comment tap.
 */
package com.DraleRel.view.feeddetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.view.FeedLikeTextView;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

public class DetailBottomButtons extends LinearLayout implements View.OnClickListener {

    /**
     * Callbacks for the bar's buttons; the like button handles its own toggling, so it has no
     * entry here.
     */
    public interface ButtonListener {
        void onCommentClick();
        void onShareClick();

        void onMoreClick();
    }

    /**
     * Item last passed to bindFeedItem; the like callback writes the count and state back into it.
     */
    private NewsFeedItem feedItem;
    private ButtonListener listener;

    private FeedLikeTextView likeButton;
    private TextView commentButton;
    private TextView shareButton;
    private ImageView moreButton;

    private View spacerView;

    private View badgeView;

    public DetailBottomButtons(Context context) {
        super(context);
    }

    public DetailBottomButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailBottomButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gray text at 12 scaled pixels with a 2 dp gap, converted to pixels, between the icon and the
     * text; a null view is skipped.
     */
    private void setHomeButtonTextStyle(TextView text) {
        if (text != null) {
            text.setTextColor(0xff999999);
            text.setTextSize(12f);
            text.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 2f));
        }
    }

    /**
     * Every child is null-checked, so calling this before bindViews changes nothing except the red
     * dot lookups.
     */
    public void setupIconButtons() {
        if (likeButton != null) {
            likeButton.setDrawableRes(R.drawable.la, R.drawable.l_);
            likeButton.setTextColor(0xffffffff);
        }

        if (commentButton != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.l6);
            commentButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            commentButton.setTextColor(0xffffffff);
            commentButton.setOnClickListener(this);
        }

        if (shareButton != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.p0);
            shareButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            shareButton.setTextColor(0xffffffff);
            shareButton.setOnClickListener(this);
        }

        if (moreButton != null) {
            moreButton.setImageResource(R.drawable.lc);
            moreButton.setOnClickListener(this);
        }

        // A red dot is shown only while its task flag is still false; once the first like or
        // comment sets the flag, later calls leave the dot as laid out.
        if (!FeedCacheConfig.isPlayerLikeTask()) {
            View like_red_dot = findViewById(R.id.o2);
            if (like_red_dot != null) {
                like_red_dot.setVisibility(View.VISIBLE);
            }
        }
        if (!FeedCacheConfig.isPlayerCommentTask()) {
            View comment_red_dot = findViewById(R.id.g4);
            if (comment_red_dot != null) {
                comment_red_dot.setVisibility(View.VISIBLE);
            }
        }
    }

    public void applyTextStyles() {
        if (likeButton != null) {
            likeButton.setDrawableRes(R.drawable.ly, R.drawable.lx);
            setHomeButtonTextStyle(likeButton);
        }

        if (commentButton != null) {
            // The int overload takes drawable resource ids, with 0 meaning no drawable on that
            // side.
            commentButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lw, 0, 0, 0);
            setHomeButtonTextStyle(commentButton);
            commentButton.setOnClickListener(this);
        }

        if (badgeView != null) {
            badgeView.setVisibility(GONE);
        }

        if (shareButton != null) {
            shareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.l4, 0, 0, 0);
            setHomeButtonTextStyle(shareButton);
        }

        if (spacerView != null) {
            spacerView.setVisibility(GONE);
        }
    }

    /**
     * Must run before the styling and binding methods, which read these fields. The spacer gets
     * this listener so its taps land here and are ignored.
     */
    public void bindViews() {
        likeButton = (FeedLikeTextView) findViewById(R.id.a2d);
        commentButton = (TextView) findViewById(R.id.fv);
        shareButton = (TextView) findViewById(R.id.uw);
        moreButton = (ImageView) findViewById(R.id.dm);
        spacerView = findViewById(R.id.pe);
        if (spacerView != null) {
            spacerView.setOnClickListener(this);
        }

        badgeView = findViewById(R.id.uz);
    }

    /**
     * A null item is ignored; otherwise likeButton, commentButton and shareButton are used without
     * null checks, so bindViews must have found them.
     */
    public void bindFeedItem(NewsFeedItem item) {
        if (item != null) {
            feedItem = item;

            likeButton.bind(item.like_num, item.is_like == 1, item.feed_id, new LemonLikeTextView.OnCountChangeListener() {
                @Override
                public void onCountChanged(int count, boolean liked) {
                    feedItem.like_num = count;
                    feedItem.is_like = liked ? 1 : 0;

                    // Only a like, not an unlike, while the dot is still visible hides it and
                    // records the task, so the flag is written at most once per visible dot.
                    if (liked) {
                        //隐藏红点
                        View like_red_dot = findViewById(R.id.o2);
                        if (like_red_dot != null && like_red_dot.getVisibility() == View.VISIBLE) {
                            like_red_dot.setVisibility(View.GONE);
                            FeedCacheConfig.setPlayerLikeTask(true);
                        }
                    }
                }
            });

            // Counts are shown as plain integers, e.g. a comment_num of 1200 reads "1200".
            commentButton.setText(String.valueOf(item.comment_num));
            shareButton.setText(String.valueOf(item.share_num));
        }
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // The listener is told first, and the red dot is cleared and the comment task recorded
            // even when no listener is set.
            if (view == commentButton) {
                if (listener != null) {
                    listener.onCommentClick();
                }

                View comment_red_dot = findViewById(R.id.g4);
                if (comment_red_dot != null && comment_red_dot.getVisibility() == View.VISIBLE) {
                    comment_red_dot.setVisibility(View.GONE);
                    FeedCacheConfig.setPlayerCommentTask(true);
                }
            } else if (view == shareButton) {
                if (listener != null) {
                    listener.onShareClick();
                }
            } else if (view == moreButton) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            } else if (view == spacerView) {
                // do nothing
            }
        }
    }
}
