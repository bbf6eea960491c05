/*
 * A ViewGroup that wraps one content child and lets the user pull it down to start a refresh, with
 * an indicator ImageView kept at child index 0. Touches go first through onInterceptTouchEvent,
 * which decides when to take over the gesture. They then reach onTouchEvent, which moves the child
 * by offsetting its top and sets the indicator's progress. On release, the damped pull distance
 * chooses between animateToRefresh and animateBackToTop. Three Animation objects drive the child's
 * top toward finalOffset or back to 0, and their listeners move the state on: returnListener
 * starts the drawable and may notify the RefreshListener, resetListener hides the indicator, and
 * hideListener shows a message drawable and returns after a pause. Touch code and animations share
 * currentTop, fromTop, refreshing and showingMessage, so currentTop is re-read from the child
 * after every move and at every animation end.
 */
package com.peldavo.gids.baselibs.UI.pullrefresh;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.peldavo.gids.baselibs.R;

import java.security.InvalidParameterException;

public class BunRefreshLayout extends ViewGroup {

    // Constructors & Lifecycle
    public BunRefreshLayout(Context context) {
        this(context, null);
    }
    /**
     * Sets durations from the system medium animation time and offsets from screen density. It
     * then builds the indicator with the default style and adds it at index 0, before any content
     * child. Fields with initializers, such as the animations and listeners, are already set when
     * this body runs.
     */
    public BunRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        returnDuration = defaultDuration;
        hideDuration = defaultDuration;
        // 45 dp is both the damped pull needed to trigger a refresh and the resting offset while
        // refreshing; at density 2 this is 90 px.
        refreshOffset = dpToPx(45);
        finalOffset = refreshOffset;
        // Limit on how far the content can be pulled while a message is showing.
        loadingOffset = dpToPx(34);

        colorSchemes = new int[]{
                getResources().getColor(R.color.bun_pull_color)};

        refreshImage = new ImageView(context);
        // colorSchemes must already be set because style 0 passes it to the new drawable;
        // refreshing is still false, so the setRefreshing call inside does nothing.
        setRefreshStyle(0);
        refreshImage.setVisibility(View.GONE);
        this.addView(refreshImage, 0);

        setWillNotDraw(false);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    /**
     * The array is stored as well, so a drawable set later by setRefreshStyle or
     * setRefreshDrawable gets the same colors.
     */
    public void setColorSchemeColors(int... colorSchemes) {
        this.colorSchemes = colorSchemes;
        refreshDrawable.setColorSchemeColors(colorSchemes);
    }
    public void setColor(int color) {
        setColorSchemeColors(color);
    }
    /**
     * Only the message drawable is changed; the refresh drawable keeps its offsets.
     */
    public void setDrawableOffsets(int topOffset, int botOffset) {
        messageDrawable.setTopOffset(topOffset);
        messageDrawable.setBottomOffset(botOffset);
    }

    /**
     * Stops any refresh first, then installs the drawables for the style; only 0 exists, anything
     * else throws InvalidParameterException.
     */
    public void setRefreshStyle(int type) {
        setRefreshing(false);
        switch (type){
            case 0:
                refreshDrawable = new DefaultRefreshDrawable(getContext(), this);
                messageDrawable = new MessageRefreshDrawable(getContext(), this);
                refreshDrawable.setColorSchemeColors(colorSchemes);
                refreshImage.setImageDrawable(refreshDrawable);
                break;
            default:
                throw new InvalidParameterException("Type does not exist");
        }
    }
    /**
     * Like style 0 but with a caller-supplied refresh drawable; the message drawable is left as it
     * was.
     */
    public void setRefreshDrawable(RefreshDrawable d) {
        setRefreshing(false);
        refreshDrawable = d;
        refreshDrawable.setColorSchemeColors(colorSchemes);
        refreshImage.setImageDrawable(refreshDrawable);
    }


    public int getFinalOffset() {
        return finalOffset;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ensureTarget();

        if (target != null) {
            // Both children get exactly the padded size, and only once a content child exists.
            final int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
            final int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            target.measure(width, height);
            refreshImage.measure(width, height);
        }
    }

    /**
     * Caches the content child the first time one exists. The loop does not stop early, so with
     * several children the last one other than refreshImage is chosen. Once set, target is not
     * chosen again.
     */
    private void ensureTarget() {
        if (target == null) {
            if (getChildCount() > 0) {
                for (int index = 0; index < getChildCount(); index++) {
                    View child = getChildAt(index);
                    if (child != refreshImage) {
                        target = child;
                    }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || (canChildScrollUp() && !refreshing)) {
            // disabled, or the child can scroll up while not refreshing
            return false;
        }

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture while idle: moving by 0 shifts nothing but re-reads currentTop
                // from the child's real top.
                if (!refreshing) {
                    moveTarget(0, true);
                }
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                dragging = false;
                final float initialY = getPointerY(ev, activePointerId);
                // -1 from getPointerY means the pointer is not in this event.
                if (initialY == -1) {
                    return false;
                }
                this.initialY = initialY;
                // startOffset records where the content sat, so a pull during a refresh continues
                // from that offset instead of from 0.
                startOffset = currentTop;
                targetDispatchedDown = false;
                dragPercent = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }

                float y = getPointerY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }
                final float yDiff = y - this.initialY;

                if (refreshing) { //Refreshing; catch downward touches or touches while the target is offset
                    dragging = !(yDiff < 0) || currentTop > 0;
                } else if (yDiff > touchSlop && !dragging) { //Not refreshing; Start dragging
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an intercepted drag the event is handled as in a plain ViewGroup.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }

        final int action = MotionEventCompat.getActionMasked(ev);
        int pointerIndex;

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                if (pointerIndex < 0) {
                    return false;
                }

                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float yDiff = y - initialY;

                // While refreshing or showing a message, the content follows the finger directly
                // from startOffset and is clamped. Pushed above the top, it stops at 0 and the
                // child scrolls instead; pulled too far, it stops at loadingOffset or
                // refreshOffset.
                if (refreshing || showingMessage) {
                    int targetY = (int) (yDiff + startOffset);
                    if (canChildScrollUp()) {
                        // restart tracking from here and let the child scroll
                        targetY = -1;
                        // Tracking restarts from this y with startOffset 0, so a later downward
                        // move pulls from the top again; targetY -1 moves the content to top -1.
                        initialY = y;
                        startOffset = 0;
                        // targetDispatchedDown tells whether the child was already sent a down
                        // during this takeover; if not, the first forwarded event is a copy turned
                        // into ACTION_DOWN so the child begins a new gesture.
                        if (targetDispatchedDown) {
                            target.dispatchTouchEvent(ev);
                        } else {
                            MotionEvent obtain = MotionEvent.obtain(ev);
                            obtain.setAction(MotionEvent.ACTION_DOWN);
                            targetDispatchedDown = true;
                            target.dispatchTouchEvent(obtain);
                        }
                    } else if (targetY < 0) {
                        // Scroll the target
                        if (targetDispatchedDown) {
                            target.dispatchTouchEvent(ev);
                        } else {
                            MotionEvent obtain = MotionEvent.obtain(ev);
                            obtain.setAction(MotionEvent.ACTION_DOWN);
                            targetDispatchedDown = true;
                            target.dispatchTouchEvent(obtain);
                        }
                        // The content stays at top 0 while the child scrolls.
                        targetY = 0;
                    } else if (showingMessage && targetY > loadingOffset) {
                        targetY = loadingOffset;
                    } else if (targetY > refreshOffset) {
                        // For example, with refreshOffset 90 and startOffset 90, a further 30 px
                        // downward gives targetY 120, which is held at 90.
                        targetY = refreshOffset;
                    } else if (targetDispatchedDown) { // if target is down, send cancel to it
                        // ACTION_CANCEL ends the child's gesture while the content moves back
                        // down; the next upward overshoot sends it a fresh down.
                        MotionEvent obtain = MotionEvent.obtain(ev);
                        obtain.setAction(MotionEvent.ACTION_CANCEL);
                        targetDispatchedDown = false;
                        target.dispatchTouchEvent(obtain);
                    }

                    // moveTarget takes a delta, so the absolute targetY is converted against
                    // currentTop.
                    final int moveBy = targetY - currentTop;
                    moveTarget(moveBy, true);
                } else {
                    // Just track the user's movement
                    final float original = yDiff * .5f;
                    // The pull is damped by half, and percent is the share of refreshOffset it
                    // covers; an upward drag returns false here.
                    float percent = original / refreshOffset;

                    if (percent < 0) {
                        return false;
                    }

                    // Capped at 1; it sets the indicator's progress and is faded out again by
                    // applyReturnProgress.
                    dragPercent = Math.min(1f, Math.abs(percent));

                    // Past refreshOffset the content keeps moving along a tension curve that peaks
                    // when the excess reaches twice finalOffset, so targetY never exceeds 2 *
                    // finalOffset. Example at density 2 (refreshOffset = finalOffset = 90): yDiff
                    // 200 gives original 100, dragPercent 1, extraOS 10, tensionSlingshotPercent
                    // about 0.111, tensionPercent about 0.054, extraMove about 9.7 and targetY 99.
                    final float extraOS = Math.abs(original) - refreshOffset;
                    final float slingshotDist = finalOffset;
                    final float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                    final float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2;
                    final float extraMove = slingshotDist * tensionPercent * 2;

                    int targetY = (int) ((slingshotDist * dragPercent) + extraMove);

                    // The indicator becomes visible on the first tracked move.
                    if (refreshImage.getVisibility() != View.VISIBLE) {
                        refreshImage.setVisibility(View.VISIBLE);
                    }

                    // Progress follows the pull until the damped distance reaches refreshOffset,
                    // then stays full.
                    if (original < refreshOffset) {
                        refreshDrawable.setPercent(dragPercent);
                    } else {
                        refreshDrawable.setPercent(1f);
                    }
                    final int moveTo = targetY - currentTop;
                    moveTarget(moveTo, true);
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                // The newly added finger becomes the tracked one.
                activePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // -1 means the gesture has already ended.
                if (activePointerId == -1) {
                    return false;
                }
                // While refreshing or showing a message, release only completes the child's
                // gesture; the content stays where it was dragged.
                if (refreshing || showingMessage) {
                    if (targetDispatchedDown) {
                        // target already got a down event, just forward this one
                        target.dispatchTouchEvent(ev);
                        targetDispatchedDown = false;
                    }
                    return false;
                }
                pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex >= 0) {
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    // Release uses the same half damping as the drag: with refreshOffset 90, a 200
                    // px pull gives 100 and starts a refresh, while a 150 px pull gives 75 and
                    // animates back.
                    final float overScroll = (y - initialY) * .5f;
                    dragging = false;
                    if (overScroll > refreshOffset) {
                        // notify is true only on this path, so only a user pull reaches
                        // RefreshListener.onRefresh.
                        setRefreshingNotify(true, true /* notify */);
                    } else {
                        refreshing = false;
                        animateBackToTop();
                    }
                    activePointerId = -1;
                }
                return false;
            }
        }

        // Consuming the event keeps the rest of the gesture coming here.
        return true;
    }


    /**
     * Sets the duration of the hide animation started by showMessage; no position changes here.
     */
    public void setToCorrectPosition(int duration) {
        hideDuration = duration;
    }


    // animations
    private void animateBackToTop() {
        // Cache the current top before starting the animation
        fromTop = currentTop;

        // fromTop is the start that applyReturnProgress shrinks to 0. reset lets the same
        // Animation object run again, and clearAnimation stops whatever was running on
        // refreshImage. The animation uses refreshImage only as a driver; its transformation moves
        // the content through moveTarget.
        returnAnimation.reset();
        returnAnimation.setDuration(returnDuration);
        returnAnimation.setInterpolator(interpolator);
        returnAnimation.setAnimationListener(resetListener);

        refreshImage.clearAnimation();
        refreshImage.startAnimation(returnAnimation);
    }

    private void animateToRefresh() {
        // Cache the current top before starting the animation
        fromTop = currentTop;

        // Moves the content from its current top to finalOffset over MOVEDURATION1 ms;
        // returnListener then checks refreshing to either start refreshing or go back up.
        refreshPositionAnimation.reset();
        refreshPositionAnimation.setDuration(MOVEDURATION1);
        refreshPositionAnimation.setInterpolator(interpolator);
        refreshPositionAnimation.setAnimationListener(returnListener);

        refreshImage.clearAnimation();
        refreshImage.startAnimation(refreshPositionAnimation);
    }

    private void applyReturnProgress(float interpolatedTime) {
        // Linear from fromTop to 0: with fromTop 90 at 0.5 the top is 45. The offset is taken
        // against the child's actual top, so steps do not add up. While a message shows,
        // refreshImage is placed at -loadingOffset * interpolatedTime, and the indicator's
        // progress fades from dragPercent to 0.
        final int targetTop = fromTop - (int) (fromTop * interpolatedTime);
        final int offset = targetTop - target.getTop();
        moveTarget(offset, false);
        if(showingMessage){
            final int offset2 = -(int) (loadingOffset * interpolatedTime) - refreshImage.getTop();
            refreshImage.offsetTopAndBottom(offset2);
        }
        final float adj = dragPercent * (1f - interpolatedTime);
        refreshDrawable.setPercent(adj);
    }


    // Message
    private final static int DEFAULT_HANDLING_TIME = 400;
    public void showMessage(String message, boolean clickable) {
        // Starts the message sequence: the hide animation to finalOffset with the message
        // drawable, a 400 ms pause, then a return to the top. refreshing is cleared directly
        // rather than through setRefreshing, so no refresh animation starts and no listener is
        // called.
        if (messageDrawable != null) {
            ((MessageRefreshDrawable) messageDrawable).setMessage(message);
        }
        showingMessage = true;
        notifyOnRefresh = false;
        refreshing = false;
        animateHide();
    }

    private void animateHide() {
        // Cache the current top before starting the animation
        fromTop = currentTop;

        // Same content motion as animateToRefresh, but over hideDuration and with hideListener.
        hideAnimation.reset();
        hideAnimation.setDuration(hideDuration);
        hideAnimation.setInterpolator(interpolator);
        hideAnimation.setAnimationListener(hideListener);

        refreshImage.clearAnimation();
        refreshImage.startAnimation(hideAnimation);
    }


    public void setPaddingHorizontal(int padding) {
        // Inset applied to both sides of the content in onLayout.
        this.paddingHorizontal = padding;
    }
    public void setPaddingVertical(int padding) {
        this.paddingVertical = padding;
    }
    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    /**
     * A programmatic change animates but never notifies the listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            setRefreshingNotify(refreshing, false);
        }
    }
    public void setRefreshingNotify(boolean refreshing, boolean notify) {
        // Unchanged state does nothing, so repeated calls don't restart animations. ensureTarget
        // runs first because the animations move target, which is null until a child is found.
        if (this.refreshing != refreshing) {
            notifyOnRefresh = notify;
            ensureTarget();
            this.refreshing = refreshing;
            if (this.refreshing) {
                refreshDrawable.setPercent(1f);
                animateToRefresh();
            } else {
                animateBackToTop();
            }
        }
    }
    private void onPointerUp(MotionEvent ev) {
        // When the tracked finger lifts, tracking moves to another of the first two pointers:
        // index 0 lifting switches to index 1, any other index switches to index 0.
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }
    private float getPointerY(MotionEvent ev, int pointerId) {
        // Returns -1 as a marker when the pointer id is not in this event.
        final int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }


    private void moveTarget(int by, boolean updateDisplay) {
        // All content movement comes through here. by is a relative shift, currentTop is re-read
        // from the view and the refresh drawable is shifted by the same amount. Below SDK 11 the
        // view is invalidated explicitly when asked.
        target.offsetTopAndBottom(by);
        this.currentTop = target.getTop();
        refreshDrawable.offsetTopAndBottom(by);
        if (updateDisplay && Build.VERSION.SDK_INT < 11) {
            invalidate();
        }
    }

    private boolean canChildScrollUp() {
        // Tells whether the child is scrolled away from its top. Below SDK 14, an AbsListView
        // counts as scrolled when its first visible row is past 0 or its first row's top is above
        // its top padding; other views are judged by scrollY. Newer versions ask
        // canScrollVertically with -1, meaning upward.
        if (Build.VERSION.SDK_INT < 14) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return target.getScrollY() > 0;
            }
        }
        return ViewCompat.canScrollVertically(target, -1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        ensureTarget();

        if (target != null) {
            final int childLeft = getPaddingLeft();
            final int childTop = getPaddingTop();
            final int childWidth = width - getPaddingLeft() - getPaddingRight();
            final int childHeight = height - getPaddingTop() - getPaddingBottom();
            // The target keeps its current top, but not above the top padding, so a pull offset
            // survives re-layout; it is inset by paddingHorizontal on both sides.
            final int targetTop = Math.max(childTop, target.getTop());
            target.layout(childLeft + paddingHorizontal, targetTop,
                    childLeft - paddingHorizontal + childWidth, targetTop + childHeight);
            // The indicator is laid out over the whole padded area regardless of the content's
            // offset.
            refreshImage.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    // Helper
    private int dpToPx(int dp) {
        Resources r = getContext().getResources();
        // Truncated to int, so at density 1.5 the 45 dp offset becomes 67 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }


    // Listener
    public interface RefreshListener {
        /**
         * Called after a user pull finishes animating into the refreshing position, if a listener
         * is set.
         */
        void onRefresh();
    }

    // Animations and their listeners
    private final Handler handler = new Handler();

    private final Animation returnAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            applyReturnProgress(interpolatedTime);
        }
    };
    /**
     * Moves the content from fromTop to finalOffset: starting at 99 with finalOffset 90, it ends 9
     * px higher.
     */
    private final Animation refreshPositionAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            final int targetTop = fromTop + (int) ((finalOffset - fromTop) * interpolatedTime);
            final int moveTo = targetTop - target.getTop();
            moveTarget(moveTo, false);
        }
    };

    /**
     * Same interpolation as refreshPositionAnimation; only the duration and the listener differ.
     */
    private final Animation hideAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            final int targetTop = fromTop + (int) ((finalOffset - fromTop) * interpolatedTime);
            final int moveTo = targetTop - target.getTop();
            moveTarget(moveTo, false);
        }
    };

    private AnimationListener hideListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // The indicator swaps the refresh drawable for the message drawable while the content
            // moves down.
            refreshImage.setVisibility(View.VISIBLE);
            refreshDrawable.stop();
            refreshImage.setImageDrawable(messageDrawable);
            messageDrawable.start();
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            currentTop = target.getTop();
            messageDrawable.stop();
            // After the pause the content goes back with the message drawable still shown;
            // resetListener restores the refresh drawable at the end.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateBackToTop();
                }
            }, DEFAULT_HANDLING_TIME);
        }
    };

    private AnimationListener returnListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            refreshImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // NO-OP
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // If still refreshing, the drawable starts and the listener is called only for a user
            // pull. If refreshing was cleared during the move, the indicator hides and the content
            // returns.
            if (refreshing) {
                refreshDrawable.start();
                if (notifyOnRefresh && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else {
                refreshDrawable.stop();
                refreshImage.setVisibility(View.GONE);
                animateBackToTop();
            }
            // Re-read so the next gesture measures from where the animation left the content.
            currentTop = target.getTop();
        }
    };

    private AnimationListener resetListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            refreshDrawable.stop();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // NO-OP
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Ends message mode and undoes any shift applyReturnProgress gave refreshImage by
            // moving its top back to 0.
            showingMessage = false;
            refreshImage.setImageDrawable(refreshDrawable);
            refreshImage.setVisibility(View.GONE);
            currentTop = target.getTop();
            int delta = refreshImage.getTop();
            refreshImage.offsetTopAndBottom(-delta);
        }
    };



    // Constants
    private static final int MOVEDURATION1 = 100;


    // Pull to Refresh
    private int refreshOffset;
    /**
     * Left and right inset for the content, set by setPaddingHorizontal.
     */
    private int paddingHorizontal;
    private int paddingVertical;
    private int finalOffset;
    private int loadingOffset;

    /**
     * The content child; null until ensureTarget finds one.
     */
    private View target;
    private ImageView refreshImage;
    private RefreshDrawable refreshDrawable;
    private RefreshDrawable messageDrawable;

    private boolean refreshing;
    private int[] colorSchemes;
    private int touchSlop;
    /**
     * How far the last pull got toward refreshOffset, from 0 to 1.
     */
    private float dragPercent;
    /**
     * Content top when the running animation started.
     */
    private int fromTop;
    /**
     * Content top as last read from the view.
     */
    private int currentTop;
    private float initialY;
    private boolean dragging;
    /**
     * Whether the content child was sent a down in the current takeover, so it gets one before any
     * other forwarded event.
     */
    private boolean targetDispatchedDown;
    /**
     * -1 when no gesture is being tracked.
     */
    private int activePointerId;

    /**
     * Set by setRefreshingNotify and read when the refresh animation ends.
     */
    private boolean notifyOnRefresh;

    private RefreshListener refreshListener;
    private int defaultDuration;
    /**
     * Duration of animateBackToTop in ms; starts at the system medium animation time.
     */
    public int returnDuration;
    /**
     * Duration of the hide animation run by showMessage.
     */
    public int hideDuration;
    private Interpolator interpolator = new DecelerateInterpolator(2.0F);
    private int startOffset;
    /**
     * True from showMessage until the return animation ends; it changes the drag limits and makes
     * the return move refreshImage as well.
     */
    private boolean showingMessage;

}
