/*
 * Drives a tap-to-play overlay that sits over a feed video and switches between numbered display
 * states: 0 hidden, 1 idle cover, 2 buffering, 3 hint with button, 4 loading, 5 paused. Each show
 * method funnels into updateLayout, which records the state and posts the visibility changes to
 * the main thread. Taps and network changes are turned into calls on a PlayerEventListener, which
 * also supplies the PlayerEntity to pause or start. The constructor registers with NetworkMonitor,
 * so release() must be called to drop that registration and stop further layout updates.
 */
package com.DraleRel.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.supplier.player.PlayerEntity;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.network.NetworkMonitor;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

public class PlayerNormal extends RelativeLayout implements View.OnClickListener, NetworkMonitor.ConnectionListener {
    /**
     * Set to null by release(); updateLayout checks it, so after release no state change or
     * visibility post happens.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerEventListener eventListener;
    private ImageView playButton;
    private ProgressBar loadingBar;
    private TextView durationText;
    /**
     * Last status passed to updateLayout (0 to 5); onClick and the network handlers branch on it.
     */
    private int state;
    private RelativeLayout idleLayout;
    private RelativeLayout replayLayout;
    private TextView moreButton;
    private TextView shareText;
    private TextView commentButton;
    private RelativeLayout pausedLayout;

    public PlayerNormal(Context context) {
        this(context, null);
    }

    public PlayerNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the overlay into this view, wires the click targets that exist in the layout,
     * starts in the idle state, makes the whole overlay tappable and subscribes to connectivity
     * changes.
     */
    public PlayerNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.d_, this);
        this.playButton = (ImageView) findViewById(R.id.m5);
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        // The hint button is not kept in a field; setHintAndButton looks it up again and stores
        // its mode in a view tag.
        Button retryButton = (Button) findViewById(R.id.ih);
        if (retryButton != null) {
            retryButton.setOnClickListener(this);
        }
        this.loadingBar = (ProgressBar) findViewById(R.id.m3);
        this.durationText = (TextView) findViewById(R.id.a0z);
        this.idleLayout = (RelativeLayout) findViewById(R.id.qc);
        this.replayLayout = (RelativeLayout) findViewById(R.id.ik);
        this.moreButton = (TextView) findViewById(R.id.a12);
        if (this.moreButton != null) {
            this.moreButton.setOnClickListener(this);
        }
        this.shareText = (TextView) findViewById(R.id.a13);
        if (this.shareText != null) {
            this.shareText.setOnClickListener(this);
        }
        this.commentButton = (TextView) findViewById(R.id.a11);
        if (this.commentButton != null) {
            this.commentButton.setOnClickListener(this);
        }
        this.pausedLayout = (RelativeLayout) findViewById(R.id.ic);
        showIdle();
        setOnClickListener(this);
        NetworkMonitor.getInstance().addListener(this);
    }

    public void setEventListener(PlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Empty or null text is ignored, so the last shown duration stays in place.
     */
    public void setDurtion(String str) {
        if (this.durationText != null && !TextUtils.isEmpty(str)) {
            this.durationText.setText(str);
        }
    }

    /**
     * State 4 hides the whole overlay while the video loads; the network handlers treat this state
     * as playback in progress.
     */
    public void showLoading() {
        updateLayout(4);
    }

    public void showBuffering() {
        updateLayout(2);
    }

    public void showIdle() {
        updateLayout(1);
    }

    public void showPaused() {
        updateLayout(5);
    }

    /**
     * State 0 leaves the overlay itself visible but turns off every child layout.
     */
    public void hide() {
        updateLayout(0);
    }

    /**
     * Pauses a playing video and returns to the idle cover, from which a tap plays again.
     */
    public void pause() {
        if (this.eventListener != null) {
            PlayerEntity playerEntity = this.eventListener.getPlayerEntity();
            if (playerEntity != null && playerEntity.isPlaying()) {
                playerEntity.pause();
            }
        }
        showIdle();
    }

    /**
     * Shows the time left, so the overlay reads it whenever it comes back.
     *
     * @param current position in milliseconds
     * @param total   length in milliseconds
     */
    public void updateProgress(int current, int total) {
        if (this.durationText != null && total > 0) {
            this.durationText.setText(ScreenUtils.formatSeconds((total - current) / 1000));
        }
    }

    /**
     * Fills the hint with a two-number message, for example currentPlayIndex 2 and finalViewIndex
     * 5 into the i3 format; if that string is empty the plain i4 text is used. The button gets
     * mode 3, which onClick does not act on.
     */
    public void showStatus(int currentPlayIndex, int finalViewIndex) {
        String format;
        String replayBtn = getResources().getString(R.string.i3);
        String simpleReplay = getResources().getString(R.string.i4);
        if (TextUtils.isEmpty(replayBtn)) {
            format = simpleReplay;
        } else {
            format = String.format(replayBtn, new Object[]{Integer.valueOf(currentPlayIndex), Integer.valueOf(finalViewIndex)});
        }
        setHintAndButton(format, getResources().getString(R.string.jk), 3);
        updateLayout(3);
    }

    /**
     * Mode 1 on the button makes a tap request playback again.
     */
    public void showRetry() {
        setHintAndButton(getResources().getString(R.string.k7), getResources().getString(R.string.k4), 1);
        updateLayout(3);
    }

    /**
     * Mode 2 on the button makes a tap record the time of the data-usage confirmation before
     * requesting a retry.
     */
    public void showSizeConfirm(int videoSize) {
        setHintAndButton(String.format(getResources().getString(R.string.k9), ScreenUtils.formatFileSize((long) videoSize)), getResources().getString(R.string.k4), 2);
        updateLayout(3);
    }

    /**
     * The mode is stored under the hg tag key so onClick can tell which prompt the shared button
     * belongs to.
     */
    private void setHintAndButton(String hint, String buttonText, int mode) {
        TextView tv = (TextView) findViewById(R.id.il);
        if (tv != null) {
            tv.setText(hint);
        }
        Button btn = (Button) findViewById(R.id.ih);
        if (btn != null) {
            btn.setText(buttonText);
            btn.setTag(R.id.hg, Integer.valueOf(mode));
        }
    }

    /**
     * State is written before the post, so onClick and the network handlers see the new state at
     * once even though the views change later on the main thread.
     */
    private void updateLayout(int status) {
        int pausedShow = GONE;
        if (this.mainHandler != null) {
            final int selfShow;
            final int replayShow;
            this.state = status;
            final int idleShow = status == 1 ? VISIBLE : GONE;
            final int bufferShow = status == 2 ? VISIBLE : GONE;
            // Only state 3 shows the hint/replay layout, only state 4 hides the overlay, and only
            // state 5 shows the paused layout; every other value keeps the overlay visible.
            if (status == 3) {
                selfShow = VISIBLE;
                replayShow = VISIBLE;
            } else if (status == 4) {
                selfShow = GONE;
                replayShow = GONE;
            } else if (status == 5) {
                selfShow = VISIBLE;
                replayShow = GONE;
                pausedShow = VISIBLE;
            } else {
                selfShow = VISIBLE;
                replayShow = GONE;
            }
            final int finalPausedShow = pausedShow;
            // Posting keeps view changes on the main thread when the network callback arrives from
            // another thread.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerNormal.this.idleLayout.setVisibility(idleShow);
                    PlayerNormal.this.loadingBar.setVisibility(bufferShow);
                    PlayerNormal.this.replayLayout.setVisibility(replayShow);
                    PlayerNormal.this.pausedLayout.setVisibility(finalPausedShow);
                    PlayerNormal.this.setVisibility(selfShow);
                    if (PlayerNormal.this.state == 3) {
                    }
                }
            });
        }
    }

    /**
     * The play button and the overlay itself both request playback, but the overlay only does so
     * in the idle state, so taps during loading or on a hint do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.m5 && this.eventListener != null) {
                this.eventListener.onPlayRequested();
            }
            // A button without an Integer tag, or with mode 3, is ignored.
            if (id == R.id.ih) {
                Object tag = v.getTag(R.id.hg);
                if (tag instanceof Integer) {
                    int integer = ((Integer) tag).intValue();
                    if (integer == 1) {
                        if (this.eventListener != null) {
                            this.eventListener.onPlayRequested();
                        }
                    } else if (integer == 2 && this.eventListener != null) {
                        FeedCacheConfig.setMobilePlayTip(System.currentTimeMillis());
                        this.eventListener.onRetryRequested();
                    }
                }
            } else if (id == R.id.a12) {
                if (this.eventListener != null) {
                    this.eventListener.onMoreRequested();
                }
            } else if (id == R.id.a13) {
                if (this.eventListener != null) {
                    this.eventListener.onShareRequested();
                }
            } else if (id == R.id.a11) {
                if (this.eventListener != null) {
                    this.eventListener.onCommentRequested();
                }
            } else if (v == this && this.state == 1 && this.eventListener != null) {
                this.eventListener.onPlayRequested();
            }
        }
    }

    /**
     * Unregisters from NetworkMonitor; after this, show methods no longer change state or views.
     */
    public void release() {
        NetworkMonitor.getInstance().removeListener(this);
        this.mainHandler = null;
    }

    /**
     * Runs when Wi-Fi returns: only a visible hint (state 3) is dismissed by starting the player
     * and switching to loading.
     */
    private void resumePlayback() {
        if (this.state == 3) {
            if (this.eventListener != null) {
                PlayerEntity playerEntity = this.eventListener.getPlayerEntity();
                if (playerEntity != null) {
                    playerEntity.start();
                }
            }
            showLoading();
        }
    }

    /**
     * Runs when a mobile connection appears: only during loading (state 4) is the player paused
     * and the size prompt shown, using the listener's video size or a fixed value when no listener
     * is set.
     */
    private void promptDataUsage() {
        if (this.state == 4) {
            int txtSize;
            if (this.eventListener != null) {
                txtSize = this.eventListener.getVideoSize();
            } else {
                txtSize = 10086;
            }

            if (this.state == 4 && this.eventListener != null) {
                PlayerEntity playerEntity = this.eventListener.getPlayerEntity();
                if (playerEntity != null) {
                    playerEntity.pause();
                }
            }
            showSizeConfirm(txtSize);
        } else if (this.state == 1) {
        }
    }

    /**
     * 网络断开时暂停播放并提示重试
     */
    private void pausePlayback() {
        // In the idle state the retry hint is shown without pausing, since nothing is playing.
        if (this.state == 4 || this.state == 1) {
            if (this.state == 4 && this.eventListener != null) {
                PlayerEntity playerEntity = this.eventListener.getPlayerEntity();
                if (playerEntity != null) {
                    playerEntity.pause();
                }
            }
            showRetry();
        }
    }

    /**
     * A connection on a mobile network goes to the size prompt, any other connection resumes, and
     * a lost connection pauses.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            if (DeviceIdProvider.isMobileNetwork()) {
                promptDataUsage();
            } else {
                resumePlayback();
            }
            return;
        }
        pausePlayback();
    }

    /**
     * Host callbacks for the overlay: tap actions for play, retry, more, share and comment, plus
     * the video size for the data prompt and the PlayerEntity the overlay pauses or starts.
     */
    public interface PlayerEventListener {
        int getVideoSize();

        void onCommentRequested();

        void onMoreRequested();

        void onRetryRequested();

        void onPlayRequested();

        void onShareRequested();

        PlayerEntity getPlayerEntity();
    }
}
