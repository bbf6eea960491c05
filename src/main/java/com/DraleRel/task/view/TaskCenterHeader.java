/*
 * Renders the coin summary at the top of the task center: an animated balance, a total-coin line,
 * a progress bar with a floating balance label, optional money and tip lines, and withdraw, guide
 * and FAQ entry points. updateCoinData is the main input. It moves to the UI thread, stores
 * balance and txCount, then drives the count animation, the progress bar and the label text. When
 * the label is laid out, its callback calls updateProgressMargin, which reads the bar's progress
 * to place the label, so the bar value must be set first. Clicks from three child views go through
 * a single onClick.
 */
package com.DraleRel.task.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.guide.HomeGuideState;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.task.bean.CoinCountRemoteData;
import com.DraleRel.task.dialog.CoinTipDialog;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class TaskCenterHeader extends RelativeLayout implements View.OnClickListener {
    /**
     * Copied once when the class loads and shared by every instance. showGuideDialog clears it, so
     * within a process the guide appears at most once, and it also persists the seen state.
     */
    private static boolean shouldShowGuide = HomeGuideState.shouldShowGuide;
    private TextView coinBalanceText;
    private TextView withdrawButton;
    private ProgressBar progressBar;
    private TextView totalCoinText;
    private TextView withdrawGuideView;
    private TextView tipText;
    private TextView moneyText;
    private SimpleDraweeView avatarView;
    private View redDot;
    private CoinProgressTextView progressLabel;
    private View progressTrack;
    private View faqButton;
    /**
     * Holds the current coin count and is also the start value of the next count animation; it
     * stays 0 until the first update.
     */
    private int balance;
    private int txCount;
    /**
     * Progress bar scale. 10000 steps lets the 20%-to-100% mapping in updateProgressBar land
     * between whole percents.
     */
    private int maxProgress = 10000;

    public TaskCenterHeader(Context context) {
        super(context);
    }

    public TaskCenterHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskCenterHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.coinBalanceText = (TextView) findViewById(R.id.a05);
        this.withdrawButton = (TextView) findViewById(R.id.a06);
        if (this.withdrawButton != null) {
            this.withdrawButton.setOnClickListener(this);
        }
        this.avatarView = (SimpleDraweeView) findViewById(R.id.cg);
        this.progressBar = (ProgressBar) findViewById(R.id.fh);
        if (this.progressBar != null) {
            // The bar's max must equal maxProgress, because updateProgressBar and
            // updateProgressMargin compare against the field rather than the bar.
            this.progressBar.setMax(this.maxProgress);
        }
        this.totalCoinText = (TextView) findViewById(R.id.wa);
        this.withdrawGuideView = (TextView) findViewById(R.id.zf);
        if (this.withdrawGuideView != null) {
            this.withdrawGuideView.setOnClickListener(this);
        }
        this.redDot = (View) findViewById(R.id.dx);
        this.progressLabel = (CoinProgressTextView) findViewById(R.id.gm);
        // progressLabel is used without a null check, so the layout must contain it. Each layout
        // change of the label schedules a margin update 100 ms later and passes the callback's
        // first value as the label width.
        this.progressLabel.setListener(new CoinProgressTextView.LayoutListener() {

            @Override
            public void onLayoutChanged(final int i, final int top, final int right, final int bottom) {
                progressLabel.postDelayed(new Runnable() {
                    public void run() {
                        updateProgressMargin(i);
                    }
                },100);
            }
        });
        this.progressTrack = (View) findViewById(R.id.xa);
        // The avatar is loaded from a local drawable 100 ms after inflation instead of during it.
        postDelayed(new Runnable() {
            public void run() {
                ImageLoader.loadResourceImage(avatarView, R.drawable.ph);
            }
        }, 100);
        this.faqButton = (View) findViewById(R.id.po);
        if (this.faqButton != null) {
            this.faqButton.setOnClickListener(this);
        }
        this.moneyText = (TextView) findViewById(R.id.pb);
        this.tipText = (TextView) findViewById(R.id.pz);
    }

    public void setTipsVisible(boolean z) {
    }

    public void updateCoinData(final CoinCountRemoteData.CoinData coinData) {
        // Can be called from any thread, because every read and write of the fields happens inside
        // the runnable posted to the UI thread.
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                // Captured before the fields are overwritten, so the counter animates from the
                // balance that was on screen.
                int oldBalance = balance;
                TaskCenterHeader.this.txCount = coinData.txcount;
                TaskCenterHeader.this.balance = coinData.balance;
                // A non-positive txcount is replaced by the data's default, and both the total
                // line and the progress bar then use that fallback.
                if (TaskCenterHeader.this.txCount <= 0) {
                    TaskCenterHeader.this.txCount = coinData.getdefault();
                }
                animateCoinCount(oldBalance, TaskCenterHeader.this.balance);
                String formatCount = String.format(TaskCenterHeader.this.getResources().getString(R.string.mv), new Object[]{ScreenUtils.formatCount((long) TaskCenterHeader.this.txCount)});
                TaskCenterHeader.this.totalCoinText.setText(formatCount);
                // txCount is the target and balance is the progress. With txCount 3000 and balance
                // 1500 the bar reads 6000 of 10000.
                updateProgressBar(txCount, balance);
                if (progressLabel != null) {
                    progressLabel.setText(String.valueOf(balance));
                }
                // An empty money value leaves the previous text in place, while an empty tip hides
                // the tip view.
                if (!TextUtils.isEmpty(coinData.money)) {
                    moneyText.setText("≈" + coinData.money);
                }
                if (TextUtils.isEmpty(coinData.tip)) {
                    tipText.setVisibility(View.GONE);
                } else {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(coinData.tip);
                }
            }
        });
    }

    /**
     * Counts the balance text from i to i2 over 500 ms. Each call starts its own animator.
     */
    public void animateCoinCount(int i, int i2) {
        ValueAnimator ofInt = ValueAnimator.ofInt(new int[]{i, i2});
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                coinBalanceText.setText(String.valueOf(((Integer) valueAnimator.getAnimatedValue()).intValue()));
            }
        });
        ofInt.setDuration(500);
        ofInt.start();
    }

    public void setWithdrawGuideState(int showGuide) {
        if (this.withdrawGuideView != null) {
            // 1 means show; 0 and 8 are View.VISIBLE and View.GONE, so any other value hides the
            // guide.
            int visible = showGuide == 1 ? 0 : 8;
            this.withdrawGuideView.setVisibility(visible);
            if (visible == 0) {
                // The dialog is anchored to the guide view, and it is posted 200 ms after that
                // view becomes visible.
                this.withdrawGuideView.postDelayed(new Runnable() {
                    public void run() {
                        showGuideDialog();
                    }
                }, 200);
            }
            // The red dot follows the guide's visibility only when the cashout config allows it;
            // otherwise it keeps its current state.
            boolean shouldShow = FeedCacheConfig.shouldShowCashoutRedDot();
            if (this.redDot != null && shouldShow) {
                this.redDot.setVisibility(visible);
            }
        }
    }

    // Keeps the coin label centred over the progress position, pinned to an edge at 0 and at full progress.
    public void updateProgressMargin(int width) {
        if (progressBar != null) {
            int progress = progressBar.getProgress();
            if (progress == 0) {
                LayoutParams params = (LayoutParams) this.progressLabel.getLayoutParams();
                params.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.addRule(ALIGN_PARENT_RIGHT, 0);
                this.progressLabel.setLayoutParams(params);
                return;
            } else if (progress == this.maxProgress) {
                LayoutParams params2 = (LayoutParams) this.progressLabel.getLayoutParams();
                params2.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params2.addRule(ALIGN_PARENT_LEFT, 0);
                this.progressLabel.setLayoutParams(params2);
                return;
            } else {
                // Example: with a 300 px track, progress 6000 (rate 0.6) and a 60 px label,
                // leftMargin is 150 and rightMargin is 90. Because the rate is at least 0.5, the
                // label is right-aligned with a 90 px margin. That puts its centre at 180 px,
                // which is 60% along the track.
                float rate = ((float) progress) / ((float) this.maxProgress);
                float trackWidth = (float) this.progressTrack.getWidth();
                float halfWidth = ((float) width) / 2;
                float leftMargin = trackWidth * rate - halfWidth;
                float rightMargin = (trackWidth * (1.0f - rate)) - halfWidth;
                // Tiny or negative right margins are clamped to zero.
                if (rightMargin < 1.0E-4f) {
                    rightMargin = 0.0f;
                }
                LayoutParams layoutParams = (LayoutParams) this.progressLabel.getLayoutParams();
                // The label is anchored to the nearer edge, using the margin measured from that
                // side: the left margin below half, the right margin otherwise.
                if (rate < 0.5D) {
                    layoutParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    layoutParams.addRule(ALIGN_PARENT_RIGHT, 0);
                    layoutParams.setMargins((int) leftMargin, 0, 0, 0);
                } else {
                    layoutParams.addRule(ALIGN_PARENT_LEFT, 0);
                    layoutParams.addRule(ALIGN_PARENT_RIGHT);
                    layoutParams.setMargins(0, 0, (int) rightMargin, 0);
                }
                this.progressLabel.setLayoutParams(layoutParams);
                return;
            }
        }
    }

    public void updateProgressBar(int max, int pg) {
        // There are three cases. No balance gives an empty bar, and a balance that reaches the
        // target fills it. Anything in between maps linearly onto 20% to 100%.
        if (pg <= 0) {
            if (this.progressBar != null) {
                this.progressBar.setProgress(0);
            }
        } else if (max <= pg) {
            if (this.progressBar != null) {
                this.progressBar.setProgress(this.maxProgress);
            }
        } else {
            // Any positive balance shows at least 20% progress.
            float min = 0.2f + (((float) pg) / ((float) max)) * 0.8f;
            if (this.progressBar != null) {
                // Example: pg 500 of max 2000 gives 0.2 + 0.25 × 0.8 = 0.4, so the progress is set
                // to 4000.
                this.progressBar.setProgress((int) (((float) this.maxProgress) * min));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity, and clicks from any other view are ignored.
        if (view != null) {
            if (view == this.withdrawButton) {
                trackEvent("task_gold_click");
                Navigator.openMyLemon(view.getContext());
            } else if (view == this.withdrawGuideView) {
                openWithdrawPage();
            } else if (view == this.faqButton) {
                Navigator.openActivityWebView(getContext(), "https://h5.coinsite.example/withdraw/faq", true);
            }
        }
    }

    /**
     * Opens the withdraw web page and clears the red dot if it is showing. It then logs whether
     * the viewer is logged in or a guest.
     */
    private void openWithdrawPage() {
        Navigator.openActivityWebView(getContext(), "https://h5.coinsite.example/withdraw/index", true);
        if (this.redDot != null && this.redDot.getVisibility() == VISIBLE) {
            this.redDot.setVisibility(GONE);
        }
        StatTracker.logStat("Withdrawn", new StatEntity("", "", User.getInstance().isLogin() ? "user" : "guest"));
    }

    private void trackEvent(String eventName) {
        StatTracker.logStat(eventName, new StatEntity());
    }

    /**
     * Runs only while the static flag is set and the context is an Activity that is not finishing,
     * because the dialog needs a live window. After the dialog is shown, the flag is cleared for
     * all instances, the seen state is persisted and a show event is logged. Tapping the dialog
     * opens the withdraw page and logs a click.
     */
    private void showGuideDialog() {
        if (shouldShowGuide) {
            Context context = getContext();
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                new CoinTipDialog.Builder().setType(3).setListener(new OnClickListener() {
                    public void onClick(View view) {
                        Navigator.openActivityWebView(getContext(), "https://h5.coinsite.example/withdraw/index", true);
                        StatTracker.logStat("guide_coin5_click", new StatEntity());
                    }
                }).setAnchor(this.withdrawGuideView).create(context).show();
                shouldShowGuide = false;
                HomeGuideState.markGuideSeen();
                StatTracker.logStat("guide_coin5_show", new StatEntity());
            }
        }
    }
}
