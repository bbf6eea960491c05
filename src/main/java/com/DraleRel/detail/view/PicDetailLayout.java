/*
 * Lays out a picture detail screen whose info header, middle view and bottom view fade out of
 * sight and back in as a group, while a small top header switches to a matching mode.
 * applyMoreState sets the target state, either at once or through ViewAnimator, and keeps the
 * expanded and hidden flags in step. Window insets taller than 22dp push the info header down by
 * the extra amount. The small header's top margin follows the hidden flag.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.player.qhplayer.view.ViewAnimator;
import com.DraleRel.view.feeddetail.DetailSmallTopHeader;
import com.DraleRel.view.feeddetail.FeedInfoHeader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class PicDetailLayout extends RelativeLayout {

    private FeedInfoHeader feedInfoHeader;
    private View middleView;
    private View bottomView;

    /**
     * Filled in onFinishInflate in the order info header, middle view, bottom view. Views that are
     * not found are left out, so the list can hold fewer than three.
     */
    private List<View> animatedViews = new ArrayList<>();
    /**
     * Holds the last direction handed to animateViews, or the state set directly when
     * applyMoreState runs without animation; toggleExpanded flips it.
     */
    private boolean expanded;
    /**
     * Set to the inverse of applyMoreState's isHide argument, so it is true after the views were
     * shown; it picks the small header's margin.
     */
    private boolean hidden;
    private DetailSmallTopHeader smallTopHeader;
    /**
     * Holds how far the safe top inset exceeds 22dp, or 0 when it does not.
     */
    private int insetTop = 0;

    public PicDetailLayout(Context context) {
        super(context);
    }

    public PicDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        feedInfoHeader = (FeedInfoHeader) findViewById(R.id.l3);
        if (feedInfoHeader != null) {
            feedInfoHeader.bindViews();
            animatedViews.add(feedInfoHeader);
        }
        middleView = findViewById(R.id.cu);
        if (middleView != null) {
            animatedViews.add(middleView);
        }

        bottomView = findViewById(R.id.l4);
        if (bottomView != null) {
            animatedViews.add(bottomView);
        }

        smallTopHeader = (DetailSmallTopHeader) findViewById(R.id.vl);
    }

    public void setFeedItem(NewsFeedItem feedItem) {
        if (feedInfoHeader != null) {
            feedInfoHeader.bindFeedItem(feedItem);
        }
    }

    public void setOnMoreClickRunable(Runnable runnable) {
        if (smallTopHeader != null) {
            smallTopHeader.bindViews(runnable);
        }
    }

    /**
     * Starts one fade per view but attaches the start callback only to the first view and the end
     * callback only to the last, so each callback runs once per group animation. With a single
     * view only start is passed, and with no views neither runs.
     */
    private void animateViews(boolean expand, Runnable start, Runnable end) {
        expanded = expand;
        for (int i = 0; i < animatedViews.size(); ++i) {
            Runnable startR = null;
            Runnable endR = null;
            if (i == 0) {
                startR = start;
            } else if (i == animatedViews.size() - 1) {
                endR = end;
            }

            if (expand) {
                ViewAnimator.fadeIn(animatedViews.get(i),
                        startR,
                        endR);
            } else {
                ViewAnimator.fadeOut(animatedViews.get(i),
                        startR,
                        endR
                );
            }
        }
    }

    /**
     * isHide true fades the views out and marks them GONE afterwards; false marks them VISIBLE
     * before the fade in, so the fade can be seen. Without animation the visibility change is
     * applied at once, and expanded is set here instead of in animateViews.
     */
    public void applyMoreState(boolean isHide, boolean animate) {
        if (!animate) {
            expanded = !isHide;
        }
        hidden = !isHide;
        if (isHide) {
            // 隐藏起来
            Runnable endR = new Runnable() {
                @Override
                public void run() {
                    for (View view : animatedViews) {
                        view.setVisibility(View.GONE);
                    }
                }
            };
            if (!animate)
                endR.run();
            else
                animateViews(false, null, endR);
        } else {
            // 展开
            Runnable endR = new Runnable() {
                @Override
                public void run() {
                    for (View view : animatedViews) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            };
            if (!animate)
                endR.run();
            else
                animateViews(true, endR, null);
        }

        if (smallTopHeader != null)
            smallTopHeader.setMoreModel(isHide);

        // hidden was just set to !isHide, so the small header gets the extra inset margin when the
        // views are shown.
        applySmallHeaderMargin(hidden);
    }

    /**
     * Flips the fade direction only; no visibility runnables are attached here.
     */
    public void toggleExpanded() {
        animateViews(!expanded, null, null);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        insets = super.onApplyWindowInsets(insets);
        // A safe top inset of 100px, with 22dp at 66px (density 3), gives insetTop 34; an inset of
        // 60px gives 0.
        int top = ScreenUtils.getSafeInsetTop(insets);
        int original = ScreenUtils.dipToPx(getContext(), 22);
        if (top > original) {
            top -= original;
            insetTop = top;
        } else {
            insetTop = 0;
        }
        applyInsetMargin();
        return insets;
    }

    /**
     * Sets the info header's top margin to 22dp plus insetTop and reapplies the small header's
     * margin. When insetTop is 0 nothing changes, so margins set earlier stay. The header's layout
     * params are cast to RelativeLayout.LayoutParams.
     */
    public void applyInsetMargin() {
        if (insetTop != 0) {
            if (feedInfoHeader != null) {
                LayoutParams layoutParams = (LayoutParams) feedInfoHeader.getLayoutParams();
                int margin = ScreenUtils.dipToPx(getContext(), 22) + insetTop;
                // Skipping an equal margin avoids a setLayoutParams call, and the layout pass it
                // requests, on every inset pass.
                if (layoutParams.topMargin != margin) {
                    layoutParams.topMargin = margin;
                    feedInfoHeader.setLayoutParams(layoutParams);
                }
            }
            applySmallHeaderMargin(hidden);
        }
    }

    /**
     * The margin is 22dp, plus insetTop when the argument is true. With insetTop 34 and 22dp at
     * 66px, that is 100px or 66px.
     */
    public void applySmallHeaderMargin(boolean hidden) {
        if (insetTop != 0) {
            if (smallTopHeader != null) {
                LayoutParams layoutParams = (LayoutParams) smallTopHeader.getLayoutParams();
                int margin = ScreenUtils.dipToPx(getContext(), 22);
                if (hidden) {
                    margin += insetTop;
                }

                if (layoutParams.topMargin == margin) {
                    return;
                }
                layoutParams.topMargin = margin;
                smallTopHeader.setLayoutParams(layoutParams);
            }
        }
    }
}
