/*
 * Recognises taps on the player's control view. Double taps and confirmed single taps go to the
 * TapListener, or to the default handling when no listener is set. Each press marks pressed and
 * turns touchable off when it begins within the status bar height. Screen metrics and the touch
 * slop are read once, at construction.
 */
package com.DraleRel.player.qhplayer.listeners;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

/**
 * 播放控件的手势识别。
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {


    private TapListener listener;
    private float halfWidth;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int touchSlop = 0;

    /**
     * 手势区域
     */
    public int region = -1;
    private boolean touchable = true;//是否可触摸
    private boolean pressed;//按下状态

    public PlayerGestureListener(Context ctx, TapListener listener) {
        this.listener = listener;
        // Half the screen width in pixels, taken from the resources, for example 1080 gives 540.
        this.halfWidth = ctx.getResources().getDisplayMetrics().widthPixels * 0.5f;
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(ctx);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // A 60 dp distance converted to pixels, for example 180 px at density 3.
        touchSlop = ScreenUtils.dipToPx(ctx, 60f);
    }


    public void setTouchable(boolean touchable){
        this.touchable = touchable;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return listener != null ? listener.onDoubleTap2(e) : super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return listener != null ? listener.onSingleTap(e) : super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        pressed = true;
        // 在状态栏区域按下时不可触摸
        if (e.getY() < ScreenUtils.getStatusBarHeight(AppContextHolder.getAppContext())) {
            // Once cleared here, touchable stays false until setTouchable(true) is called, because
            // onDown never sets it back.
            touchable = false;
        }

        return super.onDown(e);


    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public interface TapListener {
        public boolean onDoubleTap2(MotionEvent e);

        public boolean onSingleTap(MotionEvent e);
    }
}
