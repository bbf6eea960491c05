/*
 * Provides a player control overlay with play/pause, previous and next buttons, a title header and
 * a second bottom bar that appears only in full screen. It extends PlayCtrlBase and hooks into its
 * view setup, bottom-bar refresh, touch testing and show/hide calls. Views found in initViews are
 * collected in fadeViews so they fade in and out together; setKeepHidden(true) makes them opaque
 * and shows the play/pause button, false makes them transparent and hides it. Clicks on the three
 * transport buttons go straight to the PlayerEntity, and any other click is passed to the base
 * class.
 */
package com.DraleRel.player.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.DraleRel.player.qhplayer.view.ViewAnimator;
import com.DraleRel.supplier.video.VideoInfo;
import com.DraleRel.view.feeddetail.DetailSmallTopHeader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultPlayerController extends PlayCtrlBase {
    private ImageView playPauseButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private DetailSmallTopHeader topHeader;
    private View bottomBar2;
    private View extraView;
    private View sideView;
    /**
     * Filled in initViews in a fixed order (play/pause, bottom bar, header, extra view, side
     * view), skipping views absent from the layout; the order decides which view carries the
     * animation callbacks.
     */
    private List<View> fadeViews = new ArrayList<>();

    private DefaultPlayerController(Context context) {
        super(context);
    }

    public DefaultPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DefaultPlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The cast succeeds only if the root of the hj layout is this class.
     */
    public static DefaultPlayerController create(Context context) {
        return (DefaultPlayerController) PlayCtrlBase.inflate(context, R.layout.hj, null);
    }

    @Override
    public void setVideo(VideoInfo videoInfo) {
        super.setVideo(videoInfo);
        if (this.topHeader != null) {
            this.topHeader.setTitle(videoInfo.getTitle());
        }
    }

    @Override
    protected boolean passThrough(boolean touchInsideBar) {
        return false;
    }

    /**
     * The back button is faded by alpha rather than removed, so it keeps its place in the layout;
     * it is opaque only in full screen, where bottomBar2 is also shown.
     */
    @Override
    public void setFullScreenMode(boolean isFullscreen) {
        super.setFullScreenMode(isFullscreen);
        if (this.topHeader != null) {
            this.topHeader.setFullScreenModel(isFullscreen);
        }
        if (this.backButton != null) {
            float alpha;
            if (isFullscreen) {
                alpha = 1f;
            } else {
                alpha = 0f;
            }
            this.backButton.setAlpha(alpha);
        }
        if (this.bottomBar2 != null) {
            int vis;
            if (isFullscreen) {
                vis = View.VISIBLE;
            } else {
                vis = View.GONE;
            }
            this.bottomBar2.setVisibility(vis);
        }
    }

    /**
     * Fades every collected view in the same direction; the first view carries onStart and the
     * last carries onEnd, so each callback fires once for the whole group rather than once per
     * view.
     */
    private void animateChildren(final boolean vis, Runnable onStart, Runnable onEnd) {
        Runnable onStartEx;
        Runnable onEndEx;
        for (int i = 0; i < this.fadeViews.size(); i++) {
            if (i == 0) {
                onStartEx = onStart;
                onEndEx = null;
            } else if (i == this.fadeViews.size() - 1) {
                onEndEx = onEnd;
                onStartEx = null;
            } else {
                onStartEx = null;
                onEndEx = null;
            }
            if (vis) {
                ViewAnimator.fadeIn(this.fadeViews.get(i), onStartEx, onEndEx);
            } else {
                ViewAnimator.fadeOut(this.fadeViews.get(i), onStartEx, onEndEx);
            }
        }
    }

    /**
     * After the base refresh, the icon follows the player: o8 while playing, ob when paused or
     * stopped.
     */
    @Override
    protected void refreshBottomBar() {
        super.refreshBottomBar();
        if (this.playerEntity != null && this.playPauseButton != null) {
            int iconRes;
            if (this.playerEntity.isPlaying()) {
                iconRes = R.drawable.o8;
            } else {
                iconRes = R.drawable.ob;
            }
            this.playPauseButton.setImageResource(iconRes);
        }
    }

    /**
     * Starts in the non-full-screen look: bottomBar2 gone and the back button transparent,
     * matching what setFullScreenMode(false) would set.
     */
    @Override
    protected void initViews() {
        super.initViews();
        this.playPauseButton = (ImageView) findViewById(R.id.m5);
        if (this.playPauseButton != null) {
            this.playPauseButton.setOnClickListener(this);
            this.fadeViews.add(this.playPauseButton);
        }
        this.prevButton = (ImageView) findViewById(R.id.m4);
        if (this.prevButton != null) {
            this.prevButton.setOnClickListener(this);
        }
        this.nextButton = (ImageView) findViewById(R.id.m6);
        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(this);
        }
        this.bottomBar2 = findViewById(R.id.l4);
        if (this.bottomBar2 != null) {
            this.fadeViews.add(this.bottomBar2);
            this.bottomBar2.setVisibility(View.GONE);
        }
        this.topHeader = (DetailSmallTopHeader) findViewById(R.id.vl);
        if (this.topHeader != null) {
            this.topHeader.bindViews(null);
            this.topHeader.setMoreModel(false);
            this.fadeViews.add(this.topHeader);
        }
        this.extraView = findViewById(R.id.ax);
        if (this.extraView != null) {
            this.fadeViews.add(this.extraView);
        }
        this.sideView = findViewById(R.id.co);
        if (this.sideView != null) {
            this.fadeViews.add(this.sideView);
        }
        if (this.backButton != null) {
            this.backButton.setAlpha(0f);
        }

    }

    /**
     * Extends the base hit test so touches on the full-screen bar also count as bottom-bar
     * touches.
     */
    @Override
    protected boolean isTouchOnBottomBar(MotionEvent e) {
        if (super.isTouchOnBottomBar(e) || ScreenUtils.isTouchInsideView(this.bottomBar2, e)) {
            return true;
        }
        return false;
    }

    /**
     * Fades the controls out and only afterwards marks them hidden; if they are already in that
     * state the flag is reset at once without animating.
     */
    @Override
    public void showProgressBar() {
        super.showProgressBar();
        final Runnable finalProgressBar = new Runnable() {
            public void run() {
                DefaultPlayerController.this.setKeepHidden(false);
            }
        };
        if (!isKeepHidden()) {
            finalProgressBar.run();
        } else {
            animateChildren(false, null, finalProgressBar);
        }
    }

    /**
     * Marks the controls shown before the fade-in starts, so they are opaque and the play button
     * visible while fading; if already shown the flag is applied immediately.
     */
    @Override
    public void showBackButton() {
        super.showBackButton();
        final Runnable finalProgressBar = new Runnable() {
            public void run() {
                DefaultPlayerController.this.setKeepHidden(true);
            }
        };
        if (isKeepHidden()) {
            finalProgressBar.run();
        } else {
            animateChildren(true, finalProgressBar, null);
        }
    }

    /**
     * The alpha is set directly so the views snap to the final look; the fades in showProgressBar
     * and showBackButton call this only at their start or end.
     */
    @Override
    protected void setKeepHidden(boolean isKeepHidden) {
        super.setKeepHidden(isKeepHidden);
        float f = 1f;
        for (View view : this.fadeViews) {
            if (view != null) {
                if (!isKeepHidden) {
                    f = 0f;
                }
                view.setAlpha(f);
            }
        }
        if (this.playPauseButton != null) {
            int i;
            if (isKeepHidden) {
                i = View.VISIBLE;
            } else {
                i = View.GONE;
            }
            this.playPauseButton.setVisibility(i);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == this.playPauseButton) {
                if (this.playerEntity != null) {
                    if (this.playerEntity.isPlaying()) {
                        this.playerEntity.pause();
                    } else {
                        this.playerEntity.start();
                    }
                }
            } else if (v == this.prevButton) {
                if (this.playerEntity != null) {
                    this.playerEntity.playPrevious();
                }
            } else if (v == this.nextButton) {
                if (this.playerEntity != null) {
                    this.playerEntity.playNext();
                }
            } else {
                super.onClick(v);
            }
        }
    }
}
