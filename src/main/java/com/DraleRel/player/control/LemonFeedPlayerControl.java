/*
 * Runs the player overlay for a feed detail screen, extending PlayCtrlBase with a feed info
 * header, bottom action buttons, a small title header, a one-time swipe hint and a topic card with
 * avatars. bindFeed or setCollapsed switch between expanded and collapsed modes; setExpanded then
 * drives header visibility, the hint and the inset-dependent layout sizes. Playback progress
 * decides when the topic card slides in near the end of the video, and tapping it opens the topic
 * and logs a stat. Views gathered in animatedViews fade together through animateAll, and window
 * insets shift the header and content panel below the top cutout.
 */
package com.DraleRel.player.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media2.Navigator;
import com.DraleRel.player.qhplayer.view.ViewAnimator;
import com.DraleRel.view.TopicAvatarList;
import com.DraleRel.view.feeddetail.DetailBottomButtons;
import com.DraleRel.view.feeddetail.DetailSmallTopHeader;
import com.DraleRel.view.feeddetail.FeedInfoHeader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class LemonFeedPlayerControl extends PlayCtrlBase {
    private NewsFeedItem feedItem;
    private FeedInfoHeader infoHeader;
    private DetailBottomButtons bottomButtons;
    private View topArea;
    private View contentPanel;
    private View topicView;
    private DetailSmallTopHeader smallHeader;
    private TopicAvatarList avatarList;
    private RelativeLayout hintLayout;
    private ImageView hintIcon;
    /**
     * True in the non-full-screen expanded mode; it gates the topic card, the swipe hint and the
     * extra inset spacing.
     */
    private boolean expanded;
    /**
     * Set once the topic card has slid in; it stops further timing checks in updateProgress until
     * playback starts or stops again.
     */
    private boolean topicVisible;
    /**
     * Loaded from FeedCacheConfig, so the swipe hint appears at most once across uses of the app
     * that share that setting.
     */
    private boolean hintShown;
    private DetailBottomButtons.ButtonListener buttonListener;
    /**
     * Measured once from the topic card while it is laid out but invisible; zero means not yet
     * measured.
     */
    private int topicWidth = 0;
    private int topicLeft = 0;
    /**
     * Pixels by which the safe top inset exceeds the 22dp default margin, or 0 when it does not; 0
     * turns off all inset adjustments.
     */
    private int insetTop = 0;
    private List<View> animatedViews = new ArrayList<>();

    public LemonFeedPlayerControl(Context context) {
        super(context);
    }

    public LemonFeedPlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LemonFeedPlayerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static LemonFeedPlayerControl create(Context context) {
        return (LemonFeedPlayerControl) PlayCtrlBase.inflate(context, R.layout.in, null);
    }

    /**
     * Binds only the avatar list view used by the topic card.
     */
    private void bindBackButton() {
        this.avatarList = (TopicAvatarList) findViewById(R.id.e6);
    }

    private void bindHeader(NewsFeedItem item) {
        if (this.smallHeader != null) {
            this.smallHeader.setTitle(item.title);
        }
        if (!(item == null || item.topic_info == null || this.infoHeader == null)) {
            this.infoHeader.bindFeedItem(item);
        }
    }

    /**
     * Shows avatars only when the feed has a topic with a non-empty avatar list.
     */
    private void bindAvatars(NewsFeedItem item) {
        if (!(item == null || item.topic_info == null || this.avatarList == null || !hasAvatars(item))) {
            this.avatarList.setAvatars(item.topic_info.avatars, 3, item.topic_info.total);
        }
    }

    private boolean hasAvatars(NewsFeedItem item) {
        return (item == null || item.topic_info == null || item.topic_info.avatars == null || item.topic_info.avatars.isEmpty()) ? false : true;
    }

    /**
     * Expanding makes the small header drop its more-button mode, adds inset spacing and shows the
     * info header and bottom buttons; collapsing reverses each of these.
     */
    private void setExpanded(boolean isExpanded) {
        this.expanded = isExpanded;
        if (this.smallHeader != null) {
            this.smallHeader.setMoreModel(!this.expanded);
        }
        setProgressVisible(!isExpanded ? false : true);
        setHeaderVisible(isExpanded);
    }

    /**
     * The progress bar is made visible with alpha 0 so that a later fade can bring it in; the hint
     * check runs on every call.
     */
    private void setHeaderVisible(boolean vis) {
        int vis2;
        int i = View.VISIBLE;
        if (vis) {
            vis2 = View.VISIBLE;
        } else {
            vis2 = View.GONE;
        }
        this.infoHeader.setVisibility(vis2);
        this.bottomButtons.setVisibility(vis2);
        if (this.progressBar != null) {
            if (!vis) {
                i = View.GONE;
            }
            this.progressBar.setVisibility(i);
            this.progressBar.setAlpha(0.0f);
        }
        resetProgress();
    }

    /**
     * Despite its name, this shows the swipe hint: only when expanded and not yet shown, it
     * records the hint as shown, rocks the icon 30 degrees around its bottom centre and hides it
     * after 3 seconds. At density 2 the pivot is 66 px across and 154 px down.
     */
    private void resetProgress() {
        int w = ScreenUtils.dipToPx(getContext(), 66.0f);
        final int h = ScreenUtils.dipToPx(getContext(), 77.0f);
        if (!this.expanded || this.hintShown) {
            this.hintLayout.setVisibility(View.GONE);
            return;
        }
        this.hintLayout.setVisibility(View.VISIBLE);
        this.hintShown = true;
        FeedCacheConfig.setShowVideoSlideClose(true);
        ViewAnimator.animateRotationAroundPivot(this.hintIcon, 30.0f, w / 2, h, null, null);
        this.hintLayout.postDelayed(new Runnable() {
            public void run() {
                if (LemonFeedPlayerControl.this.hintLayout != null) {
                    LemonFeedPlayerControl.this.hintLayout.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    /**
     * The first view receives onStart and the last receives onEnd, so each callback runs once for
     * the whole group.
     */
    private void animateAll(final boolean vis, Runnable onStart, Runnable onEnd) {
        Runnable onStartEx;
        Runnable onEndEx;
        for (int i = 0; i < this.animatedViews.size(); i++) {
            if (i == 0) {
                onStartEx = onStart;
                onEndEx = null;
            } else if (i == this.animatedViews.size() - 1) {
                onEndEx = onEnd;
                onStartEx = null;
            } else {
                onStartEx = null;
                onEndEx = null;
            }
            if (vis) {
                ViewAnimator.fadeIn(this.animatedViews.get(i), onStartEx, onEndEx);
            } else {
                ViewAnimator.fadeOut(this.animatedViews.get(i), onStartEx, onEndEx);
            }
        }
    }

    private void animateView(View view, boolean vis, Runnable onStart, Runnable onEnd) {
        if (vis) {
            ViewAnimator.fadeIn(view, onStart, onEnd);
        } else {
            ViewAnimator.fadeOut(view, onStart, onEnd);
        }
    }

    /**
     * Only slides the card in when it is not already visible and the feed has avatars; it enters
     * from one card width off the left edge to its measured left position and is made visible when
     * the slide starts.
     */
    private boolean showTopicCard() {
        boolean result = false;
        if (!(this.topicView == null || this.topicView.getVisibility() == View.VISIBLE)) {
            if (hasAvatars(this.feedItem)) {
                ViewAnimator.slideTo(this.topicView, -this.topicWidth, this.topicLeft, new Runnable() {
                    public void run() {
                        LemonFeedPlayerControl.this.topicView.setVisibility(View.VISIBLE);
                        LemonFeedPlayerControl.this.topicVisible = true;
                    }
                }, null);
                trackChatInTopic("show", String.valueOf(this.feedItem.topic_id), this.feedItem.feed_id);
            }
        }
        return result;
    }

    /**
     * Returns true when a visible card starts sliding out, which lets showBackButton treat that
     * tap as consumed.
     */
    private boolean hideTopicCard() {
        boolean result = true;
        if (this.topicView == null || this.topicView.getVisibility() != View.VISIBLE) {
            result = false;
        } else {
            ViewAnimator.slideTo(this.topicView, this.topicView.getTranslationX(), -this.topicView.getWidth(), null, new Runnable() {
                public void run() {
                    LemonFeedPlayerControl.this.topicView.setVisibility(View.GONE);
                }
            });
        }
        return result;
    }

    /**
     * The order of additions to animatedViews (info header, top area, content panel, header title,
     * hint) decides which view carries the start and end callbacks in animateAll.
     */
    @Override
    protected void initViews() {
        super.initViews();
        this.infoHeader = (FeedInfoHeader) findViewById(R.id.l3);
        if (this.infoHeader != null) {
            this.infoHeader.bindViews();
            this.animatedViews.add(this.infoHeader);
        }
        this.topArea = findViewById(R.id.cu);
        if (this.topArea != null) {
            this.animatedViews.add(this.topArea);
        }
        this.topicView = findViewById(R.id.ea);
        if (this.topicView != null) {
            this.topicView.setOnClickListener(this);
        }
        this.contentPanel = findViewById(R.id.l4);
        if (this.contentPanel != null) {
            this.animatedViews.add(this.contentPanel);
        }
        this.smallHeader = (DetailSmallTopHeader) findViewById(R.id.vl);
        if (this.smallHeader != null) {
            // The more action goes through buttonListener at tap time, so a listener set later
            // with setButtonListener is still used.
            this.smallHeader.bindViews(new Runnable() {
                public void run() {
                    if (LemonFeedPlayerControl.this.buttonListener != null) {
                        LemonFeedPlayerControl.this.buttonListener.onMoreClick();
                    }
                }
            });
            View textView = this.smallHeader.getTextView();
            if (textView != null) {
                this.animatedViews.add(textView);
            }
        }
        this.bottomButtons = (DetailBottomButtons) findViewById(R.id.cq);
        if (this.bottomButtons != null) {
            this.bottomButtons.bindViews();
            this.bottomButtons.setupIconButtons();
        }
        this.hintLayout = (RelativeLayout) findViewById(R.id.vg);
        if (this.hintLayout != null) {
            this.animatedViews.add(this.hintLayout);
        }
        this.hintIcon = (ImageView) findViewById(R.id.tp);
        bindBackButton();
        this.hintShown = FeedCacheConfig.isShowVideoSlideClose();
    }

    /**
     * Alpha is set directly to the final look; the fades call this only at their start or end.
     */
    @Override
    protected void setKeepHidden(boolean isKeepHidden) {
        super.setKeepHidden(isKeepHidden);
        float f = 1.0f;
        for (View view : this.animatedViews) {
            if (view != null) {
                if (!isKeepHidden) {
                    f = 0.0f;
                }
                view.setAlpha(f);
            }
        }
    }

    /**
     * Unlike the base check, only the info header and top area count as the bottom bar here.
     */
    @Override
    protected boolean isTouchOnBottomBar(MotionEvent e) {
        if (ScreenUtils.isTouchInsideView(this.infoHeader, e) || ScreenUtils.isTouchInsideView(this.topArea, e)) {
            return true;
        }
        return false;
    }

    /**
     * Any visible topic card is slid away before the controls fade out; the hidden flag is cleared
     * after the fade, or at once if already in that state.
     */
    @Override
    protected void showProgressBar() {
        super.showProgressBar();
        hideTopicCard();
        Runnable finalProgressBar = new Runnable() {
            public void run() {
                LemonFeedPlayerControl.this.setKeepHidden(false);
            }
        };
        if (!isKeepHidden()) {
            finalProgressBar.run();
        } else {
            animateAll(false, null, finalProgressBar);
        }
    }

    /**
     * If a topic card was showing, this call only hides the card and shows no controls.
     */
    @Override
    protected void showBackButton() {
        if (hideTopicCard()) {
            return;
        }
        super.showBackButton();
        Runnable finalProgressBar = new Runnable() {
            public void run() {
                LemonFeedPlayerControl.this.setKeepHidden(true);
            }
        };
        if (isKeepHidden()) {
            finalProgressBar.run();
        } else {
            animateAll(true, finalProgressBar, null);
        }
    }

    /**
     * Logs the swipe direction and its size as an absolute percentage; nothing on screen changes.
     */
    @Override
    protected void onVerticalSwipe(boolean upwards, float percent) {
        StatEntity entity = new StatEntity("gesture", "move", upwards ? "up" : "down", String.valueOf(Math.abs(percent)));
        StatTracker.logStat("feed_detail_refresh", entity);
    }

    /**
     * Example at density 3: 22dp is 66 px, so a safe top inset of 120 px gives insetTop 54, while
     * an inset of 50 px gives 0.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets result = super.onApplyWindowInsets(insets);
        int topInset = ScreenUtils.getSafeInsetTop(result);
        int defaultTopMargin = ScreenUtils.dipToPx(getContext(), 22.0f);
        if (topInset > defaultTopMargin) {
            this.insetTop = topInset - defaultTopMargin;
        } else {
            this.insetTop = 0;
        }
        applyInsets();
        return result;
    }

    /**
     * In expanded mode the header is visible only outside full screen, and the inset spacing is
     * kept only when not full screen and expanded.
     */
    @Override
    public void setFullScreenMode(boolean isFullscreen) {
        boolean isShowHeader = true;
        super.setFullScreenMode(isFullscreen);
        if (this.smallHeader != null) {
            this.smallHeader.setFullScreenModel(isFullscreen);
            if (!this.expanded) {
                this.smallHeader.setMoreModel(!isFullscreen);
            }
        }
        if (this.expanded) {
            if (isFullscreen) {
                isShowHeader = false;
            }
            setHeaderVisible(isShowHeader);
        }
        if (isFullscreen) {
            setProgressVisible(false);
        } else {
            setProgressVisible(this.expanded);
        }
    }

    /**
     * On the first updates while the card is still INVISIBLE, its width and left are captured and
     * it is then set GONE, so it has a measured position without being shown.
     */
    @Override
    public void updateProgress(long current, long duration, int cacheProgress) {
        super.updateProgress(current, duration, cacheProgress);
        if (!this.topicVisible) {
            if (this.topicView.getVisibility() == View.INVISIBLE) {
                if (this.topicWidth == 0) {
                    this.topicWidth = this.topicView.getWidth();
                }
                if (this.topicLeft == 0) {
                    this.topicLeft = this.topicView.getLeft();
                }
                if (!(this.topicLeft == 0 || this.topicWidth == 0)) {
                    this.topicView.setVisibility(View.GONE);
                }
            }
            long currentSec = current / 1000;
            long durationSec = duration / 1000;
            // 剩余时间不足时才展示话题卡片
            boolean showTopic = true;
            // Videos longer than 30 s show the card when under 15 s remain: for 60 s, second 46
            // shows it (61 > 60) but second 45 does not. Videos of 11 to 30 s use a 10 s window,
            // and videos of 10 s or less show it at once.
            if (durationSec > 30) {
                if (currentSec + 15 <= durationSec) {
                    showTopic = false;
                }
            } else if (durationSec > 10 && currentSec + 10 <= durationSec) {
                showTopic = false;
            }
            if (showTopic && this.expanded) {
                showTopicCard();
            }
        }
    }

    /**
     * Clearing topicVisible lets the card be offered again for the next playback.
     */
    @Override
    public void onPlayStart() {
        super.onPlayStart();
        this.topicVisible = false;
    }

    @Override
    public void onPlayStop() {
        super.onPlayStop();
        this.topicVisible = false;
    }

    /**
     * A tap on the topic card opens the topic's detail screen and logs the click instead of
     * reaching the base class.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == this.topicView) {
                Navigator.openCircleDetailByTopicIdAndFeed(getContext(), this.feedItem.topic_id, this.feedItem.topic_info.im_id, "");
                trackChatInTopic("click", String.valueOf(this.feedItem.topic_id), this.feedItem.feed_id);
                return;
            }
            super.onClick(v);
        }
    }

    /**
     * The non-full-screen mode is the expanded one.
     */
    public void bindFeed(NewsFeedItem item, boolean isFullscreen) {
        setFeedItem(item);
        setExpanded(!isFullscreen);
    }

    public void setFeedItem(NewsFeedItem item) {
        this.feedItem = item;
        bindHeader(item);
        if (this.bottomButtons != null) {
            this.bottomButtons.bindFeedItem(item);
        }
        bindAvatars(item);
    }

    /**
     * Does nothing until an inset larger than the default margin has been seen; layout params are
     * reassigned only when the margin changes, to avoid needless relayouts.
     */
    public void applyInsets() {
        if (this.insetTop != 0) {
            if (this.infoHeader != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.infoHeader.getLayoutParams();
                int topMargin = ScreenUtils.dipToPx(getContext(), 22.0f) + this.insetTop;
                if (lp.topMargin != topMargin) {
                    lp.topMargin = topMargin;
                    this.infoHeader.setLayoutParams(lp);
                }
            }
            setProgressVisible(this.expanded);
        }
    }

    /**
     * Despite its name, this sizes rather than shows: the content panel is 77dp tall and the small
     * header sits 22dp down, each plus insetTop when vis is true.
     */
    public void setProgressVisible(boolean vis) {
        if (this.insetTop != 0) {
            if (this.contentPanel != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.contentPanel.getLayoutParams();
                int height = ScreenUtils.dipToPx(getContext(), 77.0f);
                if (vis) {
                    height += this.insetTop;
                }
                if (lp.height != height) {
                    lp.height = height;
                    this.contentPanel.setLayoutParams(lp);
                }
            }
            if (this.smallHeader != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.smallHeader.getLayoutParams();
                int topMargin = ScreenUtils.dipToPx(getContext(), 22.0f);
                if (vis) {
                    topMargin += this.insetTop;
                }
                if (lp.topMargin != topMargin) {
                    lp.topMargin = topMargin;
                    this.smallHeader.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * The listener is kept as well as passed on, because the small header's more action reads it
     * from the field.
     */
    public void setButtonListener(DetailBottomButtons.ButtonListener buttonListener) {
        if (this.bottomButtons != null) {
            this.bottomButtons.setListener(buttonListener);
        }
        this.buttonListener = buttonListener;
    }

    /**
     * Expanding switches state before fading in, so views are already laid out when they appear;
     * collapsing switches after the fade-out finishes, so content is removed only once it is
     * invisible. A visible topic card also fades away on collapse.
     */
    public void setCollapsed(final boolean isCollapsed) {
        Runnable onStart = new Runnable() {
            public void run() {
                LemonFeedPlayerControl.this.setExpanded(!isCollapsed);
                LemonFeedPlayerControl.this.setKeepHidden(!isCollapsed);
            }
        };
        Runnable onEnd;
        if (isCollapsed) {
            onEnd = onStart;
            onStart = null;
        } else {
            onEnd = null;
        }
        animateAll(!isCollapsed, onStart, onEnd);
        if (isCollapsed && this.topicView.getVisibility() == View.VISIBLE) {
            animateView(this.topicView, false, null, new Runnable() {
                public void run() {
                    LemonFeedPlayerControl.this.topicView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Logs a topic-card event under play_chatintopic with the action, topic id and feed id.
     */
    private void trackChatInTopic(String action, String topicId, String feedId) {
        StatTracker.logStat("play_chatintopic", new StatEntity(action, topicId, feedId));
    }
}
