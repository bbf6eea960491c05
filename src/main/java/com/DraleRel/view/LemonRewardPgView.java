/*
 * Draws a circular progress ring with a sweep gradient around the view's centre, shows a fading
 * "+reward" bubble, and opens the task center when tapped. start builds a ProgressTicker and draws
 * the initial fraction. resume posts the ticker on this view's handler, and each run adds one
 * step, redraws through setProgress and reposts itself until the target is reached, then calls the
 * finish listener. The ready flag is shared by the view and the ticker: resume posts only when it
 * can switch ready from true to false, and the ticker sets it back to true when it stops posting,
 * so repeated resume calls do not queue a second chain.
 */
package com.DraleRel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.media2.Navigator;
import com.dralerel.wegoo.music.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class LemonRewardPgView extends RelativeLayout implements View.OnClickListener {
    private final int[] gradientColors = new int[]{
            Color.parseColor("#F6442C"),
            Color.parseColor("#F6312C"),
            Color.parseColor("#F5823F"),
            Color.parseColor("#F57A39"),
            Color.parseColor("#F66A2C"),
            Color.parseColor("#F6592C")};
    private Paint ringPaint;
    private TextView bubbleText;
    private RectF arcRect;
    /**
     * Fraction current/total written by setProgress and read by onDraw to size the arc.
     */
    private float progress;
    private int ringRadius;
    private ProgressTicker ticker;
    private OnTaskFinishedListener taskFinishedListener;
    /**
     * True while no tick chain started by resume is pending; ProgressTicker sets it back to true
     * when it stops.
     */
    private AtomicBoolean ready = new AtomicBoolean(true);

    public LemonRewardPgView(Context context) {
        super(context);
    }

    public LemonRewardPgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LemonRewardPgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTaskFinishedListener(OnTaskFinishedListener taskFinishedListener) {
        // This check only skips reassigning the same instance; any other listener, null included,
        // replaces the stored one.
        if (this.taskFinishedListener == null || this.taskFinishedListener != taskFinishedListener) {
            this.taskFinishedListener = taskFinishedListener;
        }
    }

    public void setProgress(long current, long total) {
        // A total of 0 or less is ignored, so the previous fraction stays. Example: current 30 and
        // total 120 give 0.25, a quarter ring. invalidate is used on the main thread and
        // postInvalidate from any other thread.
        if (total > 0) {
            progress = (float) current / total;
            if (Looper.myLooper() == Looper.getMainLooper()) invalidate();
            else postInvalidate();
        }
    }

    public void showBubble(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            animateBubble(text);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    animateBubble(text);
                }
            });
        }
    }

    /**
     * Runs on the main thread, which showBubble ensures. Alpha rises from 0 to 1 in the first 250
     * ms of the 1000 ms set and then holds, while the scale peaks at 1.2 at 500 ms. The listener
     * is added after start but still hides the bubble when the set ends. Empty text does nothing.
     */
    private void animateBubble(String coinReward) {
        if (!TextUtils.isEmpty(coinReward)) {
            bubbleText.setText("+" + coinReward);
            bubbleText.setAlpha(0.0f);
            bubbleText.setVisibility(VISIBLE);
            ObjectAnimator fade = ObjectAnimator.ofFloat(bubbleText, "alpha", 0f, 1f, 1f, 1f, 1f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(bubbleText, "scaleX", 1f, 1.2f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(bubbleText, "scaleY", 1f, 1.2f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(fade, scaleX, scaleY);
            set.setDuration(1000L);
            set.start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bubbleText.setVisibility(GONE);
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // showBubble depends on this lookup, so it must be called only after inflation.
        bubbleText = (TextView) findViewById(R.id.zx);
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        int strokeSize = getResources().getDimensionPixelOffset(R.dimen.dq);
        ringPaint.setStrokeWidth(strokeSize);
        ringPaint.setAntiAlias(true);
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(gradientColors[0]);

        int cx = getResources().getDimensionPixelOffset(R.dimen.dr);
        // The gradient centre comes from a dimension resource, while onDraw centres the arc on the
        // view's measured middle.
        SweepGradient shader = new SweepGradient(cx, cx, gradientColors, null);
        ringPaint.setShader(shader);

        arcRect = new RectF();

        ringRadius = getResources().getDimensionPixelSize(R.dimen.dp);
        setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        arcRect.left = x - ringRadius;
        arcRect.right = x + ringRadius;
        arcRect.top = y - ringRadius;
        arcRect.bottom = y + ringRadius;
        // The arc starts at -90 degrees, the 12 o'clock position, and sweeps clockwise; progress
        // 0.25 gives 90 degrees, ending at 3 o'clock.
        float sweep = 360 * progress;
        canvas.drawArc(arcRect, -90, sweep, false, ringPaint);
    }

    /**
     * Holds the view through a weak reference so a queued tick does not keep it alive. Its atomics
     * are also read and written by start, reset, resume and pause.
     */
    private static class ProgressTicker implements Runnable {
        private WeakReference<LemonRewardPgView> viewRef;
        private AtomicLong current;
        private AtomicLong target;
        private AtomicBoolean running;
        private AtomicLong maxElapsed;
        private AtomicLong elapsed;
        private long interval;

        public ProgressTicker(LemonRewardPgView view, long current, long target, long inc, long maxElapsed) {
            // A start at or past the target is moved back one step so a final tick can still land
            // on the target: current 100, target 100 and inc 10 become 90.
            if (current >= target) {
                current = target - inc;
            }
            viewRef = new WeakReference<>(view);
            this.current = new AtomicLong(current);
            this.target = new AtomicLong(target);
            this.running = new AtomicBoolean(true);
            this.maxElapsed = new AtomicLong(maxElapsed);
            this.elapsed = new AtomicLong(0L);
            this.interval = inc;
        }

        public void stop() {
            current.set(0);
            running.set(false);
            elapsed.set(0);
        }

        public void setRunning(boolean running) {
            this.running.set(running);
            if (!this.running.get()) elapsed.set(0);
        }

        @Override
        public void run() {
            if (viewRef != null && viewRef.get() != null) {
                // While running is true, every tick adds the step to elapsed, and once elapsed
                // exceeds maxElapsed the ticker stops posting and releases ready without
                // advancing. With inc 1000 and maxElapsed 5000, the sixth tick stops.
                // resume(false) clears running, so this cap applies only after resume(true) or
                // pause.
                if (running.get() && elapsed.addAndGet(interval) > maxElapsed.get()) {
                    viewRef.get().ready.set(true);
                } else if (current.get() <= target.get() && target.get() > 0) {
                    viewRef.get().setProgress(current.addAndGet(interval), target.get());
                    if (current.get() == target.get()) {
                        viewRef.get().ready.set(true);
                        if (viewRef.get().taskFinishedListener != null) {
                            viewRef.get().taskFinishedListener.onTaskFinished();
                        }
                    } else {
                        viewRef.get().postDelayed(this, interval);
                    }
                } else {
                    viewRef.get().ready.set(true);
                }
            }
        }
    }

    public void start(long current, long target, long inc, long maxElapsed) {
        // Removes ticks queued for the previous ticker before replacing it; the new ticker is not
        // posted until resume.
        if (this.ticker != null) {
            removeCallbacks(this.ticker);
            this.ready.set(true);
        }
        this.ticker = new ProgressTicker(this, current, target, inc, maxElapsed);
        setProgress(current, target);
    }

    /**
     * Keeps the ticker but zeroes its current and elapsed values and empties the ring; the target
     * stays, so a later resume counts up from zero.
     */
    public void reset() {
        if (this.ticker != null) {
            removeCallbacks(this.ticker);
            this.ticker.stop();
            this.ready.set(true);
            this.setProgress(0, this.ticker.target.get());
        }
    }

    /**
     * Posts a tick only if a ticker exists, it is below its target and ready can be claimed. force
     * decides whether the elapsed cap applies, and setRunning(false) also resets elapsed to 0.
     */
    public void resume(boolean force) {
        if (this.ticker != null && this.ticker.current.get() < this.ticker.target.get()) {
            if (this.ready.compareAndSet(true, false)) {
                this.removeCallbacks(this.ticker);
                this.ticker.setRunning(force);
                this.postDelayed(this.ticker, this.ticker.interval);
            }
        }
    }

    /**
     * Does nothing when no chain is pending. Otherwise it turns the elapsed cap on so the chain
     * ends by itself after maxElapsed; with force, it also removes the queued tick at once and
     * releases ready.
     */
    public void pause(boolean force) {
        if (this.ready.get() || this.ticker == null) return;
        if (this.ticker.current.get() < this.ticker.target.get()) {
            this.ticker.setRunning(true);
            if (force) {
                this.removeCallbacks(this.ticker);
                this.ready.set(true);
            }
        }
    }

    /**
     * Returns the raw current value, not the fraction; it is 0 when start has never been called.
     */
    public long getCurProgress() {
        return this.ticker != null ? this.ticker.current.get() : 0;
    }

    @Override
    public void onClick(View v) {
        if (v != null && v == this) {
            Navigator.openTaskCenter(v.getContext());
        }
    }

    public interface OnTaskFinishedListener {
        void onTaskFinished();
    }
}
