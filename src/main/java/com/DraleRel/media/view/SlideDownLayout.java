package com.DraleRel.media.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.DraleRel.supplier.anim.AnimatorAdapter;

/**
 * Page that closes when its content is dragged down. The slide view follows the finger,
 * shrinking a little while the background fades. Let go past a quarter of the height (or with a
 * fast downward fling) and the content slides out and the listener closes the page; otherwise it
 * springs back. The gate decides whether a downward drag may start at all (an image that is
 * zoomed keeps the drag).
 */
public class SlideDownLayout extends FrameLayout {

    /**
     * Progress of the slide, and its end.
     */
    public interface SlideListener {
        /**
         * @param percent     how far the content is dragged, 0..1 of the height
         * @param isInSliding whether a drag is going on
         */
        void onSlidingProgress(double percent, boolean isInSliding);

        /**
         * The slide ended: the content went out (the page closes) or came back.
         */
        void applyImmersiveView(boolean isClosing);
    }

    /**
     * Whether the content may be dragged down now.
     */
    public interface SlideGate {
        boolean canSlideToClose();
    }

    private static final float CLOSE_FRACTION = 0.25f;
    private static final float MIN_SCALE = 0.8f;
    private static final long ANIMATION_DURATION = 200;

    private View slideView;
    private SlideListener listener;
    private SlideGate gate;
    private int touchSlop;
    private int minFlingVelocity;
    private float downX;
    private float downY;
    private boolean sliding;
    private VelocityTracker velocityTracker;

    public SlideDownLayout(Context context) {
        this(context, null);
    }

    public SlideDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    /**
     * The view that moves; without one, nothing slides.
     */
    public void setSlideView(View view) {
        this.slideView = view;
    }

    public void setOnSlidingListener(SlideListener listener) {
        this.listener = listener;
    }

    /**
     * With no gate, a drag may always start.
     */
    public void setEnableSlideImp(SlideGate gate) {
        this.gate = gate;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1 || slideView == null) {
                    break;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // Only a mainly downward drag starts a slide, and only when the gate allows it.
                if (dy > touchSlop && dy > Math.abs(dx) && (gate == null || gate.canSlideToClose())) {
                    sliding = true;
                    downY = ev.getRawY();
                    startVelocityTracking(ev);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!sliding) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                applyOffset(Math.max(0, event.getRawY() - downY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float velocityY = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityY = velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                sliding = false;
                float offset = slideView.getTranslationY();
                boolean close = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (offset > getHeight() * CLOSE_FRACTION || velocityY > minFlingVelocity);
                finishSlide(close);
                break;
        }
        return true;
    }

    private void startVelocityTracking(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    /**
     * Moves the content down by offset pixels, shrinking it and fading the background with the
     * distance.
     */
    private void applyOffset(float offset) {
        int height = getHeight();
        float percent = height > 0 ? Math.min(1f, offset / height) : 0f;
        slideView.setTranslationY(offset);
        float scale = 1f - (1f - MIN_SCALE) * percent;
        slideView.setScaleX(scale);
        slideView.setScaleY(scale);
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha((int) (255 * (1f - percent)));
        }
        if (listener != null) {
            listener.onSlidingProgress(percent, true);
        }
    }

    private void finishSlide(final boolean close) {
        float start = slideView.getTranslationY();
        float end = close ? getHeight() : 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onSlidingProgress(close ? 1 : 0, false);
                    listener.applyImmersiveView(close);
                }
            }
        });
        animator.start();
    }
}
