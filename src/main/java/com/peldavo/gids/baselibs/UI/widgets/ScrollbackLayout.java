/*
 * Moves an activity's content into itself and watches for a mostly horizontal rightward drag that
 * starts in the left third of the width, outside any excluded view. Once it claims such a drag it
 * takes over the touch stream and shifts every child by the drag distance. Past a third of the
 * width the activity finishes; otherwise the content snaps back. onInterceptTouchEvent and
 * onTouchEvent share the down position and the dragging flag, and onTouchEvent calls
 * onInterceptTouchEvent itself for events no child took.
 */
package com.peldavo.gids.baselibs.UI.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets a rightward drag from the left part of the screen slide it
 * away to close the activity. Drags that start on an excluded view are left to that view.
 */
public class ScrollbackLayout extends FrameLayout {
    public interface ScrollbackListener {
        /** The content started (true) or stopped (false) following a drag. */
        void onScrollbackChanged(boolean scrollable);

        /** The content was dragged far enough, and the activity finishes. */
        void onScrollbackFinished();
    }

    /**
     * How far a finger must move, in pixels, before a drag counts, taken from the device's view
     * configuration.
     */
    private final int touchSlop;
    private final List<View> excludeViews = new ArrayList<>();
    private ScrollbackListener listener;
    private boolean enabled = true;
    private boolean dragging;
    private float downX;
    private float downY;

    public ScrollbackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Moves the activity's content view into this layout. */
    public void attachToActivity(Activity activity) {
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        android.view.ViewGroup content = decor.findViewById(android.R.id.content);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            children.add(content.getChildAt(i));
        }
        // A view can have only one parent, so the children are detached from content before they
        // are re-added here in their original order.
        content.removeAllViews();
        for (View child : children) {
            addView(child);
        }
        // This layout becomes the only child of the content frame and fills it.
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnScrollbackListener(ScrollbackListener listener) {
        this.listener = listener;
    }

    public void setScrollbackEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addExcludeView(View view) {
        if (view != null && !excludeViews.contains(view)) {
            excludeViews.add(view);
        }
    }

    private boolean inExcludedView(float x, float y) {
        Rect rect = new Rect();
        for (View view : excludeViews) {
            // Only views that are shown and at least partly visible can exclude a drag.
            if (view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) x, (int) y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates stay comparable while the children are translated under the
                // finger.
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = Math.abs(ev.getRawY() - downY);
                // All four tests must pass: rightward beyond the slop, at least twice as far
                // across as down, starting in the left third, and not on an excluded view.
                // Example: with width 1080 and slop 24, a down at x 200 that moves to x 260 with
                // dy 20 starts a drag, but a down at x 400 does not (400 > 360).
                if (dx > touchSlop && dx > dy * 2 && downX < getWidth() / 3f && !inExcludedView(downX, downY)) {
                    dragging = true;
                    if (listener != null) {
                        listener.onScrollbackChanged(true);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no drag is active and this event does not start one, normal handling applies.
        // Claiming ACTION_DOWN while enabled keeps later moves coming here even when no child
        // consumes the touch.
        if (!dragging && !(enabled && onInterceptTouchEvent(ev))) {
            return super.onTouchEvent(ev) || (enabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN);
        }
        // Leftward movement is clamped to 0, so the content never slides left of its resting
        // place.
        float dx = Math.max(0, ev.getRawX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setContentOffset(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A drag longer than a third of the width finishes the activity, for example 400
                // px on a 1080 px screen; a shorter one snaps the content back.
                if (dx > getWidth() / 3f) {
                    if (listener != null) {
                        listener.onScrollbackFinished();
                    }
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                } else {
                    setContentOffset(0);
                    if (listener != null) {
                        listener.onScrollbackChanged(false);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            // Translation moves where each child is drawn and touched without a new layout pass.
            getChildAt(i).setTranslationX(offset);
        }
    }
}
