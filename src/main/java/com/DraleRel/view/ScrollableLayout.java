package com.DraleRel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child (the header) scrolls away before the list below it
 * scrolls. An upward drag first collapses the header up to the maximum scroll; a downward drag
 * brings it back only once the list (given through getHelper().setProvider) is at its top.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        /**
         * @param currentY how far the header is scrolled, 0 to maxY
         * @param maxY     the maximum scroll
         */
        void onScroll(int currentY, int maxY);
    }

    private final ScrollHelper helper = new ScrollHelper();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;

    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;

    /**
     * Set by setMaxY; below 0 the header's (first child's) height is used.
     */
    private int maxY = -1;
    private int headerHeight;

    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean flingUp;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * Sets how far the header may scroll; the current scroll is clamped to it.
     */
    public void setMaxY(int maxY) {
        this.maxY = maxY;
        if (getScrollY() > getMaxY()) {
            scrollTo(0, getMaxY());
        }
        requestLayout();
    }

    private int getMaxY() {
        return maxY >= 0 ? maxY : headerHeight;
    }

    /**
     * Scrolls the header to y, clamped to 0..maxY, and reports the new position.
     */
    @Override
    public void scrollTo(int x, int y) {
        int max = getMaxY();
        if (y > max) {
            y = max;
        }
        if (y < 0) {
            y = 0;
        }
        super.scrollTo(0, y);
        if (onScrollListener != null) {
            onScrollListener.onScroll(y, max);
        }
    }

    /**
     * The first child is the header; by default the maximum scroll is its height. The layout is
     * measured that much taller than it is given, so once the header is scrolled away the
     * children below it (tabs, list) fill the visible height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            View header = getChildAt(0);
            if (header.getVisibility() != GONE) {
                measureChildWithMargins(header, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
                LayoutParams params = (LayoutParams) header.getLayoutParams();
                headerHeight = header.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            } else {
                headerHeight = 0;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(heightMeasureSpec) + getMaxY(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getScrollY() > getMaxY()) {
            scrollTo(0, getMaxY());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx && canScrollHeader(dy > 0)) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev, ev.getActionMasked() == MotionEvent.ACTION_DOWN);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float deltaY = lastY - ev.getY();
                lastY = ev.getY();
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollTo(0, getScrollY() + Math.round(deltaY));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocityY = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minimumVelocity) {
                        fling(velocityY);
                    }
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    /**
     * An upward fling collapses the header and hands what is left of its speed to the list; a
     * downward fling opens the header.
     */
    private void fling(int velocityY) {
        flingUp = velocityY > 0;
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int max = getMaxY();
        if (flingUp && y >= max) {
            scrollTo(0, max);
            int velocity = (int) scroller.getCurrVelocity();
            int distance = scroller.getFinalY() - y;
            int duration = scroller.getDuration() - scroller.timePassed();
            scroller.forceFinished(true);
            helper.fling2(velocity, distance, Math.max(duration, 0));
            return;
        }
        if (!flingUp && y <= 0) {
            scrollTo(0, 0);
            scroller.forceFinished(true);
            return;
        }
        scrollTo(0, y);
        postInvalidate();
    }

    /**
     * @param towardsHeader true for a downward drag (opening the header)
     */
    private boolean canScrollHeader(boolean towardsHeader) {
        int current = getScrollY();
        if (towardsHeader) {
            return current > 0 && helper.isAtTop();
        }
        return current < getMaxY();
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
