/*
 * Hosts a reward progress view over a player and drives it from remote task data and player
 * events. loadTask requests task data, remoteListener posts it to the UI thread, and applyTaskData
 * shows or hides this layout, starts or resets the progress and notifies the TaskCallback. When
 * the progress view finishes, onRewardFinished requests the next task tagged with a feed id, which
 * returns through the same listener, and may expand a login tip. checkMaskData can swap this view
 * for a MaskDialog until the dialog is dismissed.
 */
package com.DraleRel.home.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.DraleRel.reciver.CoinCountChangeReceiver;
import com.DraleRel.supplier.player.PlayerListener;
import com.DraleRel.task.bean.PlayerMaskViewRemoteData;
import com.DraleRel.task.bean.player.PlayerTaskRemoteData;
import com.DraleRel.view.LemonRewardPgView;
import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.config.capablity.AppCapablityApi;
import com.DraleRel.supplier.anim.AnimatorAdapter;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.PrefUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

public class PlayerTaskProxy extends RelativeLayout implements View.OnClickListener, PlayerListener {

    private TaskCallback callback;
    private LemonRewardPgView rewardView;
    /**
     * Becomes true on the first applied task data; after that, new data resets the progress view
     * instead of starting it again, and loadTask may skip requests.
     */
    private boolean progressStarted = false;
    private boolean hidden;
    private TextView loginTipView;
    /**
     * Natural size of the login tip, measured once in onFinishInflate; animateWidth grows the tip
     * to this width and pins its height to collapsedHeight.
     */
    private int collapsedWidth;
    private int collapsedHeight;

    //每天启动 展示的次数
    private int loginPromptCount;

    public PlayerTaskProxy(Context context) {
        super(context);
    }

    public PlayerTaskProxy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTaskProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rewardView = findViewById(R.id.rk);
        loginTipView = findViewById(R.id.q8);
        if (loginTipView != null) {
            loginTipView.setOnClickListener(this);
        }
        // The tip is measured with UNSPECIFIED specs to get its natural size, then its layout size
        // is set to zero and it is hidden, so the first prompt can expand it from 0.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        loginTipView.measure(widthSpec, heightSpec);

        collapsedWidth = loginTipView.getMeasuredWidth();
        collapsedHeight = loginTipView.getMeasuredHeight();
        loginTipView.getLayoutParams().width = 0;
        loginTipView.getLayoutParams().height = 0;
        loginTipView.setVisibility(GONE);

        restoreLoginCount();
    }

    /**
     * True only when the progress view exists, is VISIBLE, and the host has not reported itself
     * hidden through onVisibilityChanged; player events are ignored otherwise.
     */
    private boolean isRewardVisible() {
        return rewardView != null && rewardView.getVisibility() == View.VISIBLE
                && !hidden;
    }

    private void refreshReward() {
        if (rewardView != null) {
            rewardView.reset();
        }
    }

    /**
     * Runs on the UI thread via remoteListener. The first call starts the progress view from the
     * callback's start progress (0 without a callback); later calls reset it. The finish listener
     * is set again each time, and a coin change broadcast goes out when either award is above 0,
     * using the application context if the progress view is missing.
     */
    private void applyTaskData(PlayerTaskRemoteData data) {
        boolean showProgress = data.showPlayerTaskProgress();
        int loopAward = data.getLoopAward();
        int expAward = data.getExpAward();
        setVisibility(showProgress ? View.VISIBLE : View.GONE);

        if (rewardView != null) {
            rewardView.setOnTaskFinishedListener(new LemonRewardPgView.OnTaskFinishedListener() {
                @Override
                public void onTaskFinished() {
                    onRewardFinished();
                }
            });

            if (loopAward > 0) {
                rewardView.showBubble(String.valueOf(loopAward));
            }

            if (!progressStarted) {
                progressStarted = true;
                long startProgress = 0;
                if (callback != null) {
                    startProgress = callback.getStartProgress();
                }
                rewardView.start(startProgress, data.getLooptime(), 1000L, 0L);
            } else {
                rewardView.reset();
            }
        }

        if (callback != null) {
            callback.onTaskVisibility(showProgress, this);
        }

        if (callback != null) {
            callback.onTaskData(data);
        }
        if (loopAward > 0 || expAward > 0) {
            Context awardCtx = rewardView != null ? rewardView.getContext() : AppContextHolder.getAppContext();
            CoinCountChangeReceiver.sendCoinCountChanged(awardCtx);
        }
    }

    public void checkMaskData() {
        // Requests the mask dialog only while this view is shown, its host activity (if the
        // context is one) is not finishing, and the dialog flag in FeedCacheConfig is not yet set.
        if (getVisibility() == VISIBLE && (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) && !FeedCacheConfig.isPlayerTaskDialog()) {
            RemoteRequester api = new RemoteRequester();
            api.requestPlayerMaskView(new ResponseCallback<PlayerMaskViewRemoteData>() {
                @Override
                public void onError(RequestInfo request, int status, String error) {
                    super.onError(request, status, error);
                }

                @Override
                public void onSuccess(final PlayerMaskViewRemoteData remote, RequestInfo info) {
                    super.onSuccess(remote, info);
                    // A status of 0 shows nothing; any other value shows the dialog on the UI
                    // thread.
                    if (remote.data.status != 0) {
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMaskDialog(remote.data.description, remote.data.button_text);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The flag is set before showing, so later checkMaskData calls send no request. This view is
     * hidden while the dialog is up and made visible again from the dismiss callback.
     */
    private void showMaskDialog(String description, String buttonText) {
        FeedCacheConfig.setPlayerTaskDialog(true);
        MaskDialog dialog = new MaskDialog(getContext());
        dialog.setTitle(description).setConfirmText(buttonText).setDismissCallback(new Runnable() {
            @Override
            public void run() {
                PlayerTaskProxy.this.setVisibility(VISIBLE);
            }
        });
        dialog.show();
        this.setVisibility(GONE);
    }

    /**
     * Shared by loadTask and onRewardFinished; both results are posted to the UI thread. Success
     * applies the data, and an error resets the progress view.
     */
    private ResponseCallback<PlayerTaskRemoteData> remoteListener
            = new ResponseCallback<PlayerTaskRemoteData>() {
        @Override
        public void onSuccess(final PlayerTaskRemoteData data, RequestInfo info) {
            super.onSuccess(data, info);
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyTaskData(data);
                }
            });
        }

        @Override
        public void onError(RequestInfo info, int status, String error) {
            super.onError(info, status, error);
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshReward();
                }
            });
        }
    };

    /**
     * Called when the progress view finishes a round. With a callback, it asks for the feed item
     * that tags the next task request (none if null). A logged-out user also gets the login tip,
     * at most 3 times a day: the count and time are saved so restoreLoginCount can restore or
     * reset them, and the fourth finish on the same day shows nothing.
     */
    private void onRewardFinished() {
        if (callback != null) {
            NewsFeedItem item = callback.isReadyNotified();
            if (item != null) {
                RemoteRequester api = new RemoteRequester();
                api.requestPlayerTaskWithTag(getContext(), item.feed_id, remoteListener);
            }
            if (!User.getInstance().isLogin()) {
                if (loginTipView != null && loginPromptCount < 3) {
                    loginPromptCount++;
                    loginTipView.setVisibility(VISIBLE);
                    animateWidth(loginTipView, 0, collapsedWidth);
                    PrefUtils.put("dralerel_config", AppContextHolder.getApplicationContextSafe(), "show_login_count", Integer.valueOf(loginPromptCount));
                    PrefUtils.put("dralerel_config", AppContextHolder.getApplicationContextSafe(), "show_login_time", Long.valueOf(System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * 加载任务数据
     */
    public void loadTask(boolean forceLoad) {
        //判断任务开关
        boolean supportTask = false;
        AppCapablityApi featureCapablity = AppConfig.getInstance().getFeatureCapablity();
        if (featureCapablity != null) {
            supportTask = featureCapablity.supportTask();
        }
        if (!supportTask) {
            return;
        }
        // Unless forced, no request is sent once progress has started but the reward view is not
        // visible.
        if (!forceLoad && progressStarted && !isRewardVisible()) {
            return;
        }
        RemoteRequester api = new RemoteRequester();
        api.requestPlayerTask(getContext(), remoteListener);
    }

    /**
     * Animates the view's width over 500 ms with the height fixed at collapsedHeight, and sets
     * alpha to the share of the distance covered from the smaller width. For 0 to 200 at width 50,
     * alpha is 50/200 = 0.25; shrinking from 200, width 50 also gives 0.25, so the view fades as
     * it narrows.
     */
    public void animateWidth(final View view, final int startWidth, final int endWidth) {
        ValueAnimator animator = ValueAnimator.ofInt(startWidth, endWidth);
        final int minValue = startWidth < endWidth ? startWidth : endWidth;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = width;
                lp.height = collapsedHeight;

                view.setLayoutParams(lp);
                float totalWidth = Math.abs(startWidth - endWidth);
                float widthProgress = Math.abs(width - minValue);
                float progress = widthProgress / totalWidth;
                // View alpha ranges from 0 to 1
                float alpha = progress;

                view.setAlpha(alpha);
            }
        });
        animator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Expanding schedules the collapse; collapsing ends by hiding the login tip.
                if (startWidth < endWidth) {
                    collapseAfterDelay(view);
                } else {
                    loginTipView.setVisibility(View.GONE);
                }
            }
        });

        animator.setDuration(500L);
        animator.start();
    }

    /**
     * After 2000 ms the view shrinks from collapsedWidth back to 0, so a prompt stays fully open
     * about two seconds between its two 500 ms animations.
     */
    public void collapseAfterDelay(final View view) {
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateWidth(view, collapsedWidth, 0);
                }
            }, 2000L);
        }
    }

    public PlayerTaskProxy setCallback(TaskCallback value) {
        this.callback = value;
        return this;
    }

    /**
     * 设置播放进度指示的暂停
     */
    public void setProgressPaused(boolean value) {
        // The flag is passed straight to rewardView.resume; nothing happens while the reward view
        // is not visible.
        if (isRewardVisible()) {
            rewardView.resume(value);
        }
    }

    /**
     * 获取播放进度
     */
    public long getProgress() {
        // Returns 0 when there is no progress view.
        long progress = 0;
        if (rewardView != null) {
            progress = rewardView.getCurProgress();
        }
        return progress;
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        // Stored first so isRewardVisible sees the new state; when hidden is true the check fails
        // and the progress view is left as it is.
        this.hidden = hidden;
        if (isRewardVisible()) {
            rewardView.resume(false);
        }
    }

    @Override
    public void onPlayPause() {
        // Pause, stop, start and complete all call pause(true); resume, error and visibility
        // changes call resume(false), each only while the reward view is visible.
        if (isRewardVisible()) {
            rewardView.pause(true);
        }
    }

    @Override
    public void onPlayResume() {
        if (isRewardVisible()) {
            rewardView.resume(false);
        }
    }

    @Override
    public void onPlayStop() {
        if (isRewardVisible()) {
            rewardView.pause(true);
        }
    }

    @Override
    public void onPlayStart() {
        if (isRewardVisible()) {
            rewardView.pause(true);
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {

    }

    @Override
    public void onPlayComplete() {
        if (isRewardVisible()) {
            rewardView.pause(true);
        }
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onPlayError() {
        if (isRewardVisible()) {
            rewardView.resume(false);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onBufferChanged(int percent, int seconds) {

    }

    public interface TaskCallback {

        /**
         * 获取需要开始播放的进度
         */
        long getStartProgress();

        void onTaskVisibility(boolean visible, PlayerListener proxyListener);

        /**
         * Returns the feed item whose feed_id tags the next task request; null skips the request.
         */
        NewsFeedItem isReadyNotified();

        /**
         * 当有任务数据时回调
         */
        void onTaskData(PlayerTaskRemoteData remote);

    }

    @Override
    public void onClick(View view) {
        if (view == loginTipView) {
            LoginManager.getInstance().requireLogin(view.getContext());
        }
    }

    private void restoreLoginCount() {
        // A stored time that is not today, including the default 0 when none was saved, resets the
        // count to 0; otherwise the saved count is restored, so the limit of 3 prompts starts over
        // each day.
        boolean isToday = DateUtils.isToday(PrefUtils.get("dralerel_config", AppContextHolder.getApplicationContextSafe(), "show_login_time", 0L));
        if (!isToday) {
            loginPromptCount = 0;
        } else {
            loginPromptCount = PrefUtils.get("dralerel_config", AppContextHolder.getApplicationContextSafe(), "show_login_count", 0);
        }
    }
}
