/*
 * Lets an activity hear about flings without changing how its views get touches. attach swaps the
 * window's callback for a proxy that shows each dispatched touch to a GestureDetector and then
 * passes every call on to the old callback, and release puts the old callback back. Set the
 * listener, attach once the window exists, and release when done.
 */
package com.peldavo.gids.baselibs.swipe;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Watches every touch of an activity's window, without taking it from the views, and reports
 * flings as swipes to the listener.
 */
public class SwipeHelper {
    public static final int STATE_SWIPED = 1;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_UP = 3;
    public static final int DIRECTION_DOWN = 4;

    private final Activity activity;
    private final GestureDetector detector;
    /**
     * The window's callback from before attach; a non-null value marks the helper as attached.
     */
    private Window.Callback original;
    private SwipeListener listener;

    public SwipeHelper(Activity activity) {
        this.activity = activity;
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener == null || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger of the two moves picks the axis, and equal moves count as vertical.
                // For example, dx 120 and dy -40 give DIRECTION_RIGHT, while dx 30 and dy -90 give
                // DIRECTION_UP.
                int direction = Math.abs(dx) > Math.abs(dy)
                        ? (dx > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT)
                        : (dy > 0 ? DIRECTION_DOWN : DIRECTION_UP);
                listener.onSwipe(STATE_SWIPED, direction);
                // Returning false leaves the fling unconsumed; either way, the touch still goes on
                // to the views through the proxy.
                return false;
            }
        });
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void attach() {
        final Window window = activity.getWindow();
        // While attached, a second attach would wrap the proxy itself, so it is skipped.
        if (window == null || original != null) {
            return;
        }
        original = window.getCallback();
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("dispatchTouchEvent".equals(method.getName())) {
                            detector.onTouchEvent((MotionEvent) args[0]);
                        }
                        try {
                            return method.invoke(original, args);
                        } catch (InvocationTargetException e) {
                            // Rethrows what the activity's callback threw, rather than the
                            // reflection wrapper.
                            throw e.getCause();
                        }
                    }
                }));
    }

    public void release() {
        if (original != null && activity.getWindow() != null) {
            activity.getWindow().setCallback(original);
        }
        original = null;
    }
}
