/*
 * Root layout that lets one listener observe every touch event reaching the chat screen without
 * consuming it; the listener returns void, so normal child dispatch always proceeds.
 */
package com.DraleRel.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ChatRootView extends RelativeLayout {

    private OnViewTouchListener touchListener;

    public ChatRootView(Context context) {
        super(context);
    }

    public ChatRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Reports every touch to the listener before normal dispatch.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null)
            touchListener.onViewTouch(ev);

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only one listener is kept; setting a new one replaces the old one, and null turns reporting
     * off.
     */
    public void setOnViewTouchListener(OnViewTouchListener listener) {
        this.touchListener = listener;
    }

    public interface OnViewTouchListener {
        void onViewTouch(MotionEvent ev);
    }
}
