package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The comment panel of a detail page. A downward drag on it, once its list can go no further,
 * goes to the listener as scroll distances and, on release, as a swipe, so the page can shrink
 * the panel with the finger and then close it or open it again.
 */
public class DetailCommentView extends RelativeLayout {

    public interface DetailCommentListener {
        /**
         * Whether the panel's list is at the end where a downward drag may take over.
         */
        boolean isAtBottom();

        /**
         * @param distance pixels the finger moved down since the last call (negative: up)
         * @return whether the distance was used
         */
        boolean onScroll(float distance);

        /**
         * The drag ended.
         *
         * @param direction 1 when the finger last moved down, -1 up, 0 not at all
         */
        boolean onSwipe(int direction);
    }

    private DetailCommentListener listener;
    private int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private int direction;
    private boolean dragging;

    public DetailCommentView(Context context) {
        this(context, null);
    }

    public DetailCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchListenner(DetailCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastY = downY;
                direction = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (listener != null && dy > touchSlop && dy > Math.abs(dx) && listener.isAtBottom()) {
                    dragging = true;
                    lastY = ev.getRawY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging || listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                float distance = y - lastY;
                if (distance != 0) {
                    direction = distance > 0 ? 1 : -1;
                    listener.onScroll(distance);
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                listener.onSwipe(direction);
                break;
        }
        return true;
    }
}
